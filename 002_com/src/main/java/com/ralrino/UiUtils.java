/*
 * Collects static Android UI helpers: toast display, unit and screen-size conversions, view
 * sizing, margins, padding and visibility, text truncation, and window orientation. Most methods
 * first pass their arguments to PatchProxy.proxy with the class's changeQuickRedirect; when the
 * result reports isSupported, the method returns at once, returning result.result where it has a
 * return value, and otherwise runs its own body. Every toast entry point ends in dispatchToast,
 * which moves itself onto the main thread, offers the text to the optional global interceptor,
 * then shows it through a ToastHost context or a plain Toast. Shared static state is the
 * interceptor, the cached screen-size string and density, and the reusable truncateResult. Sizing
 * and margin helpers treat KEEP_SIZE as "leave this value alone".
 */
package com.ralrino;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class UiUtils {
   /**
    * Redirect handed to PatchProxy.proxy by most methods; when the proxy reports isSupported, the
    * method skips its own body.
    */
   public static ChangeQuickRedirect changeQuickRedirect;

   /**
    * Replaces the one global interceptor that dispatchToast consults; passing null turns
    * interception off.
    */
   public static void setToastInterceptor(UiUtils.ToastInterceptor interceptor) {
      toastInterceptor = interceptor;
   }

   /**
    * Short toast with type 0, routed through showToastCentered so it is shown centered.
    */
   public static void showToast(Context context, String text) {
      if (PatchProxy.proxy(new Object[]{context, text}, (Object)null, changeQuickRedirect
            , true, "1d0f865aab0afdb0898d57350f69337b").isSupported) {
         return;
      }

      showToastCentered(context, 0, text);
   }

   /**
    * The context must be non-null, because getString runs before any null check in the toast path.
    */
   public static void showToastResource(Context context, int resId) {
      if (PatchProxy.proxy(new Object[]{context, new Integer(resId)}, (Object)null,
            changeQuickRedirect, true, "fc97f34041bb293a7b3cc568d8220617").isSupported) {
         return;
      }

      showToast(context, context.getString(resId));
   }

   /**
    * Resolves the string first, so the context must be non-null; the type is passed through
    * unchanged to dispatchToast.
    */
   public static void showTypedToastRes(Context context, int type, int resId) {
      if (PatchProxy.proxy(new Object[]{context, new Integer(type), new Integer(resId)}
            , (Object)null, changeQuickRedirect, true, "22064d6c8dbeddc169c8b4b5125ebb0c"
      ).isSupported) {
         return;
      }

      showToastCentered(context, type, context.getString(resId));
   }

   public static void showTypedToast(Context context, int type, String text) {
      if (PatchProxy.proxy(new Object[]{context, new Integer(type), text}, (Object)null,
            changeQuickRedirect, true, "39fb159350184feee94616810ae5f3c9").isSupported) {
         return;
      }

      showToastCentered(context, type, text);
   }

   /**
    * Resolves the resource, then uses the caller's gravity instead of centering.
    */
   public static void showToastResAtGravity(Context context, int resId, int gravity) {
      if (PatchProxy.proxy(new Object[]{context, new Integer(resId), new Integer(gravity)}
            , (Object)null, changeQuickRedirect, true, "c89a826a69490c59c51715bcf1dd6d8e"
      ).isSupported) {
         return;
      }

      showToastAtGravity(context, context.getString(resId), gravity);
   }

   /**
    * Type 0 and duration 0, so a ToastHost context receives 2000 ms and a plain Toast uses the
    * short length.
    */
   public static void showToastAtGravity(Context context, String text, int gravity) {
      if (PatchProxy.proxy(new Object[]{context, text, new Integer(gravity)}, (Object)null,
            changeQuickRedirect, true, "8a6dd83bffef22d6a12b2bfcd50e06a9").isSupported) {
         return;
      }

      dispatchToast(context, 0, text, 0, gravity);
   }

   public static void showToastCentered(Context context, int type, String text) {
      if (PatchProxy.proxy(new Object[]{context, new Integer(type), text}, (Object)null,
            changeQuickRedirect, true, "4f8574101dc6ec1d2e86add4388adaff").isSupported) {
         return;
      }

      // Gravity 17 is Gravity.CENTER; duration 0 is Toast.LENGTH_SHORT.
      dispatchToast(context, type, text, 0, 17);
   }

   /**
    * Unlike the other resource variants, this one checks for a null context and an empty string
    * before calling getString and dispatching. Duration 1 is Toast.LENGTH_LONG.
    */
   public static void showLongToastRes(Context context, int type, int resId) {
      if (!PatchProxy.proxy(new Object[]{context, new Integer(type), new Integer(resId)},
            (Object)null, changeQuickRedirect, true, "eae2df62b8eb1c1aca3b5ea6544237b6"
      ).isSupported) {
         if (context == null) {
            return;
         }

         String text = context.getString(resId);
         if (StringUtils.isEmpty(text)) {
            return;
         }

         dispatchToast(context, type, text, 1, 17);
      }
   }

   /**
    * Drops the call when the context is null or the text is empty. Off the main thread it reposts
    * itself, so the interceptor and every toast call run only on the main thread. The interceptor
    * can consume the toast; otherwise a ToastHost context gets duration 1 as a long toast and
    * anything else as a timed toast, and other contexts get a framework Toast.
    */
   private static void dispatchToast(final Context context, int type, String text, int duration
         , int gravity) {
      if (PatchProxy.proxy(new Object[]{context, new Integer(type), text, new Integer(duration
            ), new Integer(gravity)}, (Object)null, changeQuickRedirect, true, "3b8a05d06c1e61b6b57985410adef5cf"
      ).isSupported) {
         return;
      } else if (context != null && !StringUtils.isEmpty(text)) {
         if (isMainThread()) {
            // A true return from the interceptor means it handled the toast, so nothing else is
            // shown.
            if (toastInterceptor != null && toastInterceptor.intercept(context, type, text
                  , duration, gravity)) {
               return;
            }

            // For a ToastHost, duration 1 means long. Any other value is passed on, with 0
            // replaced as the existing comment notes.
            if (context instanceof ToastHost) {
               if (duration == 1) {
                  ((ToastHost)context).showLongToast(type, text);
               } else {
                  // a duration of 0 falls back to 2000 ms
                  ((ToastHost)context).showToast(type, text, duration == 0 ? 2000 : duration, gravity);
               }
            } else {
               try {
                  // The same duration int becomes the Toast length, and the gravity is applied
                  // with zero x and y offsets. Exceptions are passed to Logger.throwException
                  // instead of reaching the caller.
                  Toast toast = Toast.makeText(context, text, duration);
                  if (toast != null) {
                     toast.setGravity(gravity, 0, 0);
                     toast.show();
                  }
               } catch (Exception e) {
                  Logger.throwException(e);
               }
            }
         } else {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
               public static ChangeQuickRedirect changeQuickRedirect;

               @Override
               public void run() {
                  // Runs on the main looper and calls dispatchToast again with the same arguments,
                  // which now takes the main-thread branch.
                  if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false
                        , "58a16fbe24776a0ffcafb93cf22c00d9").isSupported) {
                     dispatchToast(context, type, text, duration, gravity);
                  }
               }
            });
         }

      }
   }

   /**
    * Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the value scales by the display's scaledDensity,
    * which includes the user's font scale. The result is not rounded.
    */
   public static float spToPx(Context context, float sp) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(sp)}, (Object)null,
            changeQuickRedirect, true, "a7547d6c4a0d6052d05fdbcd9de9fe6b");
      if (result.isSupported) {
         return (Float)result.result;
      }

      return TypedValue.applyDimension(2, sp, context.getResources().getDisplayMetrics());
   }

   /**
    * Adds 0.5 but still returns a float, so an int cast by the caller rounds to nearest. For
    * example, 20 dp at density 2.75 gives 55.5, which casts to 55.
    */
   public static float dpToPx(Context context, float dp) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(dp)}, (Object)null,
            changeQuickRedirect, true, "30b9ac49c74ee7fcd597bec2d6031029");
      if (result.isSupported) {
         return (Float)result.result;
      }

      return dp * context.getResources().getDisplayMetrics().density + 0.5F;
   }

   /**
    * Rounds to the nearest dp. For example, 100 px at density 3.0 gives 33.33 + 0.5, which becomes
    * 33.
    */
   public static int pxToDp(Context context, float px) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(px)}, (Object)null,
            changeQuickRedirect, true, "e47fdaf07c28b0d22b4a296f4cf82087");
      if (result.isSupported) {
         return (Integer)result.result;
      }

      return (int)(px / context.getResources().getDisplayMetrics().density + 0.5F);
   }

   /**
    * Grows the view's touchable area by the given pixel deltas on each side. Each value is added
    * to that rect edge, so enlarging toward the left or top needs negative left and top values.
    */
   public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
      if (PatchProxy.proxy(new Object[]{view, new Integer(left), new Integer(top
            ), new Integer(right), new Integer(bottom)}, (Object)null, changeQuickRedirect
            , true, "1e1c70e8df7745298bab43778be14a97").isSupported) {
         return;
      }

      view.post(new Runnable() {
         public static ChangeQuickRedirect changeQuickRedirect;

         @Override
         public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false
                  , "b4a7276ae49119aa897d7fd1cc6192eb").isSupported) {
               // The hit rectangle is read when the posted runnable runs, not at call time, so it
               // reflects the layout at that point.
               Rect rect = new Rect();
               view.getHitRect(rect);
               rect.top += top;
               rect.bottom += bottom;
               rect.left += left;
               rect.right += right;
               TouchDelegate delegate = new TouchDelegate(rect, view);
               // The delegate is installed only when the parent is a View. A parent holds one
               // TouchDelegate, so this replaces any earlier delegate on it.
               if (View.class.isInstance(view.getParent())) {
                  ((View)view.getParent()).setTouchDelegate(delegate);
               }
            }
         }
      });
   }

   /**
    * Setting a background can replace the view's padding with the drawable's padding, so the four
    * values are saved first and restored afterwards.
    */
   public static void setBackgroundResourceKeepPadding(View view, int resId) {
      if (PatchProxy.proxy(new Object[]{view, new Integer(resId)}, (Object)null,
            changeQuickRedirect, true, "811e2fb6e0693761f4028844935544a8").isSupported) {
         return;
      }

      if (view == null) {
         return;
      } else {
         int paddingLeft = view.getPaddingLeft();
         int paddingRight = view.getPaddingRight();
         int paddingTop = view.getPaddingTop();
         int paddingBottom = view.getPaddingBottom();
         view.setBackgroundResource(resId);
         view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
      }
   }

   /**
    * Resolves the color through the given Resources, which must be non-null; padding is kept the
    * same way as in the resource variant.
    */
   public static void setBackgroundColorKeepPadding(View view, Resources resources, int colorId) {
      if (PatchProxy.proxy(new Object[]{view, resources, new Integer(colorId)}, (Object)null,
            changeQuickRedirect, true, "13eb488a233f9f200ab1d545d8ba9b0c").isSupported) {
         return;
      }

      if (view == null) {
         return;
      } else {
         int paddingLeft = view.getPaddingLeft();
         int paddingRight = view.getPaddingRight();
         int paddingTop = view.getPaddingTop();
         int paddingBottom = view.getPaddingBottom();
         view.setBackgroundColor(resources.getColor(colorId));
         view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
      }
   }

   /**
    * Same padding save and restore, applied around the drawable setter.
    */
   public static void setBackgroundDrawableKeepPadding(View view, Drawable drawable) {
      if (PatchProxy.proxy(new Object[]{view, drawable}, (Object)null, changeQuickRedirect
            , true, "9988d38b80dbc5f7770266c7065720aa").isSupported) {
         return;
      }

      if (view == null) {
         return;
      } else {
         int paddingLeft = view.getPaddingLeft();
         int paddingRight = view.getPaddingRight();
         int paddingTop = view.getPaddingTop();
         int paddingBottom = view.getPaddingBottom();
         view.setBackgroundDrawable(drawable);
         view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
      }
   }

   /**
    * Counts up to and including 10000 are returned as plain digits. Larger counts are shown in
    * units of ten thousand with one decimal place, followed by the 万 character.
    */
   public static final String formatCount(int count) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(count)}, (Object)null,
            changeQuickRedirect, true, "c1955fe01a569c0018eade642012b92c");
      if (result.isSupported) {
         return (String)result.result;
      } else if (count > 10000) {
         // For example, 12345 gives "1.2" and the result "1.2万"; 20000 gives "2.0", and the
         // trailing "0" check trims it to "2万".
         String formatted = String.format("%.1f", 1.0D * (double)count / 10000.0D);
         // drop a trailing ".0" before appending the ten-thousands unit
         return '0' == formatted.charAt(formatted.length() - 1) ? formatted.substring(0, formatted.length() - 2) + "万" : formatted + "万";
      } else {
         return String.valueOf(count);
      }
   }

   /**
    * Returns 0 for a null context or missing metrics, so callers must treat 0 as "unknown".
    */
   public static final int getScreenWidth(Context context) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null,
            changeQuickRedirect, true, "48969698a3e91cf9298614c531cbd5db");
      if (result.isSupported) {
         return (Integer)result.result;
      } else if (context == null) {
         return 0;
      } else {
         DisplayMetrics metrics = context.getResources().getDisplayMetrics();
         return metrics == null ? 0 : metrics.widthPixels;
      }
   }

   /**
    * There is no null-context check here, so the context must be non-null. The result is
    * truncated, e.g. 0.5 × 1080 gives 540.
    */
   public static final int getScreenWidthFraction(Context context, float fraction) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(fraction)}, (Object)null,
            changeQuickRedirect, true, "b0b665e115e9b91254315f5b2b31d61b");
      if (result.isSupported) {
         return (Integer)result.result;
      } else {
         DisplayMetrics metrics = context.getResources().getDisplayMetrics();
         return metrics == null ? 0 : (int)(fraction * (float)metrics.widthPixels);
      }
   }

   /**
    * True only when the calling thread's Looper is the main Looper; threads with no Looper return
    * false.
    */
   public static boolean isMainThread() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], (Object)null, changeQuickRedirect, true,
            "0bf698eb762e1c0b30d5b69c03015606");
      if (result.isSupported) {
         return (Boolean)result.result;
      } else {
         return Looper.myLooper() == Looper.getMainLooper();
      }
   }

   /**
    * Reports through Logger.alertErrorInfo off the main thread; the method itself throws nothing.
    */
   public static void assertMainThread() {
      if (!PatchProxy.proxy(new Object[0], (Object)null, changeQuickRedirect, true,
            "b8beb013bd4d07bade79f52759eac4c1").isSupported) {
         if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
         }

         Logger.alertErrorInfo("not in UI thread");
      }
   }

   public static final int getScreenHeight(Context context) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null,
            changeQuickRedirect, true, "6b4b64605f5b0fa93fadbcce248a6d50");
      if (result.isSupported) {
         return (Integer)result.result;
      } else if (context == null) {
         return 0;
      } else {
         DisplayMetrics metrics = context.getResources().getDisplayMetrics();
         return metrics == null ? 0 : metrics.heightPixels;
      }
   }

   /**
    * The result is cached in screenSize as "width*height", e.g. "1080*1920". If either size is 0,
    * the cache stays empty and the method returns it unchanged, so the next call tries again.
    */
   public static String getScreenSizeString(Context context) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null,
            changeQuickRedirect, true, "f167459a7a73ecc94abb9be4aba4cc9b");
      if (result.isSupported) {
         return (String)result.result;
      } else if (StringUtils.isEmpty(screenSize) && context != null) {
         int width = getScreenWidth(context);
         int height = getScreenHeight(context);
         if (width > 0 && height > 0) {
            screenSize = width + "*" + height;
         }

         return screenSize;
      } else {
         return screenSize;
      }
   }

   /**
    * Caches densityDpi read from the application context, using -1 as the "not yet read" marker. A
    * null context before the first successful read returns -1.
    */
   public static int getScreenDensityDpi(Context context) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null,
            changeQuickRedirect, true, "65ca2bbd838b658f2387f4e5095b595d");
      if (result.isSupported) {
         return (Integer)result.result;
      } else {
         if (screenDensityDpi == -1 && context != null) {
            screenDensityDpi = context.getApplicationContext().getResources().
                  getDisplayMetrics().densityDpi;
         }

         return screenDensityDpi;
      }
   }

   /**
    * The result is 13.75% of the width in pixels using integer division, plus 20 dp. For example,
    * width 1080 gives 148, and 20 dp at density 3.0 gives 60, so the total is 208.
    */
   public static int getHorizontalMargin(Context context) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null,
            changeQuickRedirect, true, "f93a2d7b4edeaa8923c62fd5bea90002");
      if (result.isSupported) {
         return (Integer)result.result;
      }

      return context.getResources().getDisplayMetrics().widthPixels * 1375 / 10000
            + (int)dpToPx(context, 20.0F);
   }

   /**
    * Looks up the platform's "status_bar_height" dimension by name; when the identifier is not
    * found, the result is 0.
    */
   public static final int getStatusBarHeight(Context context) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null,
            changeQuickRedirect, true, "f3bf1cab8051a227f207f459842bd0b5");
      if (result.isSupported) {
         return (Integer)result.result;
      } else if (context == null) {
         return 0;
      } else {
         int height = 0;
         int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
         if (identifier > 0) {
            height = context.getResources().getDimensionPixelSize(identifier);
         }

         return height;
      }
   }

   /**
    * Accepts only View.VISIBLE (0), View.INVISIBLE (4) and View.GONE (8).
    */
   private static boolean isValidVisibility(int visibility) {
      return visibility == 0 || visibility == 8 || visibility == 4;
   }

   /**
    * Skips the setter when the visibility is already equal, and silently ignores any value outside
    * the three valid constants.
    */
   public static final void setVisibilityIfValid(View view, int visibility) {
      if (PatchProxy.proxy(new Object[]{view, new Integer(visibility)}, (Object)null,
            changeQuickRedirect, true, "df8356c3b7e700a86b6939ac11d59710").isSupported) {
         return;
      }

      if (view != null) {
         if (view.getVisibility() == visibility) {
            return;
         }

         if (isValidVisibility(visibility)) {
            view.setVisibility(visibility);
            return;
         }
      }

   }

   /**
    * Checks only the view's own flag, so a VISIBLE view inside a hidden parent still returns true.
    */
   public static final boolean isVisible(View view) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, (Object)null,
            changeQuickRedirect, true, "ab614fc391d66a49f36ab0b3d3b122f0");
      if (result.isSupported) {
         return (Boolean)result.result;
      } else {
         if (view == null) {
            return false;
         }

         return view.getVisibility() == 0;
      }
   }

   /**
    * Uses location both as scratch space and as the output, so it needs at least two slots;
    * shorter arrays and null views leave it untouched. Both positions are window-relative, so the
    * difference is the offset of to from from. For example, from at (10,50) and to at (30,80),
    * size 40×20, gives (20,30), or (40,40) with center set.
    */
   public static void computeRelativeOffset(View from, View to, int[] location, boolean center) {
      if (PatchProxy.proxy(new Object[]{from, to, location, new Byte((byte)(center ? 1 : 0))
      }, (Object)null, changeQuickRedirect, true, "ce07e8e0d88ea36178273fb4ffd6f80a"
      ).isSupported) {
         return;
      }

      if (from != null && to != null && location != null) {
         if (location.length < 2) {
            return;
         } else {
            from.getLocationInWindow(location);
            int fromX = location[0];
            int fromY = location[1];
            to.getLocationInWindow(location);
            int offsetX = location[0] - fromX;
            int offsetY = location[1] - fromY;
            if (center) {
               int width = to.getWidth();
               int height = to.getHeight();
               offsetX += width / 2;
               offsetY += height / 2;
            }

            location[0] = offsetX;
            location[1] = offsetY;
         }
      }
   }

   /**
    * Requires existing layout params, otherwise nothing happens. Passing KEEP_SIZE keeps that
    * dimension; -3 cannot collide with the layout constants -1 and -2.
    */
   public static void setLayoutSize(View view, int width, int height) {
      if (PatchProxy.proxy(new Object[]{view, new Integer(width), new Integer(height)
            }, (Object)null, changeQuickRedirect, true, "005af91a9a8b30560941c4fe985a03c6"
      ).isSupported) {
         return;
      }

      if (view == null) {
         return;
      } else {
         ViewGroup.LayoutParams params = view.getLayoutParams();
         if (params != null) {
            // The early exit compares raw arguments, so a call that uses KEEP_SIZE still goes on
            // to setLayoutParams even when nothing changes.
            if (params.width == width && params.height == height) {
               return;
            }

            if (width != KEEP_SIZE) {
               params.width = width;
            }

            if (height != KEEP_SIZE) {
               params.height = height;
            }

            view.setLayoutParams(params);
         }

      }
   }

   /**
    * Only MarginLayoutParams carry margins; any other params type makes this call a no-op.
    */
   public static void setMargins(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
      if (!PatchProxy.proxy(new Object[]{view, new Integer(leftMargin), new Integer(topMargin)
            , new Integer(rightMargin), new Integer(bottomMargin)}, (Object)null, changeQuickRedirect
            , true, "60f13828ef3227e4b575a8973fed189c").isSupported) {
         if (view == null) {
            return;
         }

         ViewGroup.LayoutParams params = view.getLayoutParams();
         if (params == null) {
            return;
         }

         if (params instanceof ViewGroup.MarginLayoutParams) {
            applyMargins(view, (ViewGroup.MarginLayoutParams)params, leftMargin, topMargin, rightMargin, bottomMargin);
         }
      }

   }

   /**
    * Each margin equal to KEEP_SIZE keeps its current value. setLayoutParams is called again only
    * when some argument differs from the stored margins.
    */
   private static void applyMargins(View view, ViewGroup.MarginLayoutParams params, int leftMargin, int topMargin
         , int rightMargin, int bottomMargin) {
      if (!PatchProxy.proxy(new Object[]{view, params, new Integer(leftMargin), new Integer(
            topMargin), new Integer(rightMargin), new Integer(bottomMargin)}, (Object)null, changeQuickRedirect
            , true, "55fb8405f101206d4da14ab3757a9a43").isSupported) {
         if (view != null) {
            if (params != null) {
               if (params.leftMargin == leftMargin && params.topMargin == topMargin && params.rightMargin == rightMargin && params.bottomMargin == bottomMargin) {
                  return;
               }

               if (leftMargin != KEEP_SIZE) {
                  params.leftMargin = leftMargin;
               }

               if (topMargin != KEEP_SIZE) {
                  params.topMargin = topMargin;
               }

               if (rightMargin != KEEP_SIZE) {
                  params.rightMargin = rightMargin;
               }

               if (bottomMargin != KEEP_SIZE) {
                  params.bottomMargin = bottomMargin;
               }

               view.setLayoutParams(params);
            }
         }
      }
   }

   /**
    * Unit 1 is TypedValue.COMPLEX_UNIT_DIP; the int cast truncates rather than rounds.
    */
   public static void setTopMarginDp(View view, float dp) {
      if (PatchProxy.proxy(new Object[]{view, new Float(dp)}, (Object)null, changeQuickRedirect
            , true, "4122f84fa1ff0e2e2e08dcaa079a82bc").isSupported) {
         return;
      }

      if (view == null) {
         return;
      } else {
         // applies the value as the top margin, other margins untouched
         setMargins(view, KEEP_SIZE, (int)TypedValue.applyDimension(1, dp, view.getContext().
               getResources().getDisplayMetrics()), KEEP_SIZE, KEEP_SIZE);
      }
   }

   /**
    * Uses Integer.MIN_VALUE, not KEEP_SIZE, as the "skip" value. The view must be non-null because
    * getLayoutParams is called unguarded.
    */
   public static void setSizeIfSet(View view, int width, int height) {
      if (!PatchProxy.proxy(new Object[]{view, new Integer(width), new Integer(height)
            }, (Object)null, changeQuickRedirect, true, "7904e36fc7eb54748b554d53ea818aaf"
      ).isSupported) {
         ViewGroup.LayoutParams params = view.getLayoutParams();
         if (params == null) {
            return;
         }

         if (width != Integer.MIN_VALUE) {
            params.width = width;
         }

         if (height != Integer.MIN_VALUE) {
            params.height = height;
         }

         view.setLayoutParams(params);

      }
   }

   /**
    * Empty or null text sets GONE (8) without touching the current text; non-empty text shows the
    * view (0) and sets it.
    */
   public static void setTextOrHide(TextView view, CharSequence text) {
      if (PatchProxy.proxy(new Object[]{view, text}, (Object)null, changeQuickRedirect
            , true, "c46a987babae34ae42a45cb20dac8f02").isSupported) {
         return;
      }

      if (view == null) {
         return;
      } else if (TextUtils.isEmpty(text)) {
         setVisibilityIfValid(view, 8);
      } else {
         setVisibilityIfValid(view, 0);
         view.setText(text);
      }
   }

   /**
    * Leaves the previous text in place when the new text is empty or null.
    */
   public static void setTextIfNotEmpty(TextView view, CharSequence text) {
      if (!PatchProxy.proxy(new Object[]{view, text}, (Object)null, changeQuickRedirect
            , true, "d30e5b1eebdab9284b4af0a2c31f3b12").isSupported) {
         if (view == null) {
            return;
         }

         if (TextUtils.isEmpty(text)) {
            return;
         }

         view.setText(text);
      }
   }

   /**
    * Only ViewGroup parents can remove the child. Exceptions from removeView are passed to
    * Logger.throwException instead of reaching the caller.
    */
   public static void removeFromParent(View view) {
      if (PatchProxy.proxy(new Object[]{view}, (Object)null, changeQuickRedirect, true
            , "61492728ed564bb7c1c6df78fcab1c67").isSupported) {
         return;
      }

      if (view != null && view.getParent() != null) {
         ViewParent parent = view.getParent();
         if (!(parent instanceof ViewGroup)) {
            return;
         }

         try {
            ((ViewGroup)parent).removeView(view);
         } catch (Exception e) {
            Logger.throwException(e);
         }

      }
   }

   /**
    * View.getMinimumHeight exists only from API 16, so older devices always call the setter; newer
    * ones skip it when the value already matches.
    */
   @SuppressLint({"NewApi"})
   public static void setMinimumHeightCompat(View view, int minHeight) {
      if (!PatchProxy.proxy(new Object[]{view, new Integer(minHeight)}, (Object)null, changeQuickRedirect
            , true, "fceab29ab6d64f175a9a63f088875caf").isSupported) {
         if (view == null) {
            return;
         }

         if (Build.VERSION.SDK_INT < 16 || view.getMinimumHeight() != minHeight) {
            view.setMinimumHeight(minHeight);
         }
      }

   }

   /**
    * Non-positive counts are ignored. getMaxLines needs API 16, so below it the update always
    * runs.
    */
   @SuppressLint({"NewApi"})
   public static void setMaxLinesCompat(TextView view, int maxLines) {
      if (!PatchProxy.proxy(new Object[]{view, new Integer(maxLines)}, (Object)null, changeQuickRedirect
            , true, "6db03083d5c18830f9495c9de2365ef0").isSupported) {
         if (view != null) {
            if (maxLines <= 0) {
               return;
            }

            if (Build.VERSION.SDK_INT < 16 || view.getMaxLines() != maxLines) {
               boolean singleLine;
               if (maxLines == 1) {
                  singleLine = true;
               } else {
                  singleLine = false;
               }

               // A count of 1 turns single-line mode on; setMaxLines runs last so the requested
               // count is the final line setting.
               view.setSingleLine(singleLine);
               view.setMaxLines(maxLines);
            }
         }

         return;
      }
   }

   /**
    * Sums the child's left and top with those of each intermediate parent, minus each intermediate
    * parent's scroll, giving the child's offset in the ancestor's content coordinates. It returns
    * null, after logging, when either argument is null or the ancestor is not found.
    */
   public static int[] getOffsetInAncestor(View child, View ancestor) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{child, ancestor}, (Object)null,
            changeQuickRedirect, true, "1fd2d4d79aebec6b292ed4f87eff7354");
      if (result.isSupported) {
         return (int[])result.result;
      } else if (child != null && ancestor != null) {
         int[] offset = new int[2];
         float[] position = new float[2];
         position[0] = 0.0F;
         position[1] = 0.0F;
         position[0] += (float)child.getLeft();
         position[1] += (float)child.getTop();
         ViewParent parent = child.getParent();
         View current;

         boolean found;
         // Stops once the chain reaches a non-View parent, such as the view root.
         for(found = false; parent instanceof View; parent = current.getParent()) {
            current = (View)parent;
            // The break comes before the scroll subtraction, so the ancestor's own scroll is not
            // applied. For example, a child at (10,20) inside a parent at (5,0) with scrollY 30
            // yields (15,-10).
            if (parent == ancestor) {
               found = true;
               break;
            }

            position[0] -= (float)current.getScrollX();
            position[1] -= (float)current.getScrollY();
            position[0] += (float)current.getLeft();
            position[1] += (float)current.getTop();
         }

         if (!found) {
            Logger.alertErrorInfo("ancestorView:" + ancestor + " is not the ancestor of child : " + child);
            return null;
         } else {
            // Adding 0.5 before the cast rounds non-negative positions to the nearest pixel.
            offset[0] = (int)(position[0] + 0.5F);
            offset[1] = (int)(position[1] + 0.5F);
            return offset;
         }
      } else {
         Logger.alertErrorInfo("invalid params: child:" + child + ",ancestor:" + ancestor);
         return null;
      }
   }

   /**
    * Clamps alpha to 0..255, then replaces the top byte of the color and keeps its RGB.
    */
   public static int withAlpha(int color, int alpha) {
      int clamped = alpha;
      if (alpha > 255) {
         clamped = 255;
      } else if (alpha < 0) {
         clamped = 0;
      }

      // Multiplying by 16777216 is a left shift by 24. For alphas over 127 the product overflows
      // into the sign bit, which gives the intended bits; e.g. 0xFF112233 with 128 becomes
      // 0x80112233.
      return color & 16777215 | clamped * 16777216;
   }

   /**
    * Writes its output into result, which must be non-null. Text that fits is kept with its
    * measured width. Otherwise the longest prefix that fits in maxWidth − ellipsisWidth gets an
    * ellipsis appended. Empty text, a maxWidth not larger than ellipsisWidth, or a zero-length
    * prefix all produce "" and 0.
    */
   public static void ellipsizeText(String text, int maxWidth, Paint paint, int ellipsisWidth, UiUtils.TruncatedText result) {
      if (PatchProxy.proxy(new Object[]{text, new Integer(maxWidth), paint, new Integer(ellipsisWidth
            ), result}, (Object)null, changeQuickRedirect, true, "482d831a61b743b6b8c728fd5ddf2d05"
      ).isSupported) {
         return;
      }

      if (maxWidth > ellipsisWidth && !StringUtils.isEmpty(text)) {
         int textWidth = ceilToInt(paint.measureText(text));
         StringBuilder builder;
         if (textWidth <= maxWidth) {
            result.text = text;
            result.length = textWidth;
         } else {
            // space left for the text once the ellipsis is reserved
            ellipsisWidth = maxWidth - ellipsisWidth;
            builder = new StringBuilder();
            // breakText counts forward the characters whose measured width fits the remaining
            // space. For example, maxWidth 200 with ellipsisWidth 20 leaves 180 px.
            int fitCount = paint.breakText(text, 0, text.length(), true, (float)ellipsisWidth, (float[])null);
            if (fitCount < 1) {
               result.text = "";
               result.length = 0;
            } else {
               builder.append(text.substring(0, fitCount));
               builder.append('…');
               result.text = builder.toString();
               // The truncated length reports maxWidth rather than the measured width of the
               // prefix plus the ellipsis.
               result.length = maxWidth;
            }
         }
      } else {
         result.text = "";
         result.length = 0;
      }

   }

   /**
    * Rounds up by adding 0.999 and truncating, e.g. 10.3 becomes 11 while 10.0 stays 10.
    */
   public static int ceilToInt(float value) {
      return (int)(value + 0.999F);
   }

   /**
    * Ignores null or finishing activities. Orientation 0 is SCREEN_ORIENTATION_LANDSCAPE and 1 is
    * SCREEN_ORIENTATION_PORTRAIT; flag 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, set for
    * landscape and cleared for portrait.
    */
   public static void setLandscapeFullscreen(Activity activity, boolean landscape) {
      if (!PatchProxy.proxy(new Object[]{activity, new Byte((byte)(landscape ? 1 : 0))},
            (Object)null, changeQuickRedirect, true, "5a1b46b59b174f57608d071411a39af8"
      ).isSupported) {
         if (activity != null) {
            if (activity.isFinishing()) {
               return;
            }

            activity.setRequestedOrientation(landscape ? 0 : 1);
            if (landscape) {
               activity.getWindow().setFlags(1024, 1024);
            } else {
               activity.getWindow().clearFlags(1024);
            }
         }

      }
   }

   /**
    * Returns -1 when the view is null, detached, or its parent is not a ViewGroup.
    */
   public static int getChildIndex(View view) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, (Object)null,
            changeQuickRedirect, true, "1d5eeb6ab25526e5df443996dfd66254");
      if (result.isSupported) {
         return (Integer)result.result;
      } else if (view != null && view.getParent() != null) {
         ViewParent parent = view.getParent();
         return parent instanceof ViewGroup ? ((ViewGroup)parent).indexOfChild(view) : -1;
      } else {
         return -1;
      }
   }

   /**
    * Returns true only when a view animation was attached and has now been cleared.
    */
   public static boolean clearAnimationIfRunning(View view) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, (Object)null,
            changeQuickRedirect, true, "326a471037e6e2cf75f09de37d984708");
      if (result.isSupported) {
         return (Boolean)result.result;
      } else if (view != null && view.getAnimation() != null) {
         view.clearAnimation();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Attaches the listener and makes the view clickable, or removes the listener and makes it
    * unclickable.
    */
   public static void setClickListenerEnabled(boolean enabled, View view, View.OnClickListener listener) {
      if (!PatchProxy.proxy(new Object[]{new Byte((byte)(enabled ? 1 : 0)), view, listener
            }, (Object)null, changeQuickRedirect, true, "a46d0dfcfecab7891b41623cae13b342"
      ).isSupported) {
         if (view == null) {
            return;
         }

         if (enabled) {
            view.setOnClickListener(listener);
            view.setClickable(true);
         } else {
            // setOnClickListener can mark the view clickable, so setClickable(false) must come
            // after clearing the listener.
            view.setOnClickListener((View.OnClickListener)null);
            view.setClickable(false);
         }

      }
   }

   /**
    * Output holder for ellipsizeText: text is the displayed string and length its width in pixels.
    */
   public static class TruncatedText {
      public String text;
      public int length;
   }

   /**
    * Called on the main thread before any toast is shown; returning true suppresses the default
    * display.
    */
   public interface ToastInterceptor {
      boolean intercept(Context context, int type, CharSequence text, long duration, int gravity);
   }
   /**
    * True when the device API level is above 19.
    */
   public static final boolean SDK_ABOVE_KITKAT = Build.VERSION.SDK_INT > 19;
   // passing this as a size or margin leaves that value unchanged
   public static final int KEEP_SIZE = -3;
   /**
    * Same character that ellipsizeText appends to truncated text.
    */
   public static final char ELLIPSIS = '…';
   /**
    * Global interceptor set by setToastInterceptor; null means every toast goes to the default
    * display.
    */
   private static UiUtils.ToastInterceptor toastInterceptor;
   /**
    * Cache for getScreenSizeString; an empty value means not computed yet.
    */
   private static String screenSize = "";
   /**
    * Cache for getScreenDensityDpi; -1 means not read yet.
    */
   private static int screenDensityDpi = -1;
   /**
    * Shared instance callers can pass to ellipsizeText; each call overwrites both of its fields.
    */
   public static UiUtils.TruncatedText truncateResult = new UiUtils.TruncatedText();
}

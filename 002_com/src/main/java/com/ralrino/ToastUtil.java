/*
 * Shows toasts with custom views inflated from layouts looked up by name through DynamicR, each
 * centered and shown for Toast.LENGTH_SHORT. showText is the main entry for plain text: it moves
 * to the main thread when needed, then builds a view in showToast, which sizes, wraps and
 * truncates the text. showByType routes a type code to a loading toast, a tick or cross icon
 * toast, or plain text. showWithIcon and showLoading build their toast on the caller's thread.
 */
package com.ralrino;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.ralrino.framework.module.network.AppExecutors;
import com.bytedance.ugame.framework.module.r.DynamicR;
import com.bytedance.ralrino.framework.module.util.FlavorUtilKt;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Toast utility.
 */

public class ToastUtil {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Type codes accepted by showByType; they are compared as strings.
     */
    public final static String TYPE_LOADING = "0";
    public final static String TYPE_SUCCESS = "1";
    public final static String TYPE_ERROR = "2";

    public static void showFormattedText(final Context context, @StringRes final int stringRes, final Object... args) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(stringRes), args}, null, changeQuickRedirect, true, "295c978844adc7a4fe4249f5761273a0").isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        // Formatting errors, such as a missing resource or arguments that don't match the format,
        // are swallowed, so text stays null and nothing is shown.
        String text = null;
        try {
            text = context.getResources().getString(stringRes, args);
        } catch (Throwable ignore) {

        }
        if (text != null) {
            showText(context, text);
        }
    }

    public static void showResourceText(final Context context, @StringRes final int stringRes) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(stringRes)}, null, changeQuickRedirect, true, "aae599be2ee5e39562587c16d28f5929").isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        // Unlike showFormattedText, a failed resource lookup here is not caught.
        showText(context, context.getResources().getText(stringRes));
    }

    public static void showByType(Context context, final CharSequence text, final String type) {
        if (PatchProxy.proxy(new Object[]{context, text, type}, null, changeQuickRedirect, true, "2dc51cde6ce3d6486b00b74b25327be9").isSupported) {
            return;
        }
        // A null or empty type, or any value other than the three codes, falls back to plain text.
        if (TextUtils.isEmpty(type)) {
            showText(context, text);
            return;
        }
        switch (type) {
            case TYPE_LOADING:
                showLoading(context, text);
                break;
            case TYPE_SUCCESS:
                // Context.getDrawable exists from API 21; older releases go through
                // Resources.getDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    showWithIcon(context, text, context.getDrawable(DynamicR.getResId("union_drawer_bg_tick", "drawable")));
                } else {
                    showWithIcon(context, text, context.getResources().getDrawable(DynamicR.getResId("union_drawer_bg_tick", "drawable")));
                }
                break;
            case TYPE_ERROR:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    showWithIcon(context, text, context.getDrawable(DynamicR.getResId("union_drawer_bg_cross", "drawable")));
                } else {
                    showWithIcon(context, text, context.getResources().getDrawable(DynamicR.getResId("union_drawer_bg_cross", "drawable")));
                }
                break;
            default:
                showText(context, text);
                break;

        }
    }

    public static void showText(final Context context, final CharSequence text) {
        if (PatchProxy.proxy(new Object[]{context, text}, null, changeQuickRedirect, true, "58eb8e21f5927d65065124ffbcf59361").isSupported) {
            return;
        }
        // Off the main thread the toast is posted to the main executor; on it, showToast runs
        // immediately.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d8e788c39d43f0f1d35bed9b002e5145").isSupported) {
                        return;
                    }
                    showToast(context, text);
                }
            });
        } else {
            showToast(context, text);
        }
    }

    private static void showToast(final Context context, final CharSequence text) {
        if (PatchProxy.proxy(new Object[]{context, text}, null, changeQuickRedirect, true, "24d031ee1e5007d9721dd02df610393b").isSupported) {
            return;
        }
        // A null context, or null or empty text, shows nothing.
        if (context == null
                || TextUtils.isEmpty(text)) {
            return;
        }

        LayoutInflater inflate = LayoutInflater.from(context);
        View layout = inflate.inflate(DynamicR.getResId("layout_custom_toast", "layout"), null);
        // Only this plain toast fades in; the icon and loading variants appear without animation.
        fadeIn(layout);
        TextView textView = layout.findViewById(DynamicR.getResId("tv_custom_toast", "id"));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        int length = text.length();
        CharSequence toastString;
        // The ToB flavor only sets a 14 sp text size and keeps the text whole, skipping the sizing
        // and wrapping below.
        if (FlavorUtilKt.isTobFlavor()) {
            textView.setTextSize(14);
            toastString = text;
        } else if (length <= 4) {
            layoutParams.width = ViewUtils.dpToPx(context, 96);
            layoutParams.height = ViewUtils.dpToPx(context, 38);
            toastString = text;
        } else {
            int margins16 = ViewUtils.dpToPx(context, 16);
            int margins8 = ViewUtils.dpToPx(context, 8);
            layoutParams.setMargins(margins16, margins8, margins16, margins8);

            StringBuilder toast = new StringBuilder(text.toString());
            // A newline goes in after the eighth character, e.g. 12 characters become 8 on the
            // first line and 4 on the second.
            if (length > 8) {
                toast.insert(8, "\n");
            }
            if (length > 16) {
                // Index 17 counts the inserted newline, so 16 original characters are kept, e.g.
                // 20 characters become 8, a newline, 8 and then "...".
                toast.replace(17, toast.length(), "...");
            }
            toastString = toast.toString();
        }

        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        textView.setText(toastString);

        // A new Toast is built on every call; none is reused or cancelled.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    private static void fadeIn(View layout) {
        if (PatchProxy.proxy(new Object[]{layout}, null, changeQuickRedirect, true, "1d793daeed831d22a496f1a2da90316f").isSupported) {
            return;
        }
        // Animates alpha from 0 to 1 over 100 ms on the view before the toast is shown.
        ValueAnimator fadeAnim = ObjectAnimator.ofFloat(layout, "alpha", 0, 1);
        fadeAnim.setDuration(100);
        fadeAnim.start();
    }

    public static void showWithIcon(final Context context, final CharSequence text, Drawable icon) {
        if (PatchProxy.proxy(new Object[]{context, text, icon}, null, changeQuickRedirect, true, "60bd0d8fa99951349bc040482d645376").isSupported) {
            return;
        }
        // A null context, empty text or null icon shows nothing.
        if (context == null
                || TextUtils.isEmpty(text)
                || icon == null) {
            return;
        }

        LayoutInflater inflate = LayoutInflater.from(context);
        View layout = inflate.inflate(DynamicR.getResId("layout_custom_toast_icon", "layout"), null);

        ImageView imageView = layout.findViewById(DynamicR.getResId("iv_custom_toast_icon", "id"));
        // The icon is applied as the ImageView background, not its image source.
        imageView.setBackground(icon);

        TextView textView = layout.findViewById(DynamicR.getResId("tv_custom_toast_icon", "id"));
        textView.setText(text);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }

    /**
     * Shows the text with the loading layout; the toast lasts LENGTH_SHORT like the others, and
     * nothing here dismisses it earlier.
     */
    public static void showLoading(final Context context, final CharSequence text) {
        if (PatchProxy.proxy(new Object[]{context, text}, null, changeQuickRedirect, true, "82ba1642c6280b9c51719ee7228d6752").isSupported) {
            return;
        }
        if (context == null
                || TextUtils.isEmpty(text)) {
            return;
        }

        LayoutInflater inflate = LayoutInflater.from(context);
        View layout = inflate.inflate(DynamicR.getResId("layout_custom_toast_loading", "layout"), null);

        TextView textView = layout.findViewById(DynamicR.getResId("tv_custom_toast_loading", "id"));
        textView.setText(text);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }
}

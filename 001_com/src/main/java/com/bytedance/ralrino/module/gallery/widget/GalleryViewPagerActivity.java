/*
 * Shows a full-screen, swipeable gallery of image URIs taken from the launching Intent ("data"),
 * starting at the "index" page, with a page counter and a save button. onCreate installs a
 * fragment-pager adapter that builds one ImageFragment per URI and records the primary page in
 * currentFragment, to which back presses are routed. Each ImageFragment loads its image with Glide
 * into a TouchTileImageView and feeds drag progress back to setBackgroundAlpha so the backdrop
 * fades. Saving goes through saveImage, which asks PermissionMediator for storage permissions and
 * depends on onRequestPermissionsResult forwarding the outcome back to it.
 */
package com.bytedance.ralrino.module.gallery.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.ralrino.framework.module.util.PermissionMediator;
import com.ixigua.touchtileimageview.FixScrollJumpViewPager;
import com.ixigua.touchtileimageview.TouchTileImageView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.GalleryListener;
import com.ralrino.GalleryPagerAdapter;
import com.ralrino.ImageLongPressDialog;
import com.ralrino.ImageSaver;
import com.ralrino.ItemCallback;
import com.ralrino.SafeBackActivity;
import com.ralrino.TransitionMode;

import game_sdk.packers.rocket_sdk.R;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * 图片详情页
 */
public class GalleryViewPagerActivity extends SafeBackActivity {

    /**
     * Static slot cleared in onDestroy, so a destroyed activity does not stay referenced through
     * it.
     */
    public static GalleryListener sInstance = null;
    /**
     * Static redirect read by every PatchProxy.proxy call in this class; when a call reports
     * isSupported, the method returns the proxy's result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays true until the adapter first builds the page at mIndex. That lets only the first
     * fragment created at the start position receive animateOpen=true; any later page, including a
     * recreated start page, gets false.
     */
    private boolean animateOpenPending = true;
    private FixScrollJumpViewPager viewPager;
    private TextView pageTitleView;
    private View rootView;
    private TextView saveImageView;
    /**
     * Zero-based start page from the Intent, defaulting to 0 when the extra is absent.
     */
    private int mIndex;
    private ArrayList<Uri> imageUrls;
    /**
     * Set by the adapter's setPrimaryItem and null until the pager picks its first primary page;
     * onBackPressed falls back to the default behaviour while it is null.
     */
    private ImageFragment currentFragment;

    @Override
    @SuppressLint("DefaultLocale")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Patch guard: if an installed patch handles this call, none of the setup below runs.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6510).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        rootView = findViewById(R.id.root);
        viewPager = (FixScrollJumpViewPager) findViewById(R.id.view_pager);
        pageTitleView = (TextView) findViewById(R.id.page_title);
        saveImageView = (TextView) findViewById(R.id.save_image);
        // The click handler holds no state of its own; everything happens in saveImage, which
        // works out which page is showing when it runs.
        saveImageView.setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6517).isSupported) {
                return;
            }
            saveImage();
        });
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so from M onward the layout extends under
        // a transparent status bar that has dark icons; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // May be null if the extra is missing; getCount then returns 0 and the counter is hidden
        // below.
        imageUrls = getIntent().getParcelableArrayListExtra("data");
        mIndex = getIntent().getIntExtra("index", 0);
        // Alpha runs from 0 to 255, so the backdrop starts fully opaque before any drag-to-dismiss
        // fade.
        setBackgroundAlpha(255);
        // The counter is hidden for a missing, empty or single-image list; with five URIs and
        // mIndex 2 it reads "3/5".
        if (imageUrls == null || imageUrls.size() < 2) {
            pageTitleView.setVisibility(View.GONE);
        } else {
            pageTitleView.setText(String.format("%d/%d", mIndex + 1, imageUrls.size()));
        }
        viewPager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6521);
                if (result.isSupported) {
                    return (Fragment) result.result;
                }
                // 第一个item响应外部的图片动画打开动画
                final boolean animateOpen = animateOpenPending && mIndex == position;
                //这里创建fragment
                final ImageFragment fragment = ImageFragment.newInstance(imageUrls.get(position), animateOpen);
                if (animateOpen) {
                    animateOpenPending = false;
                }
                return fragment;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 6522).isSupported) {
                    return;
                }
                super.setPrimaryItem(container, position, object);
                // The cast holds because getItem only ever returns ImageFragment instances.
                currentFragment = (ImageFragment) object;
            }

            @Override
            public int getCount() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6523);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                // A null list yields an empty pager instead of a NullPointerException.
                return imageUrls == null ? 0 : imageUrls.size();
            }
        });
        // Only onPageSelected in this listener does any work; the scroll callbacks are empty.
        viewPager.a(new FixScrollJumpViewPager.f() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6524).isSupported) {
                    return;
                }
                if (null != imageUrls) {
                    // Positions are zero-based, so selecting position 0 of 4 shows "1/4".
                    pageTitleView.setText(String.format("%d/%d", position + 1, imageUrls.size()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Called after the adapter is set so the pager opens on the requested page instead of page
        // 0.
        viewPager.setCurrentItem(mIndex);
    }


    @Override
    protected void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6511).isSupported) {
            return;
        }
        super.onDestroy();
        sInstance = null;
    }


    /**
     * Bypasses this class's onBackPressed override to run the default back behaviour;
     * ImageFragment reaches it from the callback it passes to its image view.
     */
    private void exitActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6512).isSupported) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The activity does not finish directly while a page is current; ImageFragment.onBackPressed
     * decides, and its callback later calls exitActivity.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6513).isSupported) {
            return;
        }
        if (currentFragment != null) {
            currentFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Takes 0 (transparent) to 255 (opaque). If the root has no background, the method returns
     * early and leaves the save button and counter backgrounds as they are.
     */
    private void setBackgroundAlpha(int alpha) {
        if (PatchProxy.proxy(new Object[]{new Integer(alpha)}, this, changeQuickRedirect, false, 6514).isSupported) {
            return;
        }
        if (rootView == null) {
            return;
        }
        Drawable background = rootView.getBackground();
        if (background == null) {
            return;
        }
        background.setAlpha(alpha);
        if (null != saveImageView && null != saveImageView.getBackground()) {
            saveImageView.getBackground().setAlpha(alpha);
        }
        if (null != pageTitleView && null != pageTitleView.getBackground()) {
            pageTitleView.getBackground().setAlpha(alpha);
        }
    }


    /**
     * Forwarding is required: without it the PermissionMediator callbacks registered in saveImage
     * would never run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 6515).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionMediator.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }


    /**
     * Guards the current page against the list size, e.g. three URIs with current item 2 passes,
     * while a null list or pager skips saving entirely. Any exception thrown while setting up the
     * request is printed and swallowed.
     */
    private void saveImage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6516).isSupported) {
            return;
        }
        try {
            if (null != imageUrls && viewPager != null && imageUrls.size() > viewPager.getCurrentItem()) {
                Timber.tag("gsdk_gallery")
                        .d("urllist size " + imageUrls.size() + "current item is" + viewPager.getCurrentItem());
                PermissionMediator.checkPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionMediator.PermissionCallback() {
                    @Override
                    public void onPermissionRequest(boolean granted, String permission) {
                        // The boolean is boxed as a Byte of 1 or 0 for the proxy argument array.
                        if (PatchProxy.proxy(new Object[]{new Byte(granted ? (byte) 1 : (byte) 0), permission}, this, changeQuickRedirect, false, 6525).isSupported) {
                            return;
                        }
                        super.onPermissionRequest(granted, permission);
                        if (granted && null != imageUrls) {
                            // The page index is read when the callback fires, not when the button
                            // was tapped, so the image saved is the one showing after the
                            // permission dialog closes.
                            ImageSaver.saveImage(GalleryViewPagerActivity.this, imageUrls.get(viewPager.getCurrentItem()).toString(), true, null);
                        } else {
                            // Denial in either callback overload only shows a short toast; nothing
                            // is retried.
                            Toast.makeText(GalleryViewPagerActivity.this, getString(R.string.gsdk_webview_upload_permission_file), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onPermissionRequest(boolean granted, @NonNull String[] permissions, int[] grantResults) {
                        if (PatchProxy.proxy(new Object[]{new Byte(granted ? (byte) 1 : (byte) 0), permissions, grantResults}, this, changeQuickRedirect, false, 6526).isSupported) {
                            return;
                        }
                        super.onPermissionRequest(granted, permissions, grantResults);
                        // Same outcome as the single-permission overload: save when granted, toast
                        // otherwise.
                        if (granted && null != imageUrls) {
                            ImageSaver.saveImage(GalleryViewPagerActivity.this, imageUrls.get(viewPager.getCurrentItem()).toString(), true, null);
                        } else {
                            Toast.makeText(GalleryViewPagerActivity.this, getString(R.string.gsdk_webview_upload_permission_file), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * One pager page: loads a single URI into a zoomable TouchTileImageView and routes gestures
     * and back presses to the hosting GalleryViewPagerActivity.
     */
    public static class ImageFragment extends android.support.v4.app.Fragment {
        public static ChangeQuickRedirect changeQuickRedirect;
        private TouchTileImageView imageView;
        private CircularProgressBar loadingProgress;
        private ProgressBar progressBar;
        private Uri imageUri;

        /**
         * Values travel in the arguments Bundle so they survive when the FragmentManager recreates
         * the fragment without calling this factory.
         */
        private static ImageFragment newInstance(Uri url, boolean animateOpen) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Byte(animateOpen ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 6527);
            if (result.isSupported) {
                return (ImageFragment) result.result;
            }
            final ImageFragment imageFragment = new ImageFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("url", url);
            bundle.putBoolean("mAnimateOpen", animateOpen);
            imageFragment.setArguments(bundle);
            return imageFragment;
        }


        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6528);
            if (result.isSupported) {
                return (View) result.result;
            }
            // Inflates only the layout; views are looked up in onActivityCreated, when the host
            // activity is also available.
            return inflater.inflate(R.layout.viewpager_item, container, false);
        }


        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6529).isSupported) {
                return;
            }
            super.onActivityCreated(savedInstanceState);
            // Without a view there is nothing to bind, so no image load starts.
            if (getView() == null) return;
            imageView = (TouchTileImageView) getView().findViewById(R.id.image_view);
            loadingProgress = (CircularProgressBar) getView().findViewById(R.id.loading_progress);
            progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
            // May be null if the fragment is detached; the progress callback checks for that.
            final GalleryViewPagerActivity activity = (GalleryViewPagerActivity) getActivity();

            imageView.setMultiThreadDecodeEnabled(true);
            imageView.setBounceEdgeEffect(true);
            imageView.setBounceScaleEffect(true);
            imageView.setBounceFlingEffect(true);
            imageView.setCallback(new ItemCallback() {
                @Override
                public void onProgress(float progress) {
                    if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, changeQuickRedirect, false, 6535).isSupported) {
                        return;
                    }
                    // Maps progress onto the 0 to 255 alpha range, e.g. 0.4 becomes 102, so the
                    // backdrop fades with the gesture.
                    final int alpha = (int) (progress * 255);
                    if (null != activity) {
                        activity.setBackgroundAlpha(alpha);
                    }
                }

                @Override
                public void onClick() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6536).isSupported) {
                        return;
                    }
                    // A tap behaves like the back key and starts this page's exit path.
                    ImageFragment.this.onBackPressed();
                }

                @Override
                public void onDismiss() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6537).isSupported) {
                        return;
                    }
                    // Shows the long-press dialog that offers saving the image.
                    ImageFragment.this.downloadImage();
                }

                @Override
                public boolean isDismissible() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6538);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    // Starts the exit path as a side effect, then reports true.
                    ImageFragment.this.onBackPressed();
                    return true;
                }
            });

            // Without arguments there is no URI, so nothing is loaded and the progress bar stays
            // as inflated.
            final Bundle bundle = getArguments();
            if (bundle == null) return;
            imageUri = bundle.getParcelable("url");
            boolean animateOpen = bundle.getBoolean("mAnimateOpen", false);
            bundle.putBoolean("mAnimateOpen", animateOpen);


            // Both listener methods return false, so Glide still delivers the result to the target
            // below; they only hide the progress bar on success or failure.
            Glide.with(this).load(imageUri)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, final DataSource dataSource, boolean isFirstResource) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{resource, model, target, dataSource, new Byte(isFirstResource ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6542);
                            if (result.isSupported) {
                                return (Boolean) result.result;
                            }
                            if (null != progressBar) {
                                progressBar.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{e, model, target, new Byte(isFirstResource ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6541);
                            if (result.isSupported) {
                                return (Boolean) result.result;
                            }
                            if (null != progressBar) {
                                progressBar.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    })
                    .apply(RequestOptions.overrideOf(300, 300))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable final Transition<? super Drawable> glideAnimation) {
                            if (PatchProxy.proxy(new Object[]{resource, glideAnimation}, this, changeQuickRedirect, false, 6539).isSupported) {
                                return;
                            }
                            if (null == imageView) {
                                return;
                            }
                            // The ratio comes from the drawable's intrinsic size, e.g. 1200 by 800
                            // gives 1.5, and the 300-pixel cap keeps that proportion.
                            imageView.setImageAspectRatio(resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight());
                            imageView.b(resource);
                            // A custom target does not start animations the way an ImageView
                            // target does, so a GIF must be started explicitly or it stays on its
                            // first frame.
                            if (resource instanceof GifDrawable) {
                                ((GifDrawable) resource).start();
                            }
                            // Set only after an image has arrived, along with the tile load on the
                            // next line.
                            imageView.setPullDownToDismissStyle(TransitionMode.TransitionAndScale);
                            ImageSaver.loadTileImage(getActivity(), imageUri, imageView);
                        }
                    });
        }


        /**
         * Returns quietly when no URI was loaded. Choosing save in the dialog calls the activity's
         * saveImage, which goes through the permission flow and saves the pager's current page
         * rather than this fragment's imageUri.
         */
        private void downloadImage() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6530).isSupported) {
                return;
            }
            if (null == imageUri) {
                return;
            }
            try {
                ImageLongPressDialog.show(getActivity(), imageUri.toString(), new ImageLongPressDialog.ImageLongPressListener() {
                    @Override
                    public void onSaveImage(String url) {
                        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 6544).isSupported) {
                            return;
                        }
                        GalleryViewPagerActivity activity = (GalleryViewPagerActivity) ImageFragment.this.getActivity();
                        if (null != activity) {
                            activity.saveImage();
                        }
                    }

                    @Override
                    public void onOtherAction(String url) {

                    }
                });

            } catch (Exception e) {
                // Failures while showing the dialog are printed and swallowed, leaving the page
                // open.
                e.printStackTrace();
            }
        }


        /**
         * Does nothing if onActivityCreated has not yet bound the image view, so an early back
         * press neither exits nor animates.
         */
        public void onBackPressed() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6531).isSupported) {
                return;
            }
            if (null == imageView) {
                return;
            }
            imageView.a(null, () -> {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6532).isSupported) {
                    return;
                }
                // The instanceof check also covers a detached fragment, where getActivity returns
                // null. overridePendingTransition(0, 0) removes the window animation when the
                // activity finishes.
                if (getActivity() instanceof GalleryViewPagerActivity) {
                    ((GalleryViewPagerActivity) getActivity()).exitActivity();
                    getActivity().overridePendingTransition(0, 0);
                }
            });
        }
    }

}

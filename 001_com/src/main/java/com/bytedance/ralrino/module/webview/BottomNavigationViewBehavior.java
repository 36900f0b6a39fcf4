/*
 * Slides a bottom-anchored child view out of sight and back as nested scrolls pass through its
 * CoordinatorLayout. onLayoutChild pins the child to the parent's bottom through its top margin.
 * onNestedPreScroll adds each vertical delta to offset, clamps it between 0 and the child's
 * height, and applies it as translationY. It then tells an optional ScrollListener. reset only
 * zeroes offset; the view keeps its translation until the next scroll applies the new value.
 */
package com.bytedance.ralrino.module.webview;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Accumulated downward translation in pixels: 0 means fully shown, child height means fully
     * hidden.
     */
    private int offset = 0;

    public BottomNavigationViewBehavior() {
        super();
    }

    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        /**
         * 将子view固定在CoordinatorLayout底部，CoordinatorLayout 高度变化时底部控件仍可显示
         */
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // Example: a parent measured at 1920 and a child at 160 give a top margin of 1760, so the
        // child's bottom edge meets the parent's bottom even after the parent resizes.
        lp.topMargin = parent.getMeasuredHeight() - child.getMeasuredHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target,
                                       int axes, int type) {
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        super.onNestedPreScroll(parent, child, target, dx, dy, consumed, type);
        // Returns early, without calling the listener, when the child is already fully hidden and
        // the scroll goes down, or fully shown and the scroll goes up.
        boolean hiding = dy > 0 && child.getTranslationY() >= child.getHeight();
        boolean showing = dy < 0 && child.getTranslationY() <= 0;
        if (showing || hiding) {
            return;
        }
        // Example: height 160, offset 100, dy 90 gives 190, clamped to 160; then dy -200 gives
        // -40, clamped to 0.
        offset = offset + dy;
        offset = offset < 0 ? 0 : offset;
        offset = offset > child.getHeight() ? child.getHeight() : offset;
        child.setTranslationY(offset);
        if (scrollListener != null) {
            scrollListener.onScrolled(child, target);
        }
    }

    private ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScrolled(View child, View view);
    }

    public void reset() {
        // Does not touch translationY; the view only moves when a later nested pre-scroll applies
        // the zeroed offset.
        this.offset = 0;
    }
}

// Stands in for com.ixigua.touchtileimageview.FixScrollJumpViewPager (vendor image-viewer library, not
// served): a ViewPager; a(f) adds a page-change listener.
package com.ixigua.touchtileimageview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class FixScrollJumpViewPager extends ViewPager {

    /** Page-change listener of this pager. */
    public interface f extends ViewPager.OnPageChangeListener {
    }

    public FixScrollJumpViewPager(Context context) {
        super(context);
    }

    public FixScrollJumpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(f listener) {
        addOnPageChangeListener(listener);
    }
}

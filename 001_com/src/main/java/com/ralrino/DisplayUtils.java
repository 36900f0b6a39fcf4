package com.ralrino;

import android.content.Context;
import android.view.View;

public class DisplayUtils {
    public static int dpToPx(Context context, float dpValue) {
        if (context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 rounds to nearest for non-negative values, e.g. 10dp at density 2.75 is
            // 27.5 + 0.5, which gives 28.
            return (int) (dpValue * density + 0.5f);
        }
        // A null context yields 0 instead of throwing.
        return 0;
    }

    public static int measureHeight(View view) {
        // Both dimensions are unconstrained, so this is the view's natural height. It also
        // overwrites the view's measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

}

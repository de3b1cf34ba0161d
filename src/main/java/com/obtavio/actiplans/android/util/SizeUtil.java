package com.obtavio.actiplans.android.util;

import android.content.Context;

public class SizeUtil {

    /**
     * Density-independent pixels to pixels, rounded: 15 dp at density 3 gives 45.
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

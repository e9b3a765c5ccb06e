/*
 * Reads the screen size in pixels and converts dp to px, rounding to nearest: 10 dp at density
 * 2.75 is 27.5 + 0.5, truncated to 28.
 */
package com.telsara.boot.ad.utils;

import android.content.Context;

public class DensityTool {

    public static int getScresHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScressWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Converts dp values to pixels for code that sizes views.
 */
package com.obradex.caac.fatc.utils;

import android.content.Context;

public class SizeUtils {

    /**
     * dp to pixels of the context's screen, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 rounds before truncation: 10dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}

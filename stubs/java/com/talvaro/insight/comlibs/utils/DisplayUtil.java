/*
 * Stand-in for the AR SDK's common utilities (com.talvaro.insight.comlibs, not served): dp to
 * pixels.
 */
package com.talvaro.insight.comlibs.utils;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtil {
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

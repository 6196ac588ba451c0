/*
 * Reports the screen height in pixels, using the physical display height on tall screens with an
 * aspect ratio of at least 1.97. Both the tall check and the real size are computed once and kept
 * in volatile statics, with the size stored separately per orientation. Later changes to the
 * display are therefore not picked up.
 */
package app.device;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * 长宽比不小于 1.97 的就可以算作全面屏
     */
    private static final float TALL_RATIO = 1.97f;

    /**
     * 横屏和竖屏的分别的缓存
     */
    public static final int PORTRAIT_INDEX = 0;
    public static final int LANDSCAPE_INDEX = 1;

    public static volatile boolean ratioChecked = false;
    public static volatile boolean tallScreen = false;
    public static volatile Point[] realSizeCache = new Point[2];

    public static int getDisplayHeight(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        return 0;
    }

    /**
     * Tall screens report the full real height; all other screens report the display metrics
     * height from resources.
     */
    public static int getScreenHeight(Context c) {
        if (!isTallScreen(c)) {
            return getDisplayHeight(c);
        }
        return getRealHeight(c);

    }

    @SuppressWarnings("deprecation")
    public static int getRealHeight(Context c) {
        // Portrait maps to slot 0 and every other orientation to slot 1.
        int realHeightIndex = c.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT ? PORTRAIT_INDEX : LANDSCAPE_INDEX;
        if (realSizeCache[realHeightIndex] == null) {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                // Without a WindowManager nothing is cached, so the next call tries again.
                return getDisplayHeight(c);
            }
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            realSizeCache[realHeightIndex] = point;
        }
        return realSizeCache[realHeightIndex].y;
    }


    public static boolean isTallScreen(Context context) {
        if (ratioChecked) {
            return tallScreen;
        }
        // The flag is set before measuring, so if no WindowManager is available the answer stays
        // false for the rest of the process.
        ratioChecked = true;
        tallScreen = false;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display defaultDisplay = wm.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            int widthPixel = point.x;
            int heightPixel = point.y;

            // The ratio is the long side over the short side, so orientation does not matter. For
            // example, 1080x2340 gives 2.17 (tall) and 1080x1920 gives 1.78 (not tall).
            float ratio = widthPixel < heightPixel
                    ? heightPixel / (float) widthPixel
                    : widthPixel / (float) heightPixel;

            if (ratio >= TALL_RATIO) {
                tallScreen = true;
            }
        }
        return tallScreen;
    }

}

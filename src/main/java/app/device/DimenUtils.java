/*
 * Device helpers of the AR SDK: dp to pixels (dpToPx, dp2px), the display's rotation, permission
 * checks, the device id (app.core.DeviceIdentity's), whether the device can run AR (OpenGL ES 3.0
 * or later), and the share picture composed of a screenshot and a logo.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.core.DeviceIdentity;

public class DimenUtils {
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getRotation(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getDeviceId() {
        return DeviceIdentity.INSTANCE.generateDeviceId();
    }

    public static boolean isSupportedDevice(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
    }

    /**
     * Draws the logo (source), scaled to the screenshot's (target's) width, under the screenshot
     * for image format 1, or over its bottom edge for any other format. Either picture alone is
     * returned as it is.
     */
    public static Bitmap composeBitmap(Context context, int imageFormat, Bitmap target, Bitmap source) {
        if (target == null || source == null) {
            return target != null ? target : source;
        }
        int width = target.getWidth();
        int logoHeight = source.getHeight() * width / source.getWidth();
        Bitmap logo = Bitmap.createScaledBitmap(source, width, logoHeight, true);
        int height = imageFormat == 1 ? target.getHeight() + logoHeight : target.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(target, 0, 0, null);
        canvas.drawBitmap(logo, 0, height - logoHeight, null);
        return result;
    }
}

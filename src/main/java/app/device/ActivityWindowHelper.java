/*
 * Window and text helpers of the AR views: applyWindowSettings keeps the screen on while the AR
 * view shows, resetWindow gives the window back its full opacity after a dimming popup, isJsonObject
 * tells whether a text parses as a JSON object, and toDisplayText never hands on a null text.
 */
package app.device;

import android.app.Activity;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWindowHelper {
    public static void applyWindowSettings(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void resetWindow(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    public static boolean isJsonObject(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    public static String toDisplayText(String text) {
        return text == null ? "" : text;
    }
}

/*
 * The AR SDK's network checks. isConnected, isNetworkAvailable and isNetworkConnected are one check
 * (a network is available) under the names its callers use; both it and isWifiConnected hand on to
 * app.core.NetworkUtils. getNetworkType(Context) is NetworkUtils2's connection name, and the
 * no-argument getNetworkType gives 0 offline, 1 on a mobile network and 2 on Wi-Fi.
 */
package app.device;

import android.content.Context;

import com.talvaro.arworld.preview.PreviewApplication;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        return app.core.NetworkUtils.INSTANCE.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        return app.core.NetworkUtils.INSTANCE.isWifiConnected(context);
    }

    public static String getNetworkType(Context context) {
        return NetworkUtils2.getNetworkType(context);
    }

    public static int getNetworkType() {
        Context context = PreviewApplication.Companion.getApplication();
        if (!isNetworkAvailable(context)) {
            return 0;
        }
        return isWifiConnected(context) ? 2 : 1;
    }
}

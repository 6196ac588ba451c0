/*
 * The SDK-wide values the renderer reads: the render options handed to the render engine (none
 * set), the timestamp on the server's clock (local time plus the offset the time sync found),
 * whether the session renders remotely (the live mode the session set as its debug flag), and the
 * app key.
 */
package app.norrevel.ui;

public final class ArConfig {
    public static final int RENDER_OPTION_DEFAULT = 0;

    private ArConfig() {
    }

    public static int getRenderOption() {
        return RENDER_OPTION_DEFAULT;
    }

    public static long getTimestamp() {
        return System.currentTimeMillis() + ArSettings.getInstance().getServerTime();
    }

    public static boolean isRemote() {
        return ArSettings.getInstance().isDebugEnabled();
    }

    public static String getAppKey() {
        return ArSettings.getInstance().getAppKey();
    }
}

/*
 * The version of the AR SDK, sent with each collector upload.
 */
package core;

public final class SdkInfo {
    public static final String SDK_VERSION = "1.9.1";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}

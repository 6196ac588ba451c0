/*
 * Stand-in for the Firebase Crashlytics NDK controller interface (Firebase is not served by Maven
 * Central): sets up native crash capture for a session and keeps the session's metadata files.
 */
package com.google.firebase.crashlytics.ndk;

public interface NativeComponentController {
    boolean initialize(String sessionId);

    boolean hasCrashDataForSession(String sessionId);

    boolean finalizeSession(String sessionId);

    SessionFiles getFilesForSession(String sessionId);

    void writeBeginSession(String sessionId, String generator, long startedAtSeconds);

    void writeSessionApp(String sessionId, String appIdentifier, String versionCode, String versionName,
                         String installUuid, int deliveryMechanism, String unityVersion);

    void writeSessionOs(String sessionId, String osRelease, String osCodeName, boolean isRooted);

    void writeSessionDevice(String sessionId, int arch, String model, int availableProcessors, long totalRam,
                            long diskSpace, boolean isEmulator, int state, String manufacturer, String modelClass);
}

/*
 * Stand-in for Firebase Crashlytics' native crash component interface (Firebase is not served by
 * Maven Central): the session calls that the NDK component answers.
 */
package com.google.firebase.crashlytics.internal;

public interface CrashlyticsNativeComponent {
    boolean hasCrashDataForSession(String sessionId);

    boolean openSession(String sessionId);

    boolean finalizeSession(String sessionId);

    NativeSessionFileProvider getSessionFileProvider(String sessionId);

    void writeBeginSession(String sessionId, String generator, long startedAtSeconds);

    void writeSessionApp(String sessionId, String appIdentifier, String versionCode, String versionName,
                         String installUuid, int deliveryMechanism, String unityVersion);

    void writeSessionOs(String sessionId, String osRelease, String osCodeName, boolean isRooted);

    void writeSessionDevice(String sessionId, int arch, String model, int availableProcessors, long totalRam,
                            long diskSpace, boolean isEmulator, int state, String manufacturer, String modelClass);
}

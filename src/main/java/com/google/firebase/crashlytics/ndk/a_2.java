/*
 * Implements CrashlyticsNativeComponent by forwarding every call unchanged to the single
 * NativeComponentController kept in field a. The only extra work is in openSession, which logs a
 * warning naming the session when a.initialize fails, and in getSessionFileProvider, which wraps
 * what a.getFilesForSession returns in a SessionFilesProvider. The static factory i builds the
 * usual controller: a BreakpadController over the context, a JniNativeApi and an
 * NdkCrashFilesManager rooted at a directory under the app's files dir. The constructor instead
 * accepts any controller.
 */
package com.google.firebase.crashlytics.ndk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.NativeSessionFileProvider;

public class a_2 implements CrashlyticsNativeComponent {

    /**
     * Directory name, with a leading dot, that i joins onto Context.getFilesDir() to get the
     * directory handed to NdkCrashFilesManager.
     */
    public static final String b = ".com.google.firebase.crashlytics-ndk";

    public final NativeComponentController a;

    public a_2(@NonNull NativeComponentController nativeApi) {
        this.a = nativeApi;
    }

    public static a_2 i(@NonNull Context context) {
        File ndkFilesDir = new File(context.getFilesDir(), b);
        NativeComponentController nativeApi = new BreakpadController(
                context,
                new JniNativeApi(context),
                new NdkCrashFilesManager(ndkFilesDir)
        );
        return new a_2(nativeApi);
    }

    @Override
    public boolean openSession(String sessionId) {
        boolean success = a.initialize(sessionId);
        // The same boolean is returned either way, so the caller still sees the failure after the
        // message is sent.
        if(!success){
            Logger.getLogger().w("Failed to initialize Crashlytics NDK for session " + sessionId);
        }
        return success;
    }

    @Override
    public boolean hasCrashDataForSession(@NonNull String sessionId) {
        return a.hasCrashDataForSession(sessionId);
    }

    @Override
    public void writeSessionDevice(@NonNull String sessionId, int arch, @NonNull String model,
                  int availableProcessors, long totalRam, long diskSpace, boolean isEmulator,
                  int state, @NonNull String manufacturer, @NonNull String modelClass) {
        a.writeSessionDevice(sessionId, arch, model, availableProcessors, totalRam, diskSpace, isEmulator, state, manufacturer, modelClass);
    }

    @Override
    public void writeBeginSession(@NonNull String sessionId, @NonNull String generator, long startedAtSeconds) {
        a.writeBeginSession(sessionId, generator, startedAtSeconds);
    }

    @Override
    public boolean finalizeSession(@NonNull String sessionId) {
        return a.finalizeSession(sessionId);
    }

    @Override
    public void writeSessionApp(@NonNull String sessionId, @NonNull String appIdentifier, @NonNull String versionCode,
                  @NonNull String versionName, @NonNull String installUuid, int deliveryMechanism, @NonNull String unityVersion) {
        a.writeSessionApp(sessionId, appIdentifier, versionCode, versionName, installUuid, deliveryMechanism, unityVersion);
    }

    @Override
    public void writeSessionOs(@NonNull String sessionId, @NonNull String osRelease,
                  @NonNull String osCodeName, boolean isRooted) {
        a.writeSessionOs(sessionId, osRelease, osCodeName, isRooted);
    }

    @NonNull
    @Override
    public NativeSessionFileProvider getSessionFileProvider(@NonNull String sessionId) {
        return new SessionFilesProvider(a.getFilesForSession(sessionId));
    }
}

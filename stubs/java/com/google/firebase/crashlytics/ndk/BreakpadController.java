/*
 * Stand-in for the Firebase Crashlytics NDK's Breakpad controller (Firebase is not served by Maven
 * Central): asks JniNativeApi to install the crash handler for a session's directory, finds a
 * crash dump (*.dmp) there, and writes the session's metadata as small JSON files beside it.
 */
package com.google.firebase.crashlytics.ndk;

import android.content.Context;

import com.google.firebase.crashlytics.internal.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class BreakpadController implements NativeComponentController {
    private final Context context;
    private final JniNativeApi nativeApi;
    private final NdkCrashFilesManager filesManager;

    public BreakpadController(Context context, JniNativeApi nativeApi, NdkCrashFilesManager filesManager) {
        this.context = context;
        this.nativeApi = nativeApi;
        this.filesManager = filesManager;
    }

    @Override
    public boolean initialize(String sessionId) {
        File dir = filesManager.getSessionFileDirectory(sessionId);
        return nativeApi.initialize(dir.getAbsolutePath(), context.getAssets());
    }

    @Override
    public boolean hasCrashDataForSession(String sessionId) {
        return getFilesForSession(sessionId).minidump != null;
    }

    @Override
    public boolean finalizeSession(String sessionId) {
        File[] files = filesManager.getSessionFileDirectory(sessionId).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        return filesManager.getSessionFileDirectory(sessionId).delete();
    }

    @Override
    public SessionFiles getFilesForSession(String sessionId) {
        File[] dumps = filesManager.getSessionFileDirectory(sessionId).listFiles((dir, name) -> name.endsWith(".dmp"));
        // Only the first crash dump goes into the result, whereas the Crashlytics NDK's session
        // files also point at the session, app, device and OS JSON files that the write methods
        // below produce.
        return new SessionFiles(dumps != null && dumps.length > 0 ? dumps[0] : null);
    }

    @Override
    public void writeBeginSession(String sessionId, String generator, long startedAtSeconds) {
        write(sessionId, "session.json", "session_id", sessionId, "generator", generator,
                "started_at_seconds", startedAtSeconds);
    }

    @Override
    public void writeSessionApp(String sessionId, String appIdentifier, String versionCode, String versionName,
                                String installUuid, int deliveryMechanism, String unityVersion) {
        write(sessionId, "app.json", "app_identifier", appIdentifier, "version_code", versionCode,
                "version_name", versionName, "install_uuid", installUuid,
                "delivery_mechanism", deliveryMechanism, "unity_version", unityVersion);
    }

    @Override
    public void writeSessionOs(String sessionId, String osRelease, String osCodeName, boolean isRooted) {
        write(sessionId, "os.json", "version", osRelease, "build_version", osCodeName, "is_rooted", isRooted);
    }

    @Override
    public void writeSessionDevice(String sessionId, int arch, String model, int availableProcessors, long totalRam,
                                   long diskSpace, boolean isEmulator, int state, String manufacturer, String modelClass) {
        write(sessionId, "device.json", "arch", arch, "build_model", model,
                "available_processors", availableProcessors, "total_ram", totalRam, "disk_space", diskSpace,
                "is_emulator", isEmulator, "state", state, "build_manufacturer", manufacturer,
                "build_product", modelClass);
    }

    private void write(String sessionId, String fileName, Object... keysAndValues) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            File file = new File(filesManager.getSessionFileDirectory(sessionId), fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            Logger.getLogger().w("Could not write " + fileName + " for session " + sessionId);
        }
    }
}

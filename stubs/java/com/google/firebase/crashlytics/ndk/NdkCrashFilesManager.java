/*
 * Stand-in for the Firebase Crashlytics NDK's files manager (Firebase is not served by Maven
 * Central): one directory per session under the given root.
 */
package com.google.firebase.crashlytics.ndk;

import java.io.File;

public class NdkCrashFilesManager {
    private final File rootDir;

    public NdkCrashFilesManager(File rootDir) {
        this.rootDir = rootDir;
    }

    public File getSessionFileDirectory(String sessionId) {
        File dir = new File(rootDir, sessionId);
        dir.mkdirs();
        return dir;
    }
}

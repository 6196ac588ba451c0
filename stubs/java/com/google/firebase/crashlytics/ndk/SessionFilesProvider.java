/*
 * Stand-in for the Firebase Crashlytics NDK's provider over a session's files (Firebase is not
 * served by Maven Central).
 */
package com.google.firebase.crashlytics.ndk;

import com.google.firebase.crashlytics.internal.NativeSessionFileProvider;

import java.io.File;

public final class SessionFilesProvider implements NativeSessionFileProvider {
    private final SessionFiles files;

    public SessionFilesProvider(SessionFiles files) {
        this.files = files;
    }

    @Override
    public File getMinidumpFile() {
        return files.minidump;
    }
}

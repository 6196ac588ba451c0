/*
 * Stand-in for the Firebase Crashlytics NDK's files of a session (Firebase is not served by Maven
 * Central): the crash dump, or null when there is none.
 */
package com.google.firebase.crashlytics.ndk;

import java.io.File;

public final class SessionFiles {
    public final File minidump;

    public SessionFiles(File minidump) {
        this.minidump = minidump;
    }
}

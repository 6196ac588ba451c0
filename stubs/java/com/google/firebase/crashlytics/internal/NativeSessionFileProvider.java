/*
 * Stand-in for Firebase Crashlytics' provider of a native session's files (Firebase is not served
 * by Maven Central): the crash dump of the session, or null.
 */
package com.google.firebase.crashlytics.internal;

import java.io.File;

public interface NativeSessionFileProvider {
    File getMinidumpFile();
}

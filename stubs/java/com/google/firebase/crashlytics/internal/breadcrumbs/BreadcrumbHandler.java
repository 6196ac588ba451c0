/*
 * Stand-in for Firebase Crashlytics' breadcrumb handler (Firebase is not served by Maven Central).
 */
package com.google.firebase.crashlytics.internal.breadcrumbs;

public interface BreadcrumbHandler {
}

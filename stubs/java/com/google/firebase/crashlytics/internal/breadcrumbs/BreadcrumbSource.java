/*
 * Stand-in for Firebase Crashlytics' breadcrumb source (Firebase is not served by Maven Central).
 */
package com.google.firebase.crashlytics.internal.breadcrumbs;

public interface BreadcrumbSource {
    void registerBreadcrumbHandler(BreadcrumbHandler breadcrumbHandler);
}

/*
 * Implements the breadcrumb source that is switched off: registering a handler only writes a fixed
 * message to the Crashlytics logger, whatever handler arrives, null included.
 */
package app.breadcrumbs;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;

/**
 * Does not register anything; only logs that breadcrumb events cannot be handled.
 */
public class BreadcrumbHandlerRegistrar implements BreadcrumbSource {

    @Override
    public void registerBreadcrumbHandler(@Nullable BreadcrumbHandler breadcrumbHandler) {
        Logger.getLogger().d("Could not register handler for breadcrumbs events.");
    }
}

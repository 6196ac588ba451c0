/*
 * Implements the BreadcrumbHandler failure callback by writing a fixed message to the shared
 * LogWriter, whatever error object arrives, null included.
 */
package app.breadcrumbs;

import androidx.annotation.Nullable;

import logging.LogWriter;

/**
 * Does not register anything; only logs that breadcrumb events cannot be handled.
 */
public class BreadcrumbHandlerRegistrar implements BreadcrumbHandler {

    @Override
    public void onRegisterFailed(@Nullable BreadcrumbError breadcrumbError) {
        LogWriter.getInstance().log("Could not register handler for breadcrumbs events.");
    }
}

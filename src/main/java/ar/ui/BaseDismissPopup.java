/*
 * Base popup that resets its Activity's window through ActivityWindowHelper on every dismissal.
 * The overridden setOnDismissListener wraps each listener so that the reset runs first, and the
 * constructor installs a default that only resets.
 */
package ar.ui;

import android.app.Activity;
import android.widget.PopupWindow;

import app.device.ActivityWindowHelper;

public abstract class BaseDismissPopup extends PopupWindow {
    public final Activity activity;

    public BaseDismissPopup(final Activity activity) {
        this.activity = activity;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ActivityWindowHelper.resetWindow(BaseDismissPopup.this.activity);
            }
        });
    }

    @Override
    public void setOnDismissListener(final OnDismissListener dismissListener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ActivityWindowHelper.resetWindow(activity);
                // A null listener still gets the reset. The constructor's own call also passes
                // through this wrapper, so its default resets the window twice.
                if (dismissListener != null) dismissListener.onDismiss();
            }
        });
    }

}

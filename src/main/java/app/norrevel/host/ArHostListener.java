/*
 * The lifecycle of an AR host view as the AR session and its parts receive it (listener.ArHostListener
 * is the same type): the view is created (with whether the device supports AR), started, resumed,
 * paused, stopped and destroyed, and its visibility or configuration changes. Every step does
 * nothing unless a part needs it.
 */
package app.norrevel.host;

import android.content.Context;

public interface ArHostListener {
    default void onCreateView(Context context, boolean isArSupported) {
    }

    default void onStart(Context context) {
    }

    default void onResume(Context context, boolean isArSupported) {
    }

    default void onPause(Context context) {
    }

    default void onStop(Context context) {
    }

    default void onDestroyView(Context context) {
    }

    default void onVisibilityChanged(Context context, boolean visible) {
    }

    default void onConfigChanged(Context context, boolean windowMode) {
    }
}

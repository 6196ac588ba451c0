/*
 * Stand-in for the Unity player view (com.unity3d.player, not served by any registry): a
 * FrameLayout that takes the host's lifecycle, configuration, focus, memory and input calls. It
 * runs no engine and consumes no input.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void newIntent(Intent intent) {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void lowMemory() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}

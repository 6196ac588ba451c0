/*
 * Hosts a UnityPlayer inside an AppCompat activity and forwards lifecycle, configuration, memory,
 * focus, intent and input events to it. onCreate must build mUnityPlayer first, because every
 * later callback uses it without a null check. Subclasses can override
 * updateUnityCommandLineArguments to rewrite the "unity" intent extra before the player is
 * created. The back key is handled here rather than in Unity, and the Unity quit and unload
 * callbacks end the process or background the task.
 */
package com.talvaro.oasisunityplugin.api;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

class BaseUnityActivity extends AppCompatActivity implements IUnityPlayerLifecycleEvents {
    public UnityPlayer mUnityPlayer;

    public BaseUnityActivity() {}

    @Override public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Window features must be requested before the content is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
        // The rewritten arguments go back into the intent before the UnityPlayer is constructed,
        // so the adjusted value is in place when the player is created. With no extra, the default
        // override passes null through.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        mUnityPlayer = new UnityPlayer(this);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events skip normal dispatch. Down and up events go through super,
        // which routes them to onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onDestroy ()
    {
        // The player is torn down before the activity's own teardown runs.
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back key closes the activity instead of being passed to Unity
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first back press (repeat count 0) finishes the activity. Repeats from a
            // held back key (count 1, 2, …) fall through to Unity.
            finish();
            return false;
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onNewIntent(Intent intent)
    {
        // Keep the latest intent and hand it to the Unity player
        super.onNewIntent(intent);
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override public void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override public void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded. Other trim levels reach just the base
        // class.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) mUnityPlayer.lowMemory();
    }

    @Override public void onUnityPlayerQuitted()
    {
        // Unity quitting ends the whole app process, not just this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override public void onUnityPlayerUnloaded()
    {
        // An unloaded player leaves the activity alive and sends its task to the background.
        moveTaskToBack(true);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Callback to update command line arguments passed to "unity"
    public String updateUnityCommandLineArguments(String currArgs)
    {
        // The default returns the arguments unchanged, including null.
        return currArgs;
    }
}

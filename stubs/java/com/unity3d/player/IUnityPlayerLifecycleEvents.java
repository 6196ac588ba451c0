/*
 * Stand-in for Unity's player lifecycle listener (com.unity3d.player, not served): told when the
 * player is unloaded or quits.
 */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}

/*
 * A 3D event message from the AR content (reload, close, script, open URL, screenshot, share,
 * toast, dialog, vibration...); type() gives its event type.
 */
package com.netease.insightar.entity.message;

public interface IAr3dEventMessage {
    int type();
}

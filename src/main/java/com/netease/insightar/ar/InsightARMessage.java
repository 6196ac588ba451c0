/*
 * Sorts the 3D event message types: the codes from 10000 up are the SDK's own (toast, dialog,
 * vibration, visibility, sub-content and event-type messages), which its views handle and the
 * app's listener does not get.
 */
package com.netease.insightar.ar;

public final class InsightARMessage {
    private InsightARMessage() {
    }

    public static boolean isInnerType(int type) {
        return type >= 10000;
    }
}

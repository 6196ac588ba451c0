/*
 * The base of the 3D event messages (event.BaseEventMessage is the same class): built with the
 * event type and the id of the request it answers; type() gives the event type.
 */
package cg;

import com.netease.insightar.entity.message.IAr3dEventMessage;

public class Base3dEventMessage implements IAr3dEventMessage {
    protected final int eventType;
    protected final int requestId;

    public Base3dEventMessage(int eventType, int requestId) {
        this.eventType = eventType;
        this.requestId = requestId;
    }

    @Override
    public int type() {
        return eventType;
    }
}

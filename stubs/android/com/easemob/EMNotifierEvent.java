/*
 * Stand-in for the Easemob chat SDK's com.easemob.EMNotifierEvent (the Easemob SDK and its chat
 * service are not available here). Written for this project from its callers: a plain stand-in,
 * an event kind plus its data (an EMMessage for the message events).
 */
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage,
        EventOfflineMessage,
        EventNewCMDMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}

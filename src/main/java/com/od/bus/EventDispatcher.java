/*
 * Hands out EventBus's process-wide default bus, through which events are both posted and
 * received.
 */
package com.od.bus;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus. */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}

package app.bus;

import android.util.Log;

import app.event.MessageEvent;

public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    // No screen subscribes to events: a dispatched event is logged.
    public void dispatch(MessageEvent event) {
        Log.d("EventDispatcher", "event " + event.code);
    }
}

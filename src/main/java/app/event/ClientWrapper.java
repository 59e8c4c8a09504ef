package app.event;

import androidx.fragment.app.ClientListener;

import java.util.HashMap;
import java.util.LinkedList;

import bus.EventSession;

// Keeps listener lists by event type and hands out sessions up to its limit.
public final class ClientWrapper {
    public final HashMap<String, Object> listeners = new HashMap<>();
    public final int sessionLimit;
    public int sessionCount;

    public ClientWrapper(int sessionLimit) {
        this.sessionLimit = sessionLimit;
    }

    public static void removeListener(LinkedList<ClientListener> list, ClientListener listener) {
        list.remove(listener);
    }

    // Returns null once the limit of sessions is reached.
    public synchronized EventSession newSession() {
        if (sessionCount >= sessionLimit) {
            return null;
        }
        sessionCount++;
        return new EventSession();
    }
}

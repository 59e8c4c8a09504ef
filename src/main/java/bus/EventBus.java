/*
 * Keeps every attached EventSession in attach order, duplicates included.
 */
package bus;

import java.util.ArrayList;
import java.util.List;

public final class EventBus {
    public final List<EventSession> sessions = new ArrayList<>();

    public void attach(EventSession session) {
        sessions.add(session);
    }
}

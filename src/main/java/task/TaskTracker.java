package task;

import java.util.HashSet;
import java.util.Set;

// Tracks the ids of the active task items of a host.
public final class TaskTracker {
    public static final class Host {
        public Object handler;
    }

    public final Host host = new Host();
    public final Set<Integer> active = new HashSet<>();
}

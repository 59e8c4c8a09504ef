package app.event;

import java.util.Hashtable;

// Preference values kept in memory.
public final class PrefsCache {
    public static final Hashtable values = new Hashtable();
}

package app.download;

import java.util.ArrayList;
import java.util.List;

// Holds the app context and the requests that run.
public final class ContextHolder {
    public static Object context;
    static final List<RequestBuilder> requests = new ArrayList<>();

    // Pauses every running request.
    public static synchronized void clear() {
        for (RequestBuilder request : requests) {
            request.running = false;
        }
        requests.clear();
    }

    static synchronized void add(RequestBuilder request) {
        requests.add(request);
    }

    static synchronized void remove(RequestBuilder request) {
        requests.remove(request);
    }
}

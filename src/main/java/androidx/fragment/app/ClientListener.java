package androidx.fragment.app;

// A listener kept by app.event.ClientWrapper.
public interface ClientListener {
}

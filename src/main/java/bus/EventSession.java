package bus;

// One session handed to an EventBus.
public final class EventSession {
}

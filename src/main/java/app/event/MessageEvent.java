/*
 * An immutable event that carries only an int code, which EventDispatcher logs.
 */
package app.event;

public final class MessageEvent {
    public final int code;

    public MessageEvent(int code) {
        this.code = code;
    }
}

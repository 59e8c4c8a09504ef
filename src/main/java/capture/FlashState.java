package capture;

// The flash the preview uses.
public final class FlashState {
    public Object flashTarget;
    public int flashLevel;
}

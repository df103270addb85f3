package pin;

/** Small replacement of the PIN-lock library's app lock handle: disable() turns the lock off. */
public interface PinCallback {
    void disable();
}

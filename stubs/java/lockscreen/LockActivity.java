package lockscreen;

/** Small replacement of the PIN-lock library's lock-screen listeners: set by the PIN screen together with pin.PinManager.callback, cleared by its disable(). */
public class LockActivity {
    public static Object listeners;
}

package pin;

/**
 * Small replacement of the PIN-lock library's manager: callback is set by the PIN screen
 * (p4.BaseActivity) once a PIN is set or entered in this process, and is null while none is.
 */
public class PinManager<T> {
    public static PinCallback callback;
}

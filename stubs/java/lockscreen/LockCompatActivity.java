package lockscreen;

/** Small replacement of the PIN-lock library's lock-screen listeners: the PIN screen leaves it null (it uses LockActivity's). */
public class LockCompatActivity {
    public static Object listeners;
}

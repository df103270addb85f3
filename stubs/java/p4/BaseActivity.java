package p4;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigInteger;
import java.security.MessageDigest;

import lockscreen.LockActivity;
import pin.PinManager;

/**
 * Small replacement of the PIN-lock library's lock screen, written from the vault's callers.
 * Intent extra "type": 0 sets a PIN (entered twice), 2 changes it (current PIN first), 4 unlocks
 * with it (with no PIN stored nothing unlocks). The PIN's SHA-1 is kept under "PASSCODE" in the
 * default preferences. Success sets RESULT_OK and finishes; leaving the screen before that (home,
 * recents) calls closeVault(). The keypad buttons are tagged "0".."9" and "⌫".
 */
public class BaseActivity extends AppCompatActivity {
    private static final int NEW = 0, CONFIRM = 1, CHECK = 2;
    private int stage;
    private String first;
    private final StringBuilder entered = new StringBuilder();
    private TextView title, dots;
    private SharedPreferences prefs;
    private boolean change, done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int type = getIntent().getIntExtra("type", 4);
        change = type == 2;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        title = new TextView(this);
        dots = new TextView(this);
        dots.setTextSize(32);
        GridLayout keys = new GridLayout(this);
        keys.setColumnCount(3);
        for (String k : new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "⌫"}) {
            Button b = new Button(this);
            b.setText(k);
            b.setTag(k);
            b.setVisibility(k.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            b.setOnClickListener(v -> press(k));
            keys.addView(b);
        }
        root.addView(title);
        root.addView(dots);
        root.addView(keys);
        setContentView(root);
        stage = type == 0 ? NEW : CHECK;
        show(stage == NEW ? "Enter a new PIN" : "Enter your PIN");
    }

    /** The hook called when the PIN screen is left without success. */
    public void closeVault() {
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!done) closeVault();
    }

    private void press(String key) {
        if (key.equals("⌫")) {
            if (entered.length() > 0) entered.setLength(entered.length() - 1);
        } else {
            entered.append(key);
        }
        show(null);
        if (entered.length() < 4) return;
        String pin = entered.toString();
        if (stage == CHECK) {
            if (!hash(pin).equals(prefs.getString("PASSCODE", null))) show("Wrong PIN, try again");
            else if (!change) succeed();
            else {
                stage = NEW;
                show("Enter a new PIN");
            }
        } else if (stage == NEW) {
            first = pin;
            stage = CONFIRM;
            show("Enter the PIN again");
        } else if (pin.equals(first)) {
            prefs.edit().putString("PASSCODE", hash(pin)).apply();
            succeed();
        } else {
            stage = NEW;
            show("The PINs differ; enter a new PIN");
        }
    }

    private void succeed() {
        PinManager.callback = () -> LockActivity.listeners = null;
        LockActivity.listeners = PinManager.callback;
        done = true;
        setResult(RESULT_OK);
        finish();
    }

    /** Shows a new prompt (and clears the entry) or, with null, the entry so far. */
    private void show(String prompt) {
        if (prompt != null) {
            title.setText(prompt);
            entered.setLength(0);
        }
        dots.setText("●●●●".substring(0, entered.length()) + "○○○○".substring(entered.length()));
    }

    private static String hash(String pin) {
        try {
            return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(pin.getBytes())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

package gallery.listeners;

import android.content.SharedPreferences;

import hd.photo.android.apps.gallery.Activity.AudioActivity;

public class AudioChangeCallback implements b9.n_2 {
    public final AudioActivity audioActivity;
    public final SharedPreferences preferences;

    /**
     * When the remote changeFLAG differs from the stored one, which defaults to 0, store it and
     * set "StoreData" to an empty string.
     */
    @Override
    public void a(b9.a_2 configSnapshot) {
        long changeFLAG = (long) configSnapshot.a();
        if (preferences.getLong("changeFLAG", 0) != changeFLAG) {
            preferences.edit().putLong("changeFLAG", changeFLAG).apply();
            preferences.edit().putString("StoreData", "").apply();
        }
    }

    @Override
    public void a(b9.b_2 loadError) {
    }

    public AudioChangeCallback(final AudioActivity audioActivity, SharedPreferences sharedPreferences) {
        this.audioActivity = audioActivity;
        this.preferences = sharedPreferences;
    }
}

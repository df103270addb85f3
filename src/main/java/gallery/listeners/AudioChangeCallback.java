/*
 * Watches a Firebase Realtime Database value that holds a change counter and compares it with the
 * copy saved under "changeFLAG" in SharedPreferences. When the two differ, it saves the new
 * counter and empties the cached "StoreData" JSON. onCancelled does nothing, so a failed read
 * leaves both keys as they were.
 */
package gallery.listeners;

import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import hd.photo.android.apps.gallery.Activity.AudioActivity;

public class AudioChangeCallback implements ValueEventListener {
    public final AudioActivity audioActivity;
    public final SharedPreferences preferences;

    @Override
    public void onDataChange(DataSnapshot configSnapshot) {
        long changeFLAG = (long) configSnapshot.getValue();
        // A missing "changeFLAG" key reads as 0, so a server value of 0 on a first run writes
        // nothing, and a value of 7 against a stored 0 saves 7 and blanks the cache.
        if (preferences.getLong("changeFLAG", 0) != changeFLAG) {
            preferences.edit().putLong("changeFLAG", changeFLAG).apply();
            preferences.edit().putString("StoreData", "").apply();
        }
    }

    @Override
    public void onCancelled(DatabaseError loadError) {
    }

    public AudioChangeCallback(final AudioActivity audioActivity, SharedPreferences sharedPreferences) {
        this.audioActivity = audioActivity;
        this.preferences = sharedPreferences;
    }
}

/*
 * Compares one numeric value from a Firebase Realtime Database location with the "changeFLAG"
 * entry in SharedPreferences. On a mismatch, it saves the new number and empties the "StoreData"
 * cache.
 */
package gallery.listeners;

import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import hd.photo.android.apps.gallery.Activity.VideosActivity;

public class VideosChangeFlagListener implements ValueEventListener {
    public final VideosActivity activity;
    public final SharedPreferences sharedPreferences;

    public VideosChangeFlagListener(VideosActivity videosActivity, SharedPreferences sharedPreferences) {
        this.activity = videosActivity;
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Read errors are ignored, and nothing stored is touched.
     */
    @Override
    public void onCancelled(DatabaseError error) {
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // A missing value fails this unboxing before any write happens.
        long changeFlag = ((Long) snapshot.getValue()).longValue();
        // The default of 0 means a first remote 0 is no change. A remote 5 over a stored 2 saves 5
        // and empties the cache.
        if (this.sharedPreferences.getLong("changeFLAG", 0L) != changeFlag) {
            this.sharedPreferences.edit().putLong("changeFLAG", changeFlag).apply();
            this.sharedPreferences.edit().putString("StoreData", "").apply();
        }
    }
}

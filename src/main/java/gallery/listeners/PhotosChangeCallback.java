/*
 * Listens to a Firebase Realtime Database change counter and compares it with the copy saved under
 * "changeFLAG" in SharedPreferences. A differing value is saved, and the cached "StoreData" JSON
 * is set to the empty string. onCancelled is empty, so a failed read leaves both keys untouched.
 */
package gallery.listeners;

import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import hd.photo.android.apps.gallery.Activity.PhotosActivity;

public class PhotosChangeCallback implements ValueEventListener {
    public final PhotosActivity photosActivity;
    public final SharedPreferences preferences;

    @Override
    public void onDataChange(DataSnapshot configSnapshot) {
        long changeFLAG = (long) configSnapshot.getValue();
        // A missing "changeFLAG" key reads as 0. For example, a server value of 3 against nothing
        // saved stores 3 and blanks the cache, while a server value of 0 changes nothing.
        if (preferences.getLong("changeFLAG", 0) != changeFLAG) {
            preferences.edit().putLong("changeFLAG", changeFLAG).apply();
            preferences.edit().putString("StoreData", "").apply();
        }
    }

    @Override
    public void onCancelled(DatabaseError loadError) {
    }

    public PhotosChangeCallback(final PhotosActivity photosActivity, SharedPreferences sharedPreferences) {
        this.photosActivity = photosActivity;
        this.preferences = sharedPreferences;
    }
}

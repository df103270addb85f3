package gallery.listeners;

import android.content.SharedPreferences;

import hd.photo.android.apps.gallery.Activity.PhotosActivity;

public class PhotosChangeCallback implements b9.n_2 {
    public final PhotosActivity photosActivity;
    public final SharedPreferences preferences;

    /**
     * A changeFLAG that differs from the saved one (0 when unset) is stored and "StoreData" is
     * blanked; an equal value changes nothing.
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

    public PhotosChangeCallback(final PhotosActivity photosActivity, SharedPreferences sharedPreferences) {
        this.photosActivity = photosActivity;
        this.preferences = sharedPreferences;
    }
}

package gallery.listeners;

import android.widget.Toast;

import hd.photo.android.apps.gallery.Activity.DateActivity;

/**
 * Finishes a hide operation: it shows a long toast (duration 1), then hides the progress
 * indicator.
 */
public class HideItemsRunnable implements Runnable {
    public final DateActivity.DateHideHolder holder;

    public HideItemsRunnable(DateActivity.DateHideHolder dateHideHolder) {
        this.holder = dateHideHolder;
    }

    @Override
    public void run() {
        try {
            Toast.makeText(this.holder.activity.getApplicationContext(), "Items Hide Successfully", 1).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside the try, so the progress is hidden even when the toast fails.
        this.holder.activity.showProgress(Boolean.valueOf(false));
    }
}

package gallery.listeners;

import android.widget.Toast;

import hd.photo.android.apps.gallery.Activity.DateActivity;

/**
 * Finishes a hide operation: it shows a long toast, then leaves selection mode.
 */
public class HideItemsRunnable implements Runnable {
    public final DateActivity.HideItemsTask task;

    public HideItemsRunnable(DateActivity.HideItemsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            Toast.makeText(this.task.activity.getApplicationContext(), "Items Hide Successfully", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside the try, so selection mode ends even when the toast fails.
        this.task.activity.setSelectionMode(Boolean.valueOf(false));
    }
}

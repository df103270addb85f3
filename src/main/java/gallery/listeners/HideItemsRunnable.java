package gallery.listeners;

import android.widget.Toast;

import hd.photo.android.apps.gallery.Activity.DateActivity;

/**
 * Finishes a hide operation: it shows a long toast (duration 1), then leaves selection mode.
 */
public class HideItemsRunnable implements Runnable {
    public final DateActivity.HideItemsTask holder;

    public HideItemsRunnable(DateActivity.HideItemsTask dateHideHolder) {
        this.holder = dateHideHolder;
    }

    @Override
    public void run() {
        try {
            Toast.makeText(this.holder.activity.getApplicationContext(), "Items Hide Successfully", 1).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside the try, so selection mode ends even when the toast fails.
        this.holder.activity.setSelectionMode(Boolean.valueOf(false));
    }
}

package gallery.listeners;

import hd.photo.android.apps.gallery.Activity.DateActivity;

/**
 * Posted when a copy or move task ends, to hide the progress indicator.
 */
public class ResetRunnable implements Runnable {
    public final DateActivity.CopyMoveTask holder;

    public ResetRunnable(DateActivity.CopyMoveTask copyMoveTask) {
        this.holder = copyMoveTask;
    }

    @Override
    public void run() {
        this.holder.activity.showProgress(false);
    }
}

package gallery.listeners;

import hd.photo.android.apps.gallery.Activity.DateActivity;

/**
 * Posted when a copy or move task ends, to leave selection mode.
 */
public class ResetRunnable implements Runnable {
    public final DateActivity.MoveCopyTask holder;

    public ResetRunnable(DateActivity.MoveCopyTask copyMoveTask) {
        this.holder = copyMoveTask;
    }

    @Override
    public void run() {
        this.holder.activity.setSelectionMode(false);
    }
}

package gallery.listeners;

import hd.photo.android.apps.gallery.Activity.DateActivity;

/**
 * Posted when a copy or move task ends, to leave selection mode.
 */
public class ResetRunnable implements Runnable {
    public final DateActivity.MoveCopyTask task;

    public ResetRunnable(DateActivity.MoveCopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.setSelectionMode(false);
    }
}

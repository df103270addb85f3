/*
 * Passes the cleanup task's deletedPaths to the activity's media scanner, so run only after that
 * list holds every deleted path.
 */
package gallery.listeners;

import hd.photo.android.apps.gallery.Activity.AudioActivity;

public class AudioUpdateTask implements Runnable {
    public final AudioActivity.FileCleanupTask task;

    public AudioUpdateTask(AudioActivity.FileCleanupTask fileCleanupTask) {
        this.task = fileCleanupTask;
    }

    public void run() {
        this.task.activity.mediaScanner.scan(this.task.deletedPaths);
    }
}

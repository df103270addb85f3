/*
 * Sends the cleanup task's deletedPaths list to the photo activity's media scanner; that list must
 * be filled before this runs.
 */
package gallery.listeners;

import hd.photo.android.apps.gallery.Activity.PhotosActivity;

public class PhotoUpdateTask implements Runnable {
    public final PhotosActivity.FileCleanupTask task;

    public PhotoUpdateTask(PhotosActivity.FileCleanupTask fileCleanupTask) {
        this.task = fileCleanupTask;
    }

    public void run() {
        this.task.activity.mediaScanner.scan(this.task.deletedPaths);
    }
}

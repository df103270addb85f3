/*
 * Passes the delete task's deletedPaths list to the activity's mediaScanner.scan when run.
 */
package gallery.listeners;

import hd.photo.android.apps.gallery.Activity.VideosActivity;

public class VideoListRefreshTask implements Runnable {
    public final VideosActivity.DeleteFilesTask task;
    @Override public void run() {
        task.outer.mediaScanner.scan(task.deletedPaths);
    }
    public VideoListRefreshTask(final VideosActivity.DeleteFilesTask task) {
        this.task = task;
    }
}

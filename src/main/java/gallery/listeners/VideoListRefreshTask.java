package gallery.listeners;

import hd.photo.android.apps.gallery.Activity.VideosActivity;

public class VideoListRefreshTask implements Runnable {
    public final VideosActivity.DeleteFilesTask holder;
    @Override public void run() {
        // Hands the deleted paths to the activity's mediaScanner after deletion.
        holder.outer.mediaScanner.scan(holder.deletedPaths);
    }
    public VideoListRefreshTask(final VideosActivity.DeleteFilesTask par) {
        this.holder = par;
    }
}

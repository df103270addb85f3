package gallery.listeners;

import hd.photo.android.apps.gallery.Activity.PhotosActivity;

public class PhotoUpdateTask implements Runnable {
    public final PhotosActivity.PhotoUpdateState task;

    public PhotoUpdateTask(PhotosActivity.PhotoUpdateState photoUpdateState) {
        this.task = photoUpdateState;
    }

    /**
     * deletedPaths is read when this runs, so paths added before then are included in the scan.
     */
    public void run() {
        PhotosActivity.PhotoUpdateState photoUpdateState = this.task;
        photoUpdateState.activity.mediaScanner.scan(photoUpdateState.deletedPaths);
    }
}

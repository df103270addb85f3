package gallery.listeners;

import hd.photo.android.apps.gallery.Activity.PhotosActivity;

public class PhotoReloadTask implements Runnable {
    public final PhotosActivity.PhotoFolderAdapter holder;

    public PhotoReloadTask(PhotosActivity.PhotoFolderAdapter photoFolderAdapter) {
        this.holder = photoFolderAdapter;
    }

    /**
     * The adapter rebinds from displayedItems when this runs, not when the task is built.
     */
    public void run() {
        this.holder.notifyDataSetChanged();
    }
}

package gallery.listeners;

import hd.photo.android.apps.gallery.Activity.PhotosActivity;

public class PhotoReloadTask implements Runnable {
    public final PhotosActivity.PhotoFolderAdapter adapter;

    public PhotoReloadTask(PhotosActivity.PhotoFolderAdapter photoFolderAdapter) {
        this.adapter = photoFolderAdapter;
    }

    /**
     * The adapter rebinds from displayedItems when this runs, not when the task is built.
     */
    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}

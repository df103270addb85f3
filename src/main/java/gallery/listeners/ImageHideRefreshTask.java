/*
 * Resets the image list screen in the same way as the hide-complete task, but for a
 * FileTransferTask and without a toast: it clears the selection, turns selection mode off, hides
 * the action buttons, refreshes the adapter and restores the icon.
 */
package gallery.listeners;

import hd.photo.android.apps.gallery.Activity.ImageListActivity;
import hd.photo.android.apps.gallery.R;

import java.io.File;

public class ImageHideRefreshTask implements Runnable {
    public final ImageListActivity.FileTransferTask task;
    @Override public void run() {
        task.outer.clearSelection();
        task.outer.adapter.selectionMode = false;
        task.outer.setActionButtonsVisible(false);
        // The title is the last segment of listPath, so /sdcard/Pictures/Trip gives Trip.
        File list = new File(task.outer.listPath); task.outer.titleView.setText(list.getName());
        task.outer.adapter.notifyDataSetChanged();
        task.outer.checkAllButton.setImageResource(R.drawable.svgmenuuncheck);
    }
    public ImageHideRefreshTask(final ImageListActivity.FileTransferTask transferTask) {
        this.task = transferTask;
    }
}

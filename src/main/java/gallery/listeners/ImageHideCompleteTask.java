/*
 * Resets the image list screen after items are hidden. It clears the selection, leaves selection
 * mode and hides the action buttons. It then sets the title to the folder name from listPath,
 * refreshes the adapter, restores the unchecked check-all icon and shows a long toast.
 */
package gallery.listeners;

import android.widget.Toast;

import hd.photo.android.apps.gallery.Activity.ImageListActivity;
import hd.photo.android.apps.gallery.R;

import java.io.File;

public class ImageHideCompleteTask implements Runnable {
    public final ImageListActivity.HideTask task;
    @Override public void run() {
        task.outer.clearSelection();
        task.outer.adapter.selectionMode = false;
        task.outer.setActionButtonsVisible(false);
        File list = new File(task.outer.listPath);
        task.outer.titleView.setText(list.getName());
        task.outer.adapter.notifyDataSetChanged();
        task.outer.checkAllButton.setImageResource(R.drawable.svgmenuuncheck);
        try {
            // Errors from the toast are caught and printed, so they never escape run after the
            // screen has already been reset.
            Toast.makeText(task.outer.getApplicationContext(), "Items Hide Successfully", Toast.LENGTH_LONG).show();
        } catch (Exception exception) {exception.printStackTrace();}
    }
    public ImageHideCompleteTask(final ImageListActivity.HideTask hideTask) {
        this.task = hideTask;
    }
}

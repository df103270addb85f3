/*
 * After a hide on the video list screen, clears the selection, turns the adapter's selection mode
 * off and calls setActionButtonsVisible(false). It then sets the title to the current folder's
 * name, rebinds the list and resets the check-all icon before a success toast.
 */
package gallery.listeners;

import android.widget.Toast;

import hd.photo.android.apps.gallery.Activity.VideoListActivity;
import hd.photo.android.apps.gallery.R;

import java.io.File;

public class VideoHideTask implements Runnable {
    public final VideoListActivity.HideFilesTask task;

    public VideoHideTask(VideoListActivity.HideFilesTask hideFilesTask) {
        this.task = hideFilesTask;
    }

    public void run() {
        this.task.activity.clearSelection();
        this.task.activity.adapter.selectionMode = false;
        this.task.activity.setActionButtonsVisible(false);
        File file = new File(this.task.activity.currentDirectory);
        // The title is the last segment of the path, so "/sdcard/Movies" titles the screen
        // "Movies".
        this.task.activity.titleView.setText(file.getName());
        this.task.activity.adapter.notifyDataSetChanged();
        this.task.activity.checkAllView.setImageResource(R.drawable.svgmenuuncheck);
        try {
            // A failing toast is caught, so the reset above still stands.
            Toast.makeText(this.task.activity.getApplicationContext(), "Items Hide Successfully", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Resets the video list screen once the copy task is done, in the same steps as the hide task but
 * without a toast; it edits views, so it must run on the UI thread.
 */
package gallery.listeners;

import hd.photo.android.apps.gallery.Activity.VideoListActivity;
import hd.photo.android.apps.gallery.R;

import java.io.File;

public class VideoHideUpdateTask implements Runnable {
    public final VideoListActivity.CopyFilesTask task;

    public VideoHideUpdateTask(VideoListActivity.CopyFilesTask copyFilesTask) {
        this.task = copyFilesTask;
    }

    public void run() {
        this.task.activity.clearSelection();
        this.task.activity.adapter.selectionMode = false;
        this.task.activity.setActionButtonsVisible(false);
        // The title is the last segment of currentDirectory.
        File file = new File(this.task.activity.currentDirectory);
        this.task.activity.titleView.setText(file.getName());
        this.task.activity.adapter.notifyDataSetChanged();
        this.task.activity.checkAllView.setImageResource(R.drawable.svgmenuuncheck);
    }
}

/*
 * Performs the same screen reset for the paste task as the hide task does, without a toast; it
 * changes views, so it must run on the UI thread.
 */
package gallery.listeners;

import hd.photo.android.apps.gallery.Activity.AudioListActivity;
import hd.photo.android.apps.gallery.R;

import java.io.File;

public class AudioHideUpdateTask implements Runnable {
    public final AudioListActivity.PasteFilesTask task;

    public AudioHideUpdateTask(AudioListActivity.PasteFilesTask pasteFilesTask) {
        this.task = pasteFilesTask;
    }

    public void run() {
        this.task.activity.clearSelection();
        this.task.activity.adapter.selectionMode = false;
        this.task.activity.setSelectionMode(false);
        File file = new File(this.task.activity.currentDir);
        // The title becomes the last folder in currentDir, so "/sdcard/Music" shows "Music".
        this.task.activity.tvTitle.setText(file.getName());
        this.task.activity.adapter.notifyDataSetChanged();
        this.task.activity.ivCheckAll.setImageResource(R.drawable.svgmenuuncheck);
    }
}

/*
 * Resets the audio list screen after a hide finishes: clears the selection, turns selection mode
 * off in both the adapter and the activity, shows the current folder's name as the title, rebinds
 * the list, resets the check-all icon, then shows a success toast.
 */
package gallery.listeners;

import android.widget.Toast;

import hd.photo.android.apps.gallery.Activity.AudioListActivity;
import hd.photo.android.apps.gallery.R;

import java.io.File;

public class AudioHideTask implements Runnable {
    public final AudioListActivity.HideFilesTask task;

    public AudioHideTask(AudioListActivity.HideFilesTask hideFilesTask) {
        this.task = hideFilesTask;
    }

    public void run() {
        this.task.activity.clearSelection();
        this.task.activity.adapter.selectionMode = false;
        this.task.activity.setSelectionMode(false);
        File file = new File(this.task.activity.currentDir);
        // getName gives the last segment, so "/sdcard/Music" shows "Music".
        this.task.activity.tvTitle.setText(file.getName());
        this.task.activity.adapter.notifyDataSetChanged();
        this.task.activity.ivCheckAll.setImageResource(R.drawable.svgmenuuncheck);
        try {
            // A failing toast is caught, so the reset above still stands.
            Toast.makeText(this.task.activity.getApplicationContext(), "Items Hide Successfully", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

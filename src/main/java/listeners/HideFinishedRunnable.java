package listeners;

import android.widget.Toast;

import hd.photo.android.apps.gallery.Vault.Vault_Gallery.VaultVideosListActivity;

public class HideFinishedRunnable implements Runnable {
    public final VaultVideosListActivity.MoveVideosTask task;

    public HideFinishedRunnable(VaultVideosListActivity.MoveVideosTask moveVideosTask) {
        this.task = moveVideosTask;
    }

    /**
     * Clears the selection and redraws the grid once the selected videos are moved, and
     * tells whether each was hidden.
     */
    @Override
    public void run() {
        VaultVideosListActivity activity = task.activity;
        for (int i = 0; i < activity.items.size(); i++) {
            activity.items.get(i).selected = false;
        }
        activity.gridAdapter.notifyDataSetChanged();
        Toast.makeText(activity.getApplicationContext(), task.movedSources.size() < activity.selectedItems.size() ? "Items Hide Failed" : "Items Hide Successfully", Toast.LENGTH_LONG).show();
    }
}

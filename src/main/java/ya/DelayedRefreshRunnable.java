package ya;

import android.widget.Toast;

import hd.photo.android.apps.gallery.Vault.Vault_Gallery.VaultImageListActivity;

public class DelayedRefreshRunnable implements Runnable {
    public final VaultImageListActivity.MoveImagesTask task;

    public DelayedRefreshRunnable(VaultImageListActivity.MoveImagesTask moveImagesTask) {
        this.task = moveImagesTask;
    }

    /**
     * Clears the selection and redraws the grid once the selected images are moved, and
     * tells whether each was hidden.
     */
    @Override
    public void run() {
        VaultImageListActivity activity = task.activity;
        for (int i = 0; i < activity.items.size(); i++) {
            activity.items.get(i).selected = false;
        }
        activity.adapter.notifyDataSetChanged();
        Toast.makeText(activity.getApplicationContext(), task.movedSources.size() < activity.selectedItems.size() ? "Items Hide Failed" : "Items Hide Successfully", Toast.LENGTH_LONG).show();
    }
}

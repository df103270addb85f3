package refresh;

import hd.photo.android.apps.gallery.R;
import hd.photo.android.apps.gallery.Vault.Vault_Activity;

public class DelayedRefresh implements Runnable {
    public final Vault_Activity.MoveToFolderTask task;

    public DelayedRefresh(Vault_Activity.MoveToFolderTask moveToFolderTask) {
        this.task = moveToFolderTask;
    }

    /**
     * Leaves selection mode after the moved files are out of the vault and reloads the grid.
     */
    @Override
    public void run() {
        Vault_Activity activity = task.activity;
        activity.adapter.clearSelection();
        activity.adapter.selectionMode = false;
        activity.setSelectionMode(false);
        activity.loadTask = activity.new LoadFilesTask();
        activity.loadTask.execute();
        activity.checkAllView.setImageResource(R.drawable.svgmenuuncheck);
    }
}

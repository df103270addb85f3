package gallery.listeners;

import hd.photo.android.apps.gallery.Activity.ImageListActivity;
import hd.photo.android.apps.gallery.R;

import java.io.File;

public class ImageHideRefreshTask implements Runnable {
    public final ImageListActivity.FileTransferTask holder;
    /**
     * Same reset as after hiding, but without a toast. It touches views, so it must run on the UI
     * thread.
     */
    @Override public void run() {
        holder.outer.clearSelection();
        holder.outer.adapter.selectionMode = false;
        holder.outer.setActionButtonsVisible(false);
        File list = new File(holder.outer.listPath); holder.outer.titleView.setText(list.getName());
        holder.outer.adapter.notifyDataSetChanged();
        holder.outer.checkAllButton.setImageResource(R.drawable.svgmenuuncheck);
    }
    public ImageHideRefreshTask(final ImageListActivity.FileTransferTask par) {
        this.holder = par;
    }
}

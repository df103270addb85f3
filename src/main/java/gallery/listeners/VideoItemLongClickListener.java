package gallery.listeners;

import android.view.View;

import hd.photo.android.apps.gallery.Activity.VideosActivity;

public class VideoItemLongClickListener implements View.OnLongClickListener {
    public final VideosActivity.FolderAdapter holder;
    public final VideosActivity.FolderAdapter.FolderViewHolder itemHolder;
    @Override public boolean onLongClick(View view) {
        // selectionMode is set before the simulated click, so handlers that read it already see
        // selection mode. Returning true consumes the long press.
        holder.selectionMode = true;
        itemHolder.itemView.performClick();
        holder.notifyDataSetChanged();
        return true;
    }
    public VideoItemLongClickListener(final VideosActivity.FolderAdapter par,
                               final VideosActivity.FolderAdapter.FolderViewHolder itmhld) {
        this.holder = par; this.itemHolder = itmhld;
    }
}

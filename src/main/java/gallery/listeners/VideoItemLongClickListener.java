/*
 * A long press turns on the adapter's selection mode, clicks the item view so that its click
 * handler runs with selection mode on, and then refreshes all rows. Returning true consumes the
 * press.
 */
package gallery.listeners;

import android.view.View;

import hd.photo.android.apps.gallery.Activity.VideosActivity;

public class VideoItemLongClickListener implements View.OnLongClickListener {
    public final VideosActivity.FolderAdapter adapter;
    public final VideosActivity.FolderAdapter.FolderViewHolder viewHolder;
    @Override public boolean onLongClick(View view) {
        adapter.selectionMode = true;
        viewHolder.itemView.performClick();
        adapter.notifyDataSetChanged();
        return true;
    }
    public VideoItemLongClickListener(final VideosActivity.FolderAdapter adapter,
                               final VideosActivity.FolderAdapter.FolderViewHolder viewHolder) {
        this.adapter = adapter; this.viewHolder = viewHolder;
    }
}

package gallery.listeners;

import android.view.View;

import hd.photo.android.apps.gallery.Activity.PhotosActivity;

public class PhotoItemLongClickListener implements View.OnLongClickListener {
    public final PhotosActivity.PhotoFolderAdapter holder;
    public final PhotosActivity.PhotoFolderAdapter.PhotoItemViewHolder viewHolder;

    public PhotoItemLongClickListener(PhotosActivity.PhotoFolderAdapter photoFolderAdapter, PhotosActivity.PhotoFolderAdapter.PhotoItemViewHolder photoItemViewHolder) {
        this.holder = photoFolderAdapter;
        this.viewHolder = photoItemViewHolder;
    }

    /**
     * Edit mode is switched on before the click is replayed, so the click handler already sees it.
     * Returning true consumes the long press.
     */
    public boolean onLongClick(View view) {
        this.holder.selectionMode = true;
        this.viewHolder.itemView.performClick();
        this.holder.notifyDataSetChanged();
        return true;
    }
}

/*
 * Long-pressing a photo folder row turns on the adapter's selection mode before clicking that row,
 * so the row's click handling sees the mode already on. It then rebinds all rows to show the new
 * mode.
 */
package gallery.listeners;

import android.view.View;

import hd.photo.android.apps.gallery.Activity.PhotosActivity;

public class PhotoItemLongClickListener implements View.OnLongClickListener {
    public final PhotosActivity.PhotoFolderAdapter adapter;
    public final PhotosActivity.PhotoFolderAdapter.PhotoItemViewHolder viewHolder;

    public PhotoItemLongClickListener(PhotosActivity.PhotoFolderAdapter photoFolderAdapter, PhotosActivity.PhotoFolderAdapter.PhotoItemViewHolder photoItemViewHolder) {
        this.adapter = photoFolderAdapter;
        this.viewHolder = photoItemViewHolder;
    }

    public boolean onLongClick(View view) {
        this.adapter.selectionMode = true;
        this.viewHolder.itemView.performClick();
        this.adapter.notifyDataSetChanged();
        // True consumes the long press.
        return true;
    }
}

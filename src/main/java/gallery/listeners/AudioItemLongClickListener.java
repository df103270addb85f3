/*
 * Long-pressing a folder row switches the adapter into edit mode, clicks that row so its click
 * handling runs with edit mode already on, and rebinds every row.
 */
package gallery.listeners;

import android.view.View;

import hd.photo.android.apps.gallery.Activity.AudioActivity;

public class AudioItemLongClickListener implements View.OnLongClickListener {
    public final AudioActivity.AudioFolderAdapter holder;
    public final AudioActivity.AudioFolderAdapter.ItemViewHolder viewHolder;

    public AudioItemLongClickListener(AudioActivity.AudioFolderAdapter audioFolderAdapter, AudioActivity.AudioFolderAdapter.ItemViewHolder itemViewHolder) {
        this.holder = audioFolderAdapter;
        this.viewHolder = itemViewHolder;
    }

    public boolean onLongClick(View view) {
        this.holder.editMode = true;
        this.viewHolder.itemView.performClick();
        this.holder.notifyDataSetChanged();
        // Returning true consumes the long press.
        return true;
    }
}

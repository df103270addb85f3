/*
 * Handles a tap on an audio item's menu button by showing a bottom sheet with Delete and Rename,
 * then wiring up its option callback. Both options first check that the file's absolute path
 * starts with the activity's storageRoot path; outside it, a toast appears and nothing changes.
 * Delete asks for confirmation and then runs the activity's FileCleanupTask on the path. Rename
 * opens RenameDialog prefilled with the current name and passes the result to the activity's
 * FolderMoveTask, so all file work happens in tasks owned by the holder's activity.
 */
package gallery.listeners;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.gallery.dialog.BottomListDialog;
import app.gallery.dialog.DeleteConfirmDialog;
import app.gallery.dialog.RenameDialog;
import hd.photo.android.apps.gallery.Activity.AudioActivity;

import java.io.File;

public class AudioFileMenuListener implements View.OnClickListener {
    public final File file;
    public final AudioActivity.AudioFolderAdapter holder;

    @Override
    public void onClick(View view) {
        BottomListDialog bottomListFragment = BottomListDialog.newInstance("Robin", new String[]{"Delete", "Rename"});

        try {
            // A failure to show the sheet is ignored, and itemListener is still assigned below.
            bottomListFragment.show(holder.activity.getFragmentManager(), "dialog");
        } catch (Exception ignored) {
        }
        bottomListFragment.itemListener = new BottomListDialog.OptionListener() {
            @Override
            public void onOptionSelected(int i) {
                // Indexes follow the array given to newInstance: 0 is Delete and 1 is Rename. Any
                // other index does nothing.
                if (i == 0) {
                    // This is a plain string prefix test. With root /sdcard, /sdcard/a.mp3 passes
                    // and /data/a.mp3 gets the toast.
                    if (file.getAbsolutePath().startsWith(holder.activity.storageRoot.getAbsolutePath())) {
                        final DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(new DeleteConfirmDialog.ConfirmDialogListener() {

                            @Override
                            public void onCancel(View view, Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(View view, Dialog dialog) {
                                try {
                                    //noinspection deprecation
                                    holder.activity.new FileCleanupTask(file.getAbsolutePath()).execute();
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The empty tag is enough here because the dialog is never looked up by
                        // tag.
                        deleteConfirmDialog.show(holder.activity.getFragmentManager(), "");
                    } else {
                        Toast.makeText(holder.activity.getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
                    }
                } else if (i == 1) {
                    // The outer try logs any failure while building or showing the rename dialog,
                    // so the sheet callback never throws.
                    try {
                        if (file.getAbsolutePath().startsWith(holder.activity.storageRoot.getAbsolutePath())) {
                            final DialogFragment renameDialog = new RenameDialog(new RenameDialog.RenameListener() {
                                @Override
                                public void onRenamed(View view, Dialog dialog, String filename) {
                                    // FolderMoveTask gets the original path plus the free name found
                                    // for the one typed, which the toast also shows.
                                    final File newFile = AudioActivity.findFreeFile(holder.activity, new File(file.getParent() + "/" + filename));
                                    Toast.makeText(holder.activity.getApplicationContext(), newFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                                    //noinspection deprecation
                                    holder.activity.new FolderMoveTask(holder.activity.getApplicationContext(), file.getAbsolutePath(), new File(file.getAbsolutePath()), newFile.getName()).execute();
                                }
                            });
                            try {
                                // Arguments are set before show because a fragment already added
                                // to a manager no longer accepts setArguments. The current name
                                // travels under the "filename" key.
                                Bundle args = new Bundle();
                                args.putString("filename", file.getName());
                                renameDialog.setArguments(args);
                                renameDialog.show(holder.activity.getFragmentManager(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(holder.activity.getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * holder supplies the activity, with its fragment manager, storageRoot and tasks. file is the
     * single item this menu acts on.
     */
    public AudioFileMenuListener(final AudioActivity.AudioFolderAdapter audioFolderAdapter, File file) {
        this.holder = audioFolderAdapter;
        this.file = file;
    }
}

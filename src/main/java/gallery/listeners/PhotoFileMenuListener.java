/*
 * Handles a tap on a photo folder's menu button by showing a Delete/Rename bottom sheet and
 * connecting its option callback. Both options act only when the file's absolute path begins with
 * the activity's storageRoot path; any other path gets a "can`t modify" toast. Delete asks for
 * confirmation and then starts the activity's FileCleanupTask on the path. Rename shows
 * RenameDialog seeded with the current name and passes the chosen free name to the activity's
 * FolderMoveTask. Every change is carried out by tasks created on the adapter's PhotosActivity.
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
import hd.photo.android.apps.gallery.Activity.PhotosActivity;

import java.io.File;

public class PhotoFileMenuListener implements View.OnClickListener {
    public final File file;
    public final PhotosActivity.PhotoFolderAdapter adapter;

    @Override
    public void onClick(View view) {
        BottomListDialog bottomListFragment = BottomListDialog.newInstance("Robin", new String[] { "Delete", "Rename" });

        try {
            // An exception from show is swallowed, and the option listener below is still
            // attached.
            bottomListFragment.show(adapter.activity.getFragmentManager(), "dialog");
        } catch (Exception e) {
        }

        bottomListFragment.itemListener = new BottomListDialog.OptionListener() {
            @Override
            public void onOptionSelected(int i) {
                // Index 0 matches "Delete" and 1 matches "Rename", in the order given to
                // newInstance. Other indexes are ignored.
                if (i == 0) {
                    // The check compares strings only. With storageRoot /sdcard, /sdcard/DCIM
                    // passes and /mnt/usb/DCIM gets the toast.
                    if (file.getAbsolutePath().startsWith(adapter.activity.storageRoot.getAbsolutePath())) {
                        final DeleteConfirmDialog deleteConfirmDialog
                                = new DeleteConfirmDialog(new DeleteConfirmDialog.ConfirmDialogListener() {

                            @Override
                            public void onCancel(View view, Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(View view, Dialog dialog) {
                                try {
                                    //noinspection deprecation
                                    adapter.activity.new FileCleanupTask(file.getAbsolutePath()).execute();
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // An empty tag is used; nothing here finds the dialog by tag later.
                        deleteConfirmDialog.show(adapter.activity.getFragmentManager(), "");
                    } else {
                        Toast.makeText(adapter.activity.getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
                    }
                } else if (i == 1) {
                    // The outer try keeps any failure in building or showing the rename dialog
                    // from leaving the sheet callback.
                    try {
                        if (file.getAbsolutePath().startsWith(adapter.activity.storageRoot.getAbsolutePath())) {
                            //show rename dialog
                            final DialogFragment renameDialog = new RenameDialog(new RenameDialog.RenameListener() {
                                @Override
                                public void onRenamed(View view, Dialog dialog, String filename) {
                                    // The rename task receives the original path and the free
                                    // name found for the one typed, which the toast also shows.
                                    final File newFile = PhotosActivity.uniqueFileFor(adapter.activity, new File(file.getParent() + "/" + filename));
                                    Toast.makeText(adapter.activity.getApplicationContext(), newFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                                    //noinspection deprecation
                                    adapter.activity.new FolderMoveTask(adapter.activity.getApplicationContext(), file.getAbsolutePath(), new File(file.getAbsolutePath()), newFile.getName()).execute();
                                }
                            });
                            try {
                                // setArguments must come before show, since a fragment already
                                // added to a manager rejects it. The current name is passed under
                                // "filename".
                                Bundle args = new Bundle();
                                args.putString("filename", file.getName());
                                renameDialog.setArguments(args);
                                renameDialog.show(adapter.activity.getFragmentManager(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(adapter.activity.getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * adapter gives access to PhotosActivity. file is the one entry this menu changes.
     */
    public PhotoFileMenuListener(final PhotosActivity.PhotoFolderAdapter directoryAdapter, File file) {
        this.adapter = directoryAdapter;
        this.file = file;
    }
}

/*
 * On a tap, shows a bottom list dialog with Delete and Rename for one file shown by the videos
 * folder adapter. Both choices first check that the file's absolute path starts with the
 * activity's storageDir path, and files outside it get only a toast. Delete asks for confirmation
 * through DeleteConfirmDialog and then starts the activity's DeleteFilesTask for that path. Rename
 * opens RenameDialog with the current name, then starts MoveFilesTask with a unique name in the
 * same parent folder.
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
import hd.photo.android.apps.gallery.Activity.VideosActivity;

import java.io.File;

public class FileOptionsClickListener implements View.OnClickListener {
    /**
     * The adapter's outer VideosActivity supplies the fragment manager, storageDir, context and
     * the delete and move tasks.
     */
    public final VideosActivity.FolderAdapter holder;
    /**
     * The file the menu acts on, fixed when the listener is built.
     */
    public final File file;

    public FileOptionsClickListener(VideosActivity.FolderAdapter holder, File file) {
        this.holder = holder;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        // Option order matters here: index 0 is Delete and index 1 is Rename, as onOptionSelected
        // checks.
        BottomListDialog dialog = BottomListDialog.newInstance("Alex", new String[]{"Delete", "Rename"});
        try {
            // A failure to show is swallowed silently, and the option listener is still assigned
            // below.
            dialog.show(this.holder.outer.getFragmentManager(), "dialog");
        } catch (Exception e) {
        }
        dialog.itemListener = new BottomListDialog.OptionListener() {
            @Override
            public void onOptionSelected(int item) {
                if (item == 0) {
                    // Only files inside the app's storage directory may be modified
                    if (FileOptionsClickListener.this.file.getAbsolutePath().startsWith(FileOptionsClickListener.this.holder.outer.storageDir.getAbsolutePath())) {
                        new DeleteConfirmDialog(new DeleteConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onCancel(View view, Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(View view, Dialog dialog) {
                                try {
                                    // The dialog is dismissed only after execute returns. If
                                    // creating or starting the task throws, the error is printed
                                    // and the dialog stays open.
                                    FileOptionsClickListener.this.holder.outer.new DeleteFilesTask(FileOptionsClickListener.this.file.getAbsolutePath()).execute(new String[0]);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show(FileOptionsClickListener.this.holder.outer.getFragmentManager(), "");
                        // Returning here means the refusal toast below appears only for files
                        // outside storageDir.
                        return;
                    }
                    // Files outside storageDir get a short toast and nothing else.
                    Toast.makeText(FileOptionsClickListener.this.holder.outer.getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
                } else if (item == 1) {
                    try {
                        // Rename uses the same prefix check as Delete. With a storageDir of
                        // /x/Videos, /x/Videos/clip.mp4 passes and /y/clip.mp4 gets the toast.
                        if (FileOptionsClickListener.this.file.getAbsolutePath().startsWith(FileOptionsClickListener.this.holder.outer.storageDir.getAbsolutePath())) {
                            DialogFragment renameDialog = new RenameDialog(new RenameDialog.RenameListener() {
                                @Override
                                public void onRenamed(View view, Dialog dialog, String newName) {
                                    // MoveFilesTask receives the original path and the unique name
                                    // found for the one typed, which the toast also shows.
                                    File uniqueFile = VideosActivity.getUniqueFile(FileOptionsClickListener.this.holder.outer, new File(FileOptionsClickListener.this.file.getParent() + "/" + newName));
                                    Toast.makeText(FileOptionsClickListener.this.holder.outer.getApplicationContext(), "" + uniqueFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                                    VideosActivity videosActivity = FileOptionsClickListener.this.holder.outer;
                                    // Only the unique file's name is passed as the target. The
                                    // source is passed twice, once as a path string and once as a
                                    // File.
                                    videosActivity.new MoveFilesTask(videosActivity.getApplicationContext(), FileOptionsClickListener.this.file.getAbsolutePath(), new File(FileOptionsClickListener.this.file.getAbsolutePath()), uniqueFile.getName()).execute(new String[0]);
                                }
                            });
                            try {
                                Bundle args = new Bundle();
                                // The current file name is passed under the "filename" argument
                                // before the dialog is shown.
                                args.putString("filename", FileOptionsClickListener.this.file.getName());
                                renameDialog.setArguments(args);
                                renameDialog.show(FileOptionsClickListener.this.holder.outer.getFragmentManager(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(FileOptionsClickListener.this.holder.outer.getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        };
    }
}

/*
 * Builds a full-screen picker of media folders for a copy or move. Two loaders query the image and
 * video tables. onLoadFinished stores each cursor, and once both are present loadFolders counts
 * rows per parent folder into two lists that share the same Folder objects: allBucketName holds
 * every folder, and bucketName holds what the adapter shows. Typing in the search field rebuilds
 * bucketName from allBucketName and carries the selection along. OK passes the chosen path to the
 * listener only if it lies under the storage root. The new-folder button creates a folder there
 * and seeds it with one scanned image.
 */
package app.gallery.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hd.photo.android.apps.gallery.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.gallery.util.FolderComparator;

/**
 * Picks a target folder for a copy or move. It lists every folder that holds images or videos,
 * filters it by name and hands the chosen absolute path to the listener. The listener comes
 * through the constructor, while the mode flag comes from the arguments bundle. A picker the
 * system recreates has no listener, so it closes.
 */
@SuppressLint("ValidFragment")
public class FolderPickerDialog extends DialogFragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks {
    /**
     * The picker does not close itself on OK; the listener receives the dialog and decides whether
     * to dismiss it.
     */
    public interface FolderSelectListener {
        void onFolderSelected(View v, Dialog dialog, String path);
    }

    public FolderSelectListener listener;
    public TextView titleText;
    public ImageView newFolderButton;
    public ImageView fileManagerClear;
    public TextView okText;
    public TextView cancelText;
    public TextView pressOkText;
    /**
     * Each cursor is set by onLoadFinished for its own loader id; loadFolders does not read them
     * until both are non-null.
     */
    public Cursor imageCursor = null;
    public Cursor videoCursor = null;
    /**
     * Set in onCreateDialog. OK accepts only folder paths that start with this path, and new
     * folders are created directly inside it.
     */
    public File storageRoot;
    public Activity activity;
    /**
     * Read from the "operationStatus" argument: true titles the dialog "Copy to", false "Move to".
     */
    public boolean copyMode;
    public EditText searchInput;
    public RecyclerView cameraBucketList;
    public FolderAdapter adapter;
    /**
     * The list the adapter shows, possibly filtered. It holds the same Folder instances as
     * allBucketName, so a count changed through one list is seen through the other.
     */
    public ArrayList<Folder> bucketName = new ArrayList<>();
    /**
     * Every folder found; the filter rebuilds bucketName from this list each time the text
     * changes.
     */
    public ArrayList<Folder> allBucketName = new ArrayList<>();

    /**
     * folderName is the last segment of the parent directory and folderPath is its absolute path.
     * photoCount counts image and video rows alike.
     */
    public class Folder {
        public String folderName;
        public String folderPath;
        public int photoCount;

        public Folder(String folderName, String folderPath, int photoCount) {
            this.folderName = folderName;
            this.folderPath = folderPath;
            this.photoCount = photoCount;
        }
    }

    public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
        /**
         * Index into bucketName, or -1 when nothing is chosen.
         */
        public int selectedPosition = -1; // No item selected initially


        public class FolderViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public ImageView thumbnailView;
            public ImageView selectView;
            public TextView countView;

            public FolderViewHolder(View itemView) {
                super(itemView);
                thumbnailView = itemView.findViewById(R.id.dir_thumbnail);
                nameView = itemView.findViewById(R.id.dir_name);
                selectView = itemView.findViewById(R.id.dir_select);
                countView = itemView.findViewById(R.id.photo_cnt);
            }
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.folder_item1, null);
            return new FolderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, final int position) {
            try {
                FolderViewHolder viewHolder = (FolderViewHolder) holder;
                Activity hostActivity = getActivity();
                // Every row shows the same folder icon; none of the folder's own media is loaded.
                Glide.with(hostActivity).load(Integer.valueOf(R.drawable.ic_folder)).into(viewHolder.thumbnailView);

                // folderName is already a single path segment, so getName returns it unchanged.
                File file = new File(bucketName.get(position).folderName);
                viewHolder.nameView.setText(file.getName());
                viewHolder.countView.setText(bucketName.get(position).photoCount + "");

                if (selectedPosition == position) {
                    viewHolder.selectView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectView.setVisibility(View.GONE);
                }

                // Set up click listener for this item
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set the selected position and notify change for the clicked item
                        int previousSelected = selectedPosition;
                        // Clicking the selected row again keeps it selected; only another row
                        // moves the choice. Rebinding the old and new rows lets onBindViewHolder
                        // toggle their check marks.
                        selectedPosition = position;

                        // Notify the changes to update UI
                        notifyItemRangeChanged(previousSelected, 1); // Refresh previous selected item
                        notifyItemRangeChanged(selectedPosition, 1); // Refresh currently selected item
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return bucketName.size();
        }
    }

    /**
     * This is the only way to supply the listener, and the listener is not kept in the saved
     * state.
     */
    @SuppressLint("ValidFragment")
    public FolderPickerDialog(FolderSelectListener folderSelectListener) {
        listener = folderSelectListener;
    }

    /**
     * Used on recreation; the listener then stays null and onCreateDialog asks for a dismiss.
     */
    public FolderPickerDialog() {
    }

    public Dialog dialog;

    // View.OnClickListener
    @Override
    public void onClick(View view) {
        // Cancel always closes the dialog. OK never closes it here, even on success.
        switch (view.getId()) {
            case R.id.tv_cancle:
                dialog.dismiss();
                return;
            case R.id.tv_ok:
                try {
                    Toast toast;

                    // selectedPosition indexes the filtered bucketName; a new filter moves it to
                    // the chosen folder's new index, and a reload clears it.
                    if (adapter.selectedPosition != -1) {
                        // This is a plain string prefix test. With a root of /storage/emulated/0,
                        // the folder /storage/emulated/0/DCIM passes, while /storage/sdcard1/DCIM
                        // gets the toast below.
                        if (bucketName.get(this.adapter.selectedPosition).folderPath.startsWith(this.storageRoot.getAbsolutePath())) {
                            this.listener.onFolderSelected(view, this.dialog, this.bucketName.get(this.adapter.selectedPosition).folderPath);
                            return;

                        } else {
                            toast = Toast.makeText(getActivity(), "please select internal storage folder!", Toast.LENGTH_SHORT);
                        }
                    } else {
                        toast = Toast.makeText(getActivity(), "please select folder frist!", Toast.LENGTH_SHORT);
                    }
                    toast.show();
                    return;
                } catch (Exception e) {
                    // An exception here falls through to default and returns.
                    e.printStackTrace();
                }
            default:
                return;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // dismiss only asks for the close; the method still builds and returns the dialog.
        if (listener == null) {
            dismiss();
        }
        activity = getActivity();

        this.dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);

        this.dialog.getWindow().setBackgroundDrawable(colorDrawable);
        this.dialog.setContentView(R.layout.dialog_filemanager);
        // The dialog fills the screen; this is set after the content view.
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fileManagerClear = (ImageView) this.dialog.findViewById(R.id.ur_iv_clear);

        this.okText = dialog.findViewById(R.id.tv_ok);

        this.titleText = dialog.findViewById(R.id.tv_title);

        cancelText = this.dialog.findViewById(R.id.tv_cancle);

        pressOkText = (TextView) this.dialog.findViewById(R.id.tv_pressok);
        this.searchInput = (EditText) this.dialog.findViewById(R.id.ed_search);
        // The primary shared storage root; it bounds both OK and new-folder creation.
        this.storageRoot = Environment.getExternalStorageDirectory();

        //init
        adapter = new FolderAdapter();

        this.cameraBucketList = (RecyclerView) this.dialog.findViewById(R.id.rv_directory);

        newFolderButton = this.dialog.findViewById(R.id.iv_newfolder);

        this.cameraBucketList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        this.cameraBucketList.setAdapter(this.adapter);
        this.cameraBucketList.setHasFixedSize(true);

        // The caller must set an arguments bundle before showing. A missing key reads as false,
        // which means Move.
        copyMode = getArguments().getBoolean("operationStatus");

        if (copyMode) {
            titleText.setText("Copy to");
        } else {
            titleText.setText("Move to");
        }

        // Two loaders, one per media table, each feeding onLoadFinished under its own id.
        // initLoader reuses a loader that already exists under the same id instead of creating
        // another.
        getLoaderManager().initLoader(5800, null, this);
        getLoaderManager().initLoader(5900, null, this);

        this.newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new NewFolderDialog(new NewFolderDialog.NewFolderListener() {
                        @Override
                        public void onNameEntered(View v, Dialog dialog, String name) {
                            try {
                                // The new folder goes directly under the storage root, and the
                                // typed name is used as given. When no folder is there after
                                // mkdirs and mkdir, a toast says so and nothing is written.
                                File file = new File(FolderPickerDialog.this.storageRoot, name);
                                if (!file.exists()) {
                                    file.mkdirs();
                                    file.mkdir();
                                }
                                if (!file.isDirectory()) {
                                    Toast.makeText(getActivity(), "can`t create this folder!", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    return;
                                }

                                // The folder list is built only from media rows, so an empty
                                // folder would not appear. Writing one PNG into it and asking the
                                // media scanner to index it gives the folder a row.
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dark_album_create);
                                // The image always has this same name, so creating the same folder
                                // again overwrites it.
                                File file1 = new File(file, "Xnak2p12fom_l082.png");

                                try {
                                    OutputStream fOutputStream = new FileOutputStream(file1);
                                    // PNG is lossless, so the quality value of 100 has no effect.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                                    fOutputStream.flush();
                                    fOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }


                                try {
                                    MediaScannerConnection.scanFile(FolderPickerDialog.this.getActivity(), new String[]{file1.getAbsolutePath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {

                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Toast.makeText(getActivity(), "" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Reached after both success and a caught failure, so the name dialog
                            // closes either way.
                            dialog.dismiss();
                        }
                    }).show(FolderPickerDialog.this.getFragmentManager(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //text change listener
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field has text.
                if (s.length() == 0) {
                    fileManagerClear.setVisibility(View.GONE);
                } else {
                    fileManagerClear.setVisibility(View.VISIBLE);
                }
                FolderAdapter folderAdapter = adapter;
                if (folderAdapter == null) {
                    throw null;
                } else {
                    // Matching is a case-insensitive substring test on the folder name only, not
                    // its path; typing "cam" keeps Camera and MyCamera but drops DCIM.
                    String charText = s.toString().toLowerCase(Locale.getDefault());
                    // Folder defines no equals, so indexOf below finds the remembered object by
                    // identity; that works because both lists hold the same instances. If Camera
                    // was selected at index 3 and the filter leaves it first, the selection
                    // becomes 0; if the filter removes it, the selection becomes -1.
                    Folder selected = folderAdapter.selectedPosition == -1 ? null : FolderPickerDialog.this.bucketName.get(folderAdapter.selectedPosition);
                    FolderPickerDialog.this.bucketName.clear();
                    if (charText.length() == 0) {
                        // An empty filter restores every folder in allBucketName's order, which
                        // loadFolders sorted with the same comparator.
                        FolderPickerDialog.this.bucketName.addAll(FolderPickerDialog.this.allBucketName);
                    } else {
                        for (int i = 0; i < FolderPickerDialog.this.allBucketName.size(); i++) {
                            String name = new File(FolderPickerDialog.this.allBucketName.get(i).folderName).getName();
                            Locale locale = Locale.getDefault();
                            if (name.toLowerCase(locale).contains(charText)) {
                                FolderPickerDialog.this.bucketName.add(FolderPickerDialog.this.allBucketName.get(i));
                            }
                        }
                    }
                    folderAdapter.selectedPosition = FolderPickerDialog.this.bucketName.indexOf(selected);
                    folderAdapter.notifyDataSetChanged();
                }
            }
        });

        //click listener
        this.okText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        fileManagerClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which restores the
                // full list and keeps the selection.
                FolderPickerDialog.this.searchInput.setText("");
                fileManagerClear.setVisibility(View.GONE);
            }
        });

        return this.dialog;
    }

    // Loader 5800 queries the images, loader 5900 the videos
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection returns every column, including the "_data" path that loadFolders
        // reads.
        if (id == 5800) {
            return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, "bucket_display_name");
        }
        // Any other id gets no loader.
        if (id != 5900) {
            return null;
        }

        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, "bucket_display_name");


    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        int id = loader.getId();
        // Each id replaces only its own cursor, so a reload of one table rebuilds the folders
        // together with the other table's last cursor.
        if (id != 5800) {
            if (id != 5900) {
                return;
            }
            this.videoCursor = cursor;
        } else {
            this.imageCursor = cursor;
        }
        loadFolders();
    }

    // Groups the media of both cursors by their parent folder
    public final void loadFolders() {
        // Until both cursors exist, this only re-sorts and notifies. Once they do, both lists are
        // replaced with fresh instances, the choice is cleared and any typed filter is not
        // reapplied.
        if (this.imageCursor != null && this.videoCursor != null) {
            // The merged cursor reads all image rows, then all video rows, as one sequence.
            MergeCursor mergeCursor = new MergeCursor(new Cursor[]{this.imageCursor, this.videoCursor});
            int foundIndex = 0;
            boolean found = false;
            this.bucketName = new ArrayList<>();
            this.allBucketName = new ArrayList<>();
            adapter.selectedPosition = -1;

            try {
                // When both cursors are empty the first read fails inside the inner try and is
                // logged, and moveToNext then ends the loop.
                mergeCursor.moveToFirst();
                int columnIndex;
                String value;
                do {
                    try {
                        columnIndex = mergeCursor.getColumnIndex("_data");
                        value = mergeCursor.getString(columnIndex);
                        // The folder is the parent of the file path; for /sdcard/DCIM/Camera/a.jpg
                        // it is /sdcard/DCIM/Camera.
                        File parentFile = new File(value).getParentFile();

                        // A linear scan over the folders found so far, comparing paths
                        // case-insensitively, so /x/Camera and /x/camera count as one folder under
                        // the first spelling seen. found ends true only when the loop breaks on a
                        // match, because each mismatch resets it.
                        for (int i = 0; i < this.bucketName.size(); i++) {
                            try {
                                if (this.bucketName.get(i).folderPath.equalsIgnoreCase(parentFile.getAbsolutePath())) {
                                    foundIndex = i;
                                    found = true;
                                    break;
                                }
                                found = false;
                            } catch (Exception ignored) {
                                // a failed comparison just moves on to the next folder
                            }
                        }
                        // Example: rows a.jpg and b.mp4 in Camera, then c.png in Pictures, give
                        // Camera a count of 2 and Pictures a count of 1.
                        try {
                            if (found) {
                                ArrayList<Folder> arrayList = this.bucketName;
                                arrayList.get(foundIndex).photoCount = arrayList.get(foundIndex).photoCount + 1;
                            } else {
                                Folder folder = new Folder(parentFile.getName(), parentFile.getAbsolutePath(), 1);
                                this.bucketName.add(folder);
                                this.allBucketName.add(folder);
                            }
                        } catch (Exception ignored) {
                            // the row is skipped silently
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (mergeCursor.moveToNext());
                System.gc();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // Both lists are sorted with the same comparator, so the unfiltered view and allBucketName
        // keep one order.
        Collections.sort(this.bucketName, new FolderComparator());
        Collections.sort(this.allBucketName, new FolderComparator());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}

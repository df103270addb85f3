/*
 * Shows the files kept in the hidden photo and video folders under external storage as a grid, and
 * lets the user open, share, delete or move them. On creation the activity may start a PIN screen
 * and a recovery-question dialog, then runs LoadFilesTask, which lists both folders in the
 * background and swaps the result into fileItems for GridAdapter. Long-pressing a cell turns on
 * selection mode. That state lives in GridAdapter.selectionMode and in the toolbar icons that
 * setSelectionMode sets, while each FileItem's selected flag drives sharing, deletion and
 * MoveToFolderTask. Child screens started with request 111 trigger a reload when they return
 * RESULT_OK.
 */
package hd.photo.android.apps.gallery.Vault;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;

import app.gallery.dialog.DeleteConfirmDialog;
import app.gallery.dialog.FolderPickerDialog;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;
import hd.photo.android.apps.gallery.Vault.Vault_Gallery.VaultImageListActivity;
import hd.photo.android.apps.gallery.Vault.Vault_Gallery.VaultVideosListActivity;
import lockscreen.LockActivity;
import lockscreen.LockCompatActivity;
import lockscreen.LockFragmentActivity;
import media.FileItemComparator;
import media.MediaScanHelper;
import media.MediaScanListener;
import model.FileItem;
import pin.PinCallback;
import pin.PinManager;
import recovery.RecoveryDialog;
import refresh.DelayedRefresh;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Vault_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both fields are read from the same default preferences file, so the recovery keys and the
     * PIN keys share one store.
     */
    public SharedPreferences securePrefs, defaultPrefs;
    /**
     * Backing list for the grid. LoadFilesTask replaces its contents on the UI thread, and each
     * FileItem's selected flag holds the selection state.
     */
    public ArrayList<FileItem> fileItems = new ArrayList<>();
    public GridView gridView;
    public GridAdapter adapter;
    public TextView titleView;
    public MediaScanHelper mediaScanner;
    /**
     * External storage root. MoveToFolderTask moves a source only when its absolute path starts
     * with this path.
     */
    public File rootDir;
    public ImageView moreView, shareView, deleteView, backView, emptyIconView, logoView, checkAllView;
    public TextView emptyTextView;
    /**
     * Static so it can be set without a reference to this instance. onResume finishes the activity
     * when it is true.
     */
    public static Boolean shouldFinish = false;
    /**
     * Snapshot of the selected items, taken when the move dialog opens. MoveToFolderTask iterates
     * it on its worker thread.
     */
    public ArrayList<FileItem> selectedItems = new ArrayList<>();

    /**
     * An AsyncTask can be executed only once, so every reload assigns a fresh instance here before
     * calling execute.
     */
    public LoadFilesTask loadTask = new LoadFilesTask();

    @Override
    public void onBackPressed() {
        // Sends the back press through the dispatcher so registered OnBackPressedCallbacks receive
        // it. With none enabled, the dispatcher falls back to the default behaviour.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The nested ifs test for back first, then delete, then share. Any other id does nothing.
        int id = v.getId();
        if (id != R.id.iv_back) {
            if (id != R.id.iv_delete) {
                if (id == R.id.iv_share) {
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    // Only items whose selected flag is set are shared, in grid order.
                    for (int i = 0; i < fileItems.size(); i++) {
                        if (fileItems.get(i).selected) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uris.add(FileProvider.getUriForFile(Vault_Activity.this, "hd.photo.android.apps.gallery.provider", new File(fileItems.get(i).path)));
                            } else {
                                uris.add(Uri.fromFile(new File(fileItems.get(i).path)));
                            }
                        }
                    }
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            // The read grant lets the receiving app open the content URIs.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // A wildcard type, since the selection can mix photos and videos.
                            shareIntent.setType("*/*");
                            shareIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
                            startActivity(Intent.createChooser(shareIntent, "Set as:"));
                        } else {
                            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
                            intent.setType("*/*");
                            startActivity(Intent.createChooser(intent, "Set as:"));
                        }

                        // Cleared only after the chooser has been started. If startActivity
                        // throws, the flag keeps its previous value.
                        MyApplication.appOpenAdAllowed = false;

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }

            } else {
                new DeleteConfirmDialog(new DeleteConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel(View view, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View view, Dialog dialog) {
                        // Paths are gathered first, so the deletion loop works on a fixed list
                        // that does not depend on fileItems.
                        ArrayList<String> paths = new ArrayList<>();

                        for (int i = 0; i < fileItems.size(); i++) {
                            if (fileItems.get(i).selected) {
                                paths.add(fileItems.get(i).path);
                            }
                        }

                        for (int i = 0; i < paths.size(); i++) {
                            File f = new File(paths.get(i));
                            if (f.exists()) {
                                // The result of delete is ignored. A file that fails to delete
                                // simply reappears after the reload.
                                f.delete();
                            }
                        }

                        // After one second the selection is cleared, the toolbar leaves selection
                        // mode and a fresh LoadFilesTask lists the folders again, so deleted files
                        // drop out of the grid.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.clearSelection();
                                adapter.selectionMode = false;
                                setSelectionMode(false);
                                loadTask = new LoadFilesTask();
                                loadTask.execute();
                                checkAllView.setImageResource(R.drawable.svgmenuuncheck);
                            }
                        }, 1000);

                        // The dialog is dismissed at once, while the reload waits for the delayed
                        // runnable.
                        dialog.dismiss();
                    }
                }).show(getFragmentManager(), "");
            }
        } else if (adapter.selectionMode) {
            // Back while selecting leaves selection mode: all flags are cleared, the toolbar is
            // reset and the grid redraws without overlays. Back closes the activity only outside
            // selection mode.
            adapter.selectionMode = false;
            adapter.clearSelection();
            setSelectionMode(false);
            titleView.setText("Vault");
            adapter.notifyDataSetChanged();

            checkAllView.setImageResource(R.drawable.svgmenuuncheck);

        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The night-mode default is applied before super.onCreate so the theme is chosen before
        // the layout is inflated.
        if (MyApplication.getInstance().nightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);

        // The finish flag is reset here, so a stale true left by an earlier instance does not
        // close this one.
        MyApplication.vaultActivity = this;
        shouldFinish = false;

        rootDir = Environment.getExternalStorageDirectory();

        boolean pinEnable;

        PinManager pinManager = new PinManager<>();
        securePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The PIN flow runs unless pinEnable was stored as false. A missing key counts as enabled.
        pinEnable = defaultPrefs.getBoolean("pinEnable", true);
        if (pinEnable) {
            try {
                // Until firstTime is stored, a PIN must be created. Type 0 is started with request
                // 11, and onActivityResult stores firstTime on RESULT_OK.
                if (!defaultPrefs.getBoolean("firstTime", false)) {
                    Intent intent = new Intent(this, Vault_CustomPinActivity.class);
                    intent.putExtra("type", 0);
                    startActivityForResult(intent, 11);
                } else if (securePrefs.getBoolean("recovery_set", false)) {
                    Intent intent2 = new Intent(this, Vault_CustomPinActivity.class);
                    intent2.putExtra("type", 4);
                    startActivity(intent2);
                } else {
                    // With a PIN but no recovery answer, the type 4 PIN screen starts and the
                    // recovery dialog is shown here. The dialog saves the answer and question
                    // index, and storing recovery_set keeps this branch from running again.
                    startActivity(new Intent(this, Vault_CustomPinActivity.class).putExtra("type", 4));
                    DialogFragment dialog = new RecoveryDialog(new RecoveryDialog.RecoveryDialogListener() {
                        @Override
                        public void onRecoverySet(View view, Dialog dialog, String answer, int index) {
                            SharedPreferences.Editor securePrefsEditor = securePrefs.edit();
                            securePrefsEditor.putBoolean("recovery_set", true);
                            securePrefsEditor.putString("password", answer);
                            securePrefsEditor.putInt("SecurityIndex", index);
                            securePrefsEditor.apply();
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });
                    try {
                        dialog.show(getFragmentManager(), "");
                    } catch (Exception e2) {
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }

        // Makes sure the photos folder that LoadFilesTask lists exists. mkdirs also creates any
        // missing parent folders.
        File photosDir = new File(Environment.getExternalStorageDirectory() + "/.hd.photo.android.apps.gallery/.Photos/");
        if (!photosDir.exists()) {
            photosDir.mkdirs();
            photosDir.mkdir();
        }

        checkAllView = findViewById(R.id.iv_checkall);
        shareView = findViewById(R.id.iv_share);
        deleteView = findViewById(R.id.iv_delete);
        moreView = findViewById(R.id.iv_more);
        logoView = findViewById(R.id.iv_logo);
        backView = findViewById(R.id.iv_back);
        emptyIconView = findViewById(R.id.iv_empty_status);
        emptyTextView = findViewById(R.id.tv_empty_status);

        FloatingActionButton fabPhoto = findViewById(R.id.menu_photos);
        FloatingActionButton fabVideo = findViewById(R.id.menu_videos);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("Vault");
        gridView = findViewById(R.id.directories_grid);
        try {
            // The column count comes from MyApplication.selectedGridColumns. If setting it fails,
            // the layout's default stays.
            gridView.setNumColumns(MyApplication.selectedGridColumns);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new GridAdapter(getApplicationContext());
        gridView.setAdapter(adapter);
        // Both scan callbacks are empty. MoveToFolderTask uses the scanner to scan moved paths,
        // and completion is never observed.
        mediaScanner = new MediaScanHelper(this, new MediaScanListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }

            @Override
            public void onScanFinished(String[] paths) {
            }
        });
        try {
            // First load of the grid. It runs alongside any PIN screen started above.
            loadTask = new LoadFilesTask();
            loadTask.execute();
        } catch (Exception e) {
        }
        moreView.setVisibility(View.VISIBLE);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode the more icon serves as the move action (setSelectionMode
                // swaps its image). Otherwise it opens the settings menu.
                if (adapter.selectionMode) {
                    // A new list is built each time, so the snapshot belongs to this move only.
                    selectedItems = new ArrayList<>();

                    for (int j = 0; j < fileItems.size(); j++) {
                        if (fileItems.get(j).selected) {
                            selectedItems.add(fileItems.get(j));
                        }
                    }

                    DialogFragment dialog = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {
                        @Override
                        public void onFolderSelected(View view, Dialog dialog, String folderPath) {
                            System.out.println("======= ^^^^^ " + folderPath);
                            // The move runs off the UI thread on the selectedItems snapshot taken
                            // above.
                            new MoveToFolderTask(folderPath).execute();
                            dialog.dismiss();
                        }
                    });

                    Bundle args = new Bundle();
                    args.putBoolean("operationStatus", true);
                    dialog.setArguments(args);

                    dialog.show(getFragmentManager(), "");
                } else {
                    PopupMenu popup = new PopupMenu(Vault_Activity.this, view);
                    popup.inflate(R.menu.password_popup_menu);
                    // Items at indexes 3 and 4 are forced visible, and the enabling below also
                    // goes by index. Reordering password_popup_menu therefore changes which items
                    // these lines affect.
                    popup.getMenu().getItem(3).setVisible(true);
                    popup.getMenu().getItem(4).setVisible(true);

                    // A pin lock counts as set when a callback exists and a lock screen has listeners
                    boolean pinSet = PinManager.callback != null
                            && (LockActivity.listeners != null
                            || LockCompatActivity.listeners != null
                            || LockFragmentActivity.listeners != null);
                    // With a PIN set, the first item is disabled. Otherwise the second and third
                    // are disabled.
                    if (pinSet) {
                        popup.getMenu().getItem(0).setEnabled(false);
                    } else {
                        popup.getMenu().getItem(1).setEnabled(false);
                        popup.getMenu().getItem(2).setEnabled(false);
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.create_password:
                                    // Request 11 routes the result to the same handler as
                                    // first-run PIN setup. That handler stores firstTime and
                                    // pinEnable and may ask for a recovery answer.
                                    startActivityForResult(new Intent(Vault_Activity.this, Vault_CustomPinActivity.class).putExtra("type", 0), 11);
                                    Toast.makeText(getApplicationContext(), "Create Password", Toast.LENGTH_SHORT).show();
                                    break;
                                case R.id.change_password:
                                    Intent intent2 = new Intent(Vault_Activity.this, Vault_CustomPinActivity.class);
                                    intent2.putExtra("type", 2);
                                    startActivity(intent2);
                                    break;
                                case R.id.disable_password:
                                    SharedPreferences.Editor editor = defaultPrefs.edit();
                                    // Removes the stored PIN settings, then records pinEnable as
                                    // false so onCreate skips the PIN flow on later launches.
                                    editor.remove("PASSCODE")
                                            .remove("LAST_ACTIVE_MILLIS")
                                            .remove("ALGORITHM")
                                            .remove("TIMEOUT_MILLIS_PREFERENCE_KEY")
                                            .remove("LOGO_ID_PREFERENCE_KEY")
                                            .remove("SHOW_FORGOT_PREFERENCE_KEY")
                                            .remove("FINGERPRINT_AUTH_ENABLED_PREFERENCE_KEY")
                                            .remove("ONLY_BACKGROUND_TIMEOUT_PREFERENCE_KEY")
                                            .apply();

                                    editor.putBoolean("pinEnable", false).apply();
                                    // Disables the active callback if there is one, then clears
                                    // the static reference. This also makes the pinSet check above
                                    // false the next time the menu opens.
                                    PinCallback pinCallback = PinManager.callback;
                                    if (pinCallback != null) {
                                        pinCallback.disable();
                                    }
                                    PinManager.callback = null;
                                    Toast.makeText(getApplicationContext(), "Disable Password", Toast.LENGTH_SHORT).show();
                                    break;
                                case R.id.add_photos:
                                    // Request 111 makes onActivityResult reload the grid when the
                                    // picker returns RESULT_OK.
                                    startActivityForResult(new Intent(getApplicationContext(), VaultImageListActivity.class), 111);
                                    break;
                                case R.id.add_videos:
                                    startActivityForResult(new Intent(getApplicationContext(), VaultVideosListActivity.class), 111);
                                    break;
                            }
                            // Returning false reports the click as not consumed. Each action has
                            // already been started by then.
                            return false;
                        }
                    });
                    popup.show();
                }
            }
        });
        // The floating buttons start the same pickers as the menu, also with request 111.
        fabPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getApplicationContext(), VaultImageListActivity.class), 111);
            }
        });
        fabVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getApplicationContext(), VaultVideosListActivity.class), 111);
            }
        });
        // Back, share and delete all go through onClick above.
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    public void setSelectionMode(final boolean selectionMode) {
        // Posts the change to the UI thread. When the caller is already on that thread,
        // runOnUiThread runs the block at once.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Entering selection shows share and delete and turns the more icon into the
                    // move action. Leaving hides them, restores the more icon and resets the
                    // title. In both states the back icon is visible and the logo hidden.
                    if (selectionMode) {
                        logoView.setVisibility(View.GONE);
                        backView.setVisibility(View.VISIBLE);
                        moreView.setImageResource(R.drawable.ic_unhide);
                        shareView.setVisibility(View.VISIBLE);
                        deleteView.setVisibility(View.VISIBLE);
                        moreView.setVisibility(View.VISIBLE);
                    } else {
                        shareView.setVisibility(View.GONE);
                        deleteView.setVisibility(View.GONE);
                        backView.setVisibility(View.VISIBLE);
                        moreView.setImageResource(R.drawable.ic_more);
                        logoView.setVisibility(View.GONE);
                        titleView.setText("Vault");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws fileItems as grid cells and handles taps. Its selectionMode is the flag every click
     * handler checks, kept in step with the toolbar through setSelectionMode.
     */
    public class GridAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public boolean selectionMode = false;

        public GridAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return fileItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Items are read straight from fileItems by position, so nothing is returned here.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Recycled cells are reused, so everything below is set again for the new
                // position, including the listeners, which are replaced each time.
                view = inflater.inflate(R.layout.cell_item, null);
            }

            final ImageView thumbView = view.findViewById(R.id.dir_thumbnail);
            final ImageView selectionView = view.findViewById(R.id.iv_selection);
            final ImageView mainThumb = view.findViewById(R.id.main_thumb);

            // Glide loads a thumbnail from the file path for photos and videos alike.
            Glide.with(getApplicationContext()).load(fileItems.get(position).path).into(thumbView);

            if (fileItems.get(position).selected) {
                selectionView.setVisibility(View.VISIBLE);
            } else {
                selectionView.setVisibility(View.GONE);
            }

            try {
                // main_thumb is shown only for items whose isPhoto flag is false. LoadFilesTask
                // sets that flag to false for entries from the videos folder.
                if (!fileItems.get(position).isPhoto) {
                    mainThumb.setVisibility(View.VISIBLE);
                } else {
                    mainThumb.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles this item and updates its overlay directly
                    // instead of redrawing the whole grid.
                    if (adapter.selectionMode) {
                        if (fileItems.get(position).selected) {
                            fileItems.get(position).selected = false;
                            selectionView.setVisibility(View.GONE);
                        } else {
                            fileItems.get(position).selected = true;
                            selectionView.setVisibility(View.VISIBLE);
                        }

                        // The selected count is recomputed with a full pass after every toggle.
                        int counter = 0;
                        for (int j = 0; j < fileItems.size(); j++) {
                            if (fileItems.get(j).selected) {
                                counter++;
                            }
                        }

                        // Deselecting the last item leaves selection mode. Otherwise the title
                        // shows the count, and the check icon shows whether every item is
                        // selected. With 5 items, 5 selected shows 5 with the checked icon, and 4
                        // selected shows 4 with the unchecked one.
                        if (counter == 0) {
                            adapter.selectionMode = false;
                            setSelectionMode(false);
                            titleView.setText("Vault");
                            adapter.notifyDataSetChanged();
                        } else if (counter == fileItems.size()) {
                            titleView.setText("" + counter);
                            checkAllView.setImageResource(R.drawable.svgmenucheck);
                        } else {
                            titleView.setText("" + counter);
                            checkAllView.setImageResource(R.drawable.svgmenuuncheck);
                        }
                    } else {
                        try {
                            // Outside selection mode a tap opens the viewer with the position and
                            // path. Request 111 reloads the grid if the viewer returns RESULT_OK.
                            Intent intent = new Intent(getApplicationContext(), VaultViewrActivity.class);
                            intent.putExtra("itemposition", position);
                            intent.putExtra("imagepath", fileItems.get(position).path);
                            startActivityForResult(intent, 111);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            final View rowView = view;

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press enters selection mode first and then clicks the cell, so the
                    // click handler toggles this item. Starting from no selection, that selects it
                    // and the title reads 1.
                    adapter.selectionMode = true;
                    setSelectionMode(true);
                    rowView.performClick();
                    // Returning true consumes the long press, so no ordinary click fires from it
                    // besides the performClick above.
                    return true;
                }
            });

            return view;
        }

        /**
         * Only clears the flags. Callers then redraw with notifyDataSetChanged or a reload.
         */
        public void clearSelection() {
            for (int i = 0; i < fileItems.size(); i++) {
                fileItems.get(i).selected = false;
            }
        }
    }

    /**
     * Moves the snapshot items into targetDir on a worker thread, then scans both the old and the
     * new paths. duplicateCount and suffixIndex are counters for uniqueFile and are reset before
     * each file.
     */
    @SuppressLint("StaticFieldLeak")
    public class MoveToFolderTask extends AsyncTask {
        public final Vault_Activity activity = Vault_Activity.this;
        public ArrayList<String> originalPaths = new ArrayList<>();
        public ArrayList<String> movedPaths = new ArrayList<>();
        public String targetDir;
        public int duplicateCount = 0;
        public int suffixIndex = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        public MoveToFolderTask(String target) {
            targetDir = target;
        }

        @Override
        public Object doInBackground(Object[] strings) {
            File fTarget = new File(targetDir);
            try {
                for (int i = 0; i < selectedItems.size(); i++) {
                    try {
                        File fSource = new File(selectedItems.get(i).path);
                        // A file is skipped when the source or the target folder is missing, or
                        // when the source lies outside rootDir.
                        if (fSource.exists() && fTarget.exists()) {
                            if (fSource.getAbsolutePath().startsWith(rootDir.getAbsolutePath())) {
                                try {
                                    // The candidate keeps the source's name. uniqueFile changes
                                    // the name only if it is already taken in the target.
                                    File candidate = new File(fTarget + "/" + fSource.getName());
                                    duplicateCount = 0;
                                    suffixIndex = 0;
                                    File targetFile = uniqueFile(candidate);
                                    // renameTo returns false when the move fails, for example
                                    // across file systems. Such files stay where they are and are
                                    // not recorded.
                                    if (fSource.renameTo(targetFile)) {
                                        movedPaths.add(targetFile.getAbsolutePath());
                                        originalPaths.add(fSource.getAbsolutePath());
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            // doInBackground returns null, so the cast succeeds.
            super.onPostExecute((String) o);

            // The scan list holds both the new paths and the old ones, so it covers the places
            // where files now are and where they no longer are.
            movedPaths.addAll(originalPaths);
            mediaScanner.scan(movedPaths);
            // One second later, a DelayedRefresh built on this task is run.
            new Handler().postDelayed(new DelayedRefresh(this), 1000);
        }

        // Appends a numbered suffix to the name until no file with that name exists
        public final File uniqueFile(File file) {
            // Counts the calls made for one file. It is at least 1 here, so the loop below always
            // leaves app as "(suffixIndex)", whatever the count.
            duplicateCount++;
            if (file.exists()) {
                try {
                    // Splits the name at its last dot into base and extension.
                    String fileExt = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String fileName = file.getName();
                    int pos = file.getName().lastIndexOf(".");
                    if (pos >= 0) {
                        try {
                            fileName = file.getName().substring(0, pos);
                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                    }
                    String app = "";
                    for (int y = 0; y < duplicateCount; y++) {
                        try {
                            app = "("+ suffixIndex +")";
                        } catch (Exception exppp) {
                            exppp.printStackTrace();
                        }
                    }

                    // Each attempt uses the next number, so repeated collisions count up from 0.
                    suffixIndex++;

                    File tempFile = new File(file.getParent() + "/" + fileName + app + "." + fileExt);
                    // If the suffixed name is taken too, the suffix is stripped and the recursion
                    // restarts from the plain name, which exists, so the next pass tries the
                    // following number. For a.jpg with a(0).jpg taken, the steps are a(0).jpg,
                    // back to a.jpg, then a(1).jpg, which is returned if it is free.
                    if (tempFile.exists()) {
                        try {
                            String original = tempFile.getAbsolutePath().replace(app, "");
                            tempFile = new File(original);

                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                    // The recursion ends as soon as the name being tried does not exist.
                    return uniqueFile(tempFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any error falls back to the name passed in.
                    return file;
                }
            }
            return file;
        }
    }

    /**
     * Lists the photo and video folders on a worker thread into its own list. It touches fileItems
     * only in onPostExecute on the UI thread, so the adapter never sees a half-filled list.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        public ArrayList<FileItem> loaded = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {

            File photosDir = new File(Environment.getExternalStorageDirectory() + "/.hd.photo.android.apps.gallery/.Photos/");
            File[] photosList = photosDir.listFiles();
            // listFiles returns null when the folder is missing or unreadable, and that folder
            // then adds nothing.
            if (photosList != null) {
                for (File photo : photosList) {
                    // Entries from the photos folder are flagged as photos. The adapter uses this
                    // flag to decide on the video overlay.
                    loaded.add(new FileItem(photo.getAbsolutePath(), true, photo.lastModified()));
                }
            }

            File videosDir = new File(Environment.getExternalStorageDirectory() + "/.hd.photo.android.apps.gallery/.Videos/");
            File[] videosList = videosDir.listFiles();
            if (videosList != null) {
                for (File video : videosList) {
                    // Entries from the videos folder are flagged false, so their cells show
                    // main_thumb.
                    loaded.add(new FileItem(video.getAbsolutePath(), false, video.lastModified()));
                }
            }

            // Photos and videos are merged into one order by FileItemComparator.
            Collections.sort(loaded, new FileItemComparator());

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The contents are replaced rather than the list object, since the adapter and the
            // click handlers all read the fileItems field.
            fileItems.clear();
            fileItems.addAll(loaded);

            // An empty result shows the empty-state icon and text.
            if (fileItems.size() == 0) {
                emptyIconView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.VISIBLE);
            } else {
                emptyIconView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 comes from PIN creation, whether at first run or from the menu.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            Toast.makeText(this, "PinCode enabled", Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = defaultPrefs.edit();
            // Storing firstTime stops onCreate from asking for a new PIN again. pinEnable turns
            // the PIN flow back on if the menu had disabled it.
            editor.putBoolean("firstTime", true);
            editor.putBoolean("pinEnable", true).apply();

            // The recovery dialog is offered only when no answer is stored. This path also stores
            // OnBackPress, which the onCreate path does not.
            if (!securePrefs.getBoolean("recovery_set", false)) {
                DialogFragment dialog = new RecoveryDialog(new RecoveryDialog.RecoveryDialogListener() {
                    @Override
                    public void onRecoverySet(View view, Dialog dialog, String answer, int index) {
                        SharedPreferences.Editor securePrefsEditor = securePrefs.edit();
                        securePrefsEditor.putBoolean("recovery_set", true);
                        securePrefsEditor.putString("password", answer);
                        securePrefsEditor.putInt("SecurityIndex", index);
                        securePrefsEditor.putBoolean("OnBackPress", true);
                        securePrefsEditor.apply();

                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }

                    }
                });

                try {
                    dialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                }
            }

        } else if (requestCode == 111 && resultCode == RESULT_OK) {
            try {
                // Request 111 results come from the pickers and the viewer. RESULT_OK reloads the
                // grid with a fresh task.
                loadTask = new LoadFilesTask();
                loadTask.execute();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // System.gc only suggests a collection to the runtime.
            System.gc();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldFinish) {
            // The flag is reset before finishing so it does not also close the next instance.
            shouldFinish = false;
            finish();
        }
    }

}

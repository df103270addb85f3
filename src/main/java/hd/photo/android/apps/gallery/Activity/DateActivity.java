/*
 * Shows every image and video in the device media store in one grid, grouped under date headers,
 * and lets the user select, share, delete, copy, move or hide items. Two cursor loaders, id 1000
 * for images and id 1100 for videos, feed buildMediaList. It merges both into allItems, sorts
 * them, copies them into items with a section label each, and rebuilds PhotoAdapter inside a
 * SectionedGridAdapter. Selection lives on each MediaItem and is switched on and off by
 * setSelectionMode. File work runs in MoveCopyTask and HideItemsTask, which pass the changed paths
 * to mediaScanHelper; its finish callback reloads both loaders. onCreate also copies a cached
 * remote configuration into MyApplication fields that gate ads and the server notice.
 */
package hd.photo.android.apps.gallery.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import adapter.SectionedGridAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.FirebaseDatabase;

import app.gallery.dialog.DeleteConfirmDialog;
import app.gallery.dialog.ExitDialog;
import app.gallery.dialog.FolderPickerDialog;
import app.gallery.dialog.GridSortDialog;
import app.gallery.dialog.UpdateDialog;

import utils.ActivityUtils;

import hd.photo.android.apps.gallery.Extera.AppOpenManager;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;
import hd.photo.android.apps.gallery.Vault.Vault_Activity;
import hd.photo.android.apps.gallery.lib.PinnedSectionGridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import gallery.listeners.DateChangeFlagListener;
import gallery.listeners.DateRemoteConfigListener;
import gallery.listeners.HideItemsRunnable;
import gallery.listeners.ResetRunnable;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdManager;
import utils.MediaDateComparator;
import media.MediaScanHelper;
import media.MediaScanListener;

import com.bumptech.glide.request.RequestOptions;

/**
 * Receives the loader callbacks for both media queries, one click callback shared by every toolbar
 * button, and the bottom navigation selections.
 */
public class DateActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener {
    public RelativeLayout adsLayout;
    /**
     * MoveCopyTask reads this field during and after its run instead of taking it as an argument,
     * so it must be set before execute: true copies, false moves.
     */
    public boolean copyMode = true;
    public ImageView backButton, deleteButton, shareButton, moreButton;
    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBar;
    /**
     * The list the grid shows. It is rebuilt on each load from allItems in sorted order, with
     * sectionLabel set. Selection flags, deletes, shares and both tasks read it by adapter
     * position.
     */
    public ArrayList<MediaItem> items = new ArrayList<>();
    /**
     * Scratch list that cursor rows are appended to. onCreateLoader empties it for id 1000, and it
     * is replaced with a new list after each grid rebuild.
     */
    public ArrayList<MediaItem> allItems = new ArrayList<>();
    /**
     * Header entries, each holding the index of the item where a new date label starts. It is
     * copied into the section adapter and then replaced with a new list, so each rebuild starts
     * from an empty one.
     */
    public ArrayList<SectionedGridAdapter.Section> sections = new ArrayList<>();
    public BottomNavigationView bottomNav;
    /**
     * Shared Glide options for every grid thumbnail, built once in onCreate.
     */
    public RequestOptions imageOptions;
    /**
     * A theme-matched drawable request that Glide shows as the thumbnail while each real image
     * loads.
     */
    public RequestBuilder<Drawable> thumbRequest;
    public ImageView logoView, checkAllButton, settingsButton, vaultButton;
    public PhotoAdapter photoAdapter;
    public LottieAnimationView whatsappAnimation;
    public PinnedSectionGridView gridView;
    public RelativeLayout whatsappAnimLayout;
    public TextView countText;
    public SectionedGridAdapter sectionAdapter;
    public Intent videosIntent, photosIntent, audioIntent;
    public MediaScanHelper mediaScanHelper;
    /**
     * Header text color passed to SectionedGridAdapter, chosen in onCreate from the night-mode
     * setting.
     */
    public int themeColor;
    /**
     * Only files whose absolute path starts with this root are deleted, moved, copied or hidden.
     * Other selected items are skipped without notice.
     */
    public File storageRoot;
    public SharedPreferences prefs;
    /**
     * Set by onLoadFinished. buildMediaList does nothing with the cursors until both this one and
     * videoCursor are non-null.
     */
    public Cursor imageCursor = null;
    public Cursor videoCursor = null;

    /**
     * Switches multi-select on or off. The visibility of backButton doubles as the mode marker
     * that onBackPressed checks, so the two must change together. Any exception from the views is
     * printed and the rest of the switch is skipped.
     */
    public void setSelectionMode(Boolean visible) {
        try {
            if (visible) {
                vaultButton.setVisibility(View.GONE);
                settingsButton.setVisibility(View.GONE);
                whatsappAnimLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                photoAdapter.selectionMode = true;
                photoAdapter.notifyDataSetChanged();
                // Enter-always-collapsed without the scroll flag stops the collapsing toolbar from
                // scrolling away, so the back, share and delete buttons stay in view while
                // selecting.
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
                collapsingToolbar.setLayoutParams(params);
                CoordinatorLayout.LayoutParams paramsx2 = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
                appBar.setLayoutParams(paramsx2);
            } else {
                // Leaving the mode resets the title that selectAll and item taps had set to a
                // count.
                countText.setText("Recent");
                vaultButton.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.VISIBLE);
                whatsappAnimLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                photoAdapter.selectionMode = false;
                // Every flag is cleared here, so the next selection starts from none and
                // selectedUris returns an empty list until items are picked again.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).selected = false;
                }
                try {
                    photoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
                // Restores scroll, enter-always and snap, so the toolbar hides on scroll, comes
                // back on any upward scroll and settles fully open or fully shut.
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                collapsingToolbar.setLayoutParams(params);
                CoordinatorLayout.LayoutParams paramsx2 = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
                // A new behavior object goes in with the restored params before they are applied
                // to the app bar.
                paramsx2.setBehavior(new AppBarLayout.Behavior());
                appBar.setLayoutParams(paramsx2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on notificationData.status. 1 opens the notice screen. 2 does the same, marked as an
     * update, but only when versionCode is above 10. 3 may show the update dialog, and any other
     * value does nothing. Only types 1 and 2 reach finish(), so this screen closes behind the
     * notice screen.
     */
    public void handleServerNotice() {
        try {
            if (MyApplication.notificationData.status==1) {
                startActivity(new Intent(DateActivity.this, Notification1Activity.class)
                        .putExtra("description", MyApplication.notificationData.message)
                        .putExtra("getNotificationType", false)
                        .putExtra("url", MyApplication.notificationData.url));
            } else if (MyApplication.notificationData.status==2) {
                if (MyApplication.notificationData.versionCode > 10) {
                    startActivity(new Intent(DateActivity.this, Notification1Activity.class)
                            .putExtra("description", MyApplication.notificationData.message)
                            .putExtra("getNotificationType", true)
                            .putExtra("url", MyApplication.notificationData.url));
                } else {
                    return;
                }
            } else if(MyApplication.notificationData.status==3) {
                if (MyApplication.notificationData.versionCode > 10) {
                    // The update dialog is muted per version. It stays hidden only when show is
                    // false and the stored version equals the current versionCode. Any other
                    // stored version takes the else branch and shows the dialog again, whatever
                    // show says. Example: stored version 12 with show false and a notice version
                    // of 13 shows the dialog.
                    SharedPreferences sharedPreferences = getSharedPreferences("update_dialog", MODE_PRIVATE);
                    boolean checkShow = sharedPreferences.getBoolean("show", true);
                    int versionCode = sharedPreferences.getInt("version", 0);
                    if (versionCode == MyApplication.notificationData.versionCode) {
                        if (checkShow) {
                            // Don't show again stores show as false together with this
                            // versionCode, which is the pair the check above compares next time.
                            DialogFragment dialogFragment = new UpdateDialog(new UpdateDialog.UpdateDialogListener() {
                                @Override
                                public void onDontShowAgain(Dialog dialog) {
                                    dialog.dismiss();
                                    SharedPreferences.Editor editor1 = getSharedPreferences("update_dialog", MODE_PRIVATE).edit();
                                    editor1.putBoolean("show", false);
                                    editor1.putInt("version", MyApplication.notificationData.versionCode);
                                    editor1.apply();
                                }

                                @Override
                                public void onLater(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onUpdate(Dialog dialog) {
                                    // The update button opens the notice url with ACTION_VIEW, so
                                    // any handler registered for that URL scheme receives it.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.notificationData.url)));
                                    dialog.dismiss();
                                }
                            });
                            // The dialog can't be cancelled, so only its three buttons dismiss it.
                            dialogFragment.setCancelable(false);
                            Bundle bundle = new Bundle();
                            bundle.putString("message", MyApplication.notificationData.message);
                            dialogFragment.setArguments(bundle);
                            dialogFragment.show(DateActivity.this.getFragmentManager(), "");
                        }
                    } else {
                        DialogFragment dialogFragment = new UpdateDialog(new UpdateDialog.UpdateDialogListener() {
                                    @Override
                                    public void onDontShowAgain(Dialog dialog) {
                                        dialog.dismiss();
                                        SharedPreferences.Editor editor1 = getSharedPreferences("update_dialog", MODE_PRIVATE).edit();
                                        editor1.putBoolean("show", false);
                                        editor1.putInt("version", MyApplication.notificationData.versionCode);
                                        editor1.apply();
                                    }

                                    @Override
                                    public void onLater(Dialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onUpdate(Dialog dialog) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.notificationData.url)));
                                        dialog.dismiss();
                                    }
                                }
                        );
                        dialogFragment.setCancelable(false);
                        Bundle bundle = new Bundle();
                        bundle.putString("message", MyApplication.notificationData.message);
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(DateActivity.this.getFragmentManager(), "");
                    }
                }
                // For status 3 this screen stays open under the dialog, whether or not the dialog
                // was shown.
                return;
            } else {
                return;
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 17 is the viewer opened from a grid tap. RESULT_OK triggers a full reload.
        if (requestCode == 17) {
            if (resultCode == RESULT_OK) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Both loaders are destroyed first. initLoader reuses a live loader with
                        // the same id and returns its old result instead of querying again.
                        getLoaderManager().destroyLoader(1000);
                        getLoaderManager().destroyLoader(1100);
                        // The cursors are closed and set to null, so buildMediaList waits until
                        // both new queries have returned before it rebuilds.
                        imageCursor.close();
                        videoCursor.close();
                        imageCursor = null;
                        videoCursor = null;
                        getLoaderManager().initLoader(1000, null, DateActivity.this);
                        getLoaderManager().initLoader(1100, null, DateActivity.this);
                    }
                });
            }
        } else if (requestCode == 313) {
            if (resultCode == RESULT_OK) {
                // Request 313 is the settings screen. On RESULT_OK the grid is regrouped from the
                // current items with the possibly changed column count, without querying the media
                // store again.
                int columns = MyApplication.selectedGridColumns;
                if (columns == 0) {
                    columns = ActivityUtils.getColumnCount(items.size());
                }
                gridView.setNumColumns(columns);
                photoAdapter.notifyDataSetChanged();
                String lastHeader = "";
                // Labels are rebuilt from dateTaken with the dd MMM yyyy pattern in the default
                // locale and time zone.
                for (int i = 0; i < items.size(); i++) {
                    Date date = new Date(items.get(i).dateTaken);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                    String header = formatter.format(date);
                    if (DateUtils.isToday(date.getTime())) {
                        header = "Today";
                    }
                    // Adding one day and testing for today matches a time that falls yesterday.
                    // The two checks can't both hold, so at most one replaces the formatted date.
                    if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
                        header = "Yesterday";
                    }
                    // A header is added only when the label differs, ignoring case, from the
                    // previous item's label. Sections therefore depend on items being sorted so
                    // equal dates sit together. Example: labels Today, Today, Yesterday give
                    // sections at indexes 0 and 2.
                    if (!lastHeader.equalsIgnoreCase(header)) {
                        sections.add(new SectionedGridAdapter.Section(i, header));
                        lastHeader = header;
                    }
                }
                // The new section adapter wraps the existing photoAdapter, so selection mode and
                // item flags carry over.
                sectionAdapter = new SectionedGridAdapter(getApplicationContext(), photoAdapter, R.layout.grid_item_header, R.id.header_layout, R.id.header, themeColor);
                sectionAdapter.setGridView(gridView);
                sectionAdapter.sections = sections.toArray(new SectionedGridAdapter.Section[0]);
                sectionAdapter.updateSections();
                gridView.setAdapter(sectionAdapter);
                // Both lists are replaced after use, so the next rebuild appends to empty lists.
                allItems = new ArrayList<>();
                sections = new ArrayList<>();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves the mode.
        if (backButton.getVisibility() == View.VISIBLE) {
            setSelectionMode(false);
        } else {
            // The stored screen count is compared with viewMode, which onCreate copies from the
            // cached appBCount value. Example: viewMode 3 and a stored count of 2 store 3 and take
            // the lower branch; the next press reads 3 and takes this branch.
            MyApplication.folderSortMode = MyApplication.getAppScreenCount(this);
            if (MyApplication.folderSortMode >= MyApplication.viewMode) {
                try {
                    // rate_dialog is read from this activity's own preferences and defaults to
                    // false when absent. While false, the exit dialog is shown instead of leaving.
                    if (prefs.getBoolean("rate_dialog", false)) {
                        overridePendingTransition(0, 0);
                        // With rate_dialog set, back in this branch opens the photos screen
                        // instead of closing this one.
                        startActivity(photosIntent);
                    } else {
                        try {
                            DialogFragment dialogFragment = new ExitDialog();
                            dialogFragment.show(getFragmentManager(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                MyApplication.setAppScreenCount(this, MyApplication.folderSortMode + 1);
                try {
                    if (prefs.getBoolean("rate_dialog", false)) {
                        // Only here does back close the screen through the normal path.
                        super.onBackPressed();
                    } else {
                        try {
                            DialogFragment dialogFragment = new ExitDialog();
                            dialogFragment.show(getFragmentManager(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                setSelectionMode(false);
                return;
            case R.id.iv_setting:
                // The settings screen is told it was opened from this screen, and its result comes
                // back through onActivityResult with code 313.
                startActivityForResult(new Intent(getApplicationContext(), SettingsActivity.class).putExtra("DateScreen", true), 313);
                return;
            case R.id.iv_share:
                // An empty query string is passed. shareItems builds the same intent from the
                // selected URIs either way.
                shareItems("", photoAdapter.selectedUris());
                return;
            case R.id.iv_checkall:
                // Selecting all also sets the title to the total number of items.
                photoAdapter.selectAll();
                return;
            case R.id.iv_delete:
                DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(new DeleteConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View view, final Dialog dialog) {
                        ArrayList<String> paths = new ArrayList();
                        ArrayList<Uri> uris = new ArrayList();
                        int i;
                        // Only selected items under storageRoot are collected. paths and uris are
                        // filled together, so one index names the same item in both lists.
                        for (i = 0; i < items.size(); i++) {
                            if (items.get(i).selected) {
                                if (new File(items.get(i).path).getAbsolutePath().startsWith(storageRoot.getAbsolutePath())) {
                                    paths.add(items.get(i).path);
                                    uris.add(items.get(i).uri);
                                }
                            }
                        }
                        for (i = 0; i < paths.size(); i++) {
                            File fl = new File(paths.get(i));
                            // Files that no longer exist are skipped, and their media store rows
                            // are left in place. Each existing file is deleted first, then its row
                            // through the item's content URI.
                            if (fl.exists()) {
                                fl.delete();
                                getContentResolver().delete(uris.get(i), null, null);
                            }
                        }
                        // mediaScanHelper was built in onCreate with a listener whose
                        // onScanFinished reloads both loaders, so the grid refreshes through that
                        // path.
                        mediaScanHelper.scan(paths);
                        // The dialog closes at once, while leaving selection mode and the toast
                        // wait one second.
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSelectionMode(false);
                                Toast.makeText(getApplicationContext(), "Delete", Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(View view, Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                deleteConfirmDialog.show(getFragmentManager(), "");
                return;
            case R.id.iv_more:
                PopupMenu popupMenu = new PopupMenu(DateActivity.this, view);
                PopupMenu.OnMenuItemClickListener listener;
                // The menu depends on the mode: the item actions while selecting, otherwise the
                // column option only.
                if (photoAdapter.selectionMode) {
                    popupMenu.inflate(R.menu.menu_option);
                    listener = new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.cab_delete:
                                    // The same steps as the delete button: selected items under
                                    // storageRoot only, file first and then its media store row,
                                    // then a scan and a delayed exit from selection mode.
                                    DialogFragment deleteConfirmDialog = new DeleteConfirmDialog(new DeleteConfirmDialog.ConfirmDialogListener() {
                                        @Override
                                        public void onConfirm(View view, Dialog dialog) {
                                            ArrayList<String> deletedPaths = new ArrayList();
                                            ArrayList<Uri> deletedUris = new ArrayList();
                                            int i;
                                            for (i = 0; i < items.size(); i++) {
                                                if (items.get(i).selected) {
                                                    if (new File(items.get(i).path).getAbsolutePath().startsWith(storageRoot.getAbsolutePath())) {
                                                        deletedPaths.add(items.get(i).path);
                                                        deletedUris.add(items.get(i).uri);
                                                    }
                                                }
                                            }
                                            for (i = 0; i < deletedPaths.size(); i++) {
                                                File fl = new File(deletedPaths.get(i));
                                                if (fl.exists()) {
                                                    fl.delete();
                                                    getContentResolver().delete(deletedUris.get(i), null, null);
                                                }
                                            }
                                            mediaScanHelper.scan(deletedPaths);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setSelectionMode(false);
                                                    Toast.makeText(getApplicationContext(), "Delete", Toast.LENGTH_SHORT).show();
                                                }
                                            }, 1000);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(View view, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                    deleteConfirmDialog.show(getFragmentManager(), "");
                                    return true;
                                case R.id.cab_copy:
                                    DialogFragment copyDialog = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {
                                        @Override
                                        public void onFolderSelected(View view, Dialog dialog, String folderPath) {
                                            // copyMode is set before the task starts, because
                                            // MoveCopyTask reads this field, not an argument.
                                            copyMode = true;
                                            new MoveCopyTask(folderPath).execute(new String[0]);
                                            dialog.dismiss();
                                        }
                                    });
                                    Bundle copyArgs = new Bundle();
                                    // operationStatus true opens the picker for a copy; the move
                                    // case below passes false, matching copyMode.
                                    copyArgs.putBoolean("operationStatus", true);
                                    copyDialog.setArguments(copyArgs);
                                    copyDialog.show(getFragmentManager(), "");
                                    return true;
                                case R.id.cab_hide:
                                    // Hiding needs no target folder. HideItemsTask moves the
                                    // selected files into fixed hidden folders by media type.
                                    new HideItemsTask().execute(new String[0]);
                                    return true;
                                case R.id.cab_move:
                                    DialogFragment moveDialog = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {
                                        @Override
                                        public void onFolderSelected(View view, Dialog dialog, String folderPath) {
                                            copyMode = false;
                                            new MoveCopyTask(folderPath).execute(new String[0]);
                                            dialog.dismiss();
                                        }
                                    });
                                    Bundle moveArgs = new Bundle();
                                    moveArgs.putBoolean("operationStatus", false);
                                    moveDialog.setArguments(moveArgs);
                                    moveDialog.show(getFragmentManager(), "");
                                    return true;
                                case R.id.cab_select:
                                    photoAdapter.selectAll();
                                    return true;
                                case R.id.cab_share:
                                    shareItems("", photoAdapter.selectedUris());
                                    break;
                            }
                            return true;
                        }
                    };
                } else {
                    popupMenu.inflate(R.menu.menu_more1);
                    listener = new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.cab_column:
                                    // On a column change the grid is regrouped from the current
                                    // items exactly as the settings result 313 does, building new
                                    // sections and a new section adapter around the same
                                    // photoAdapter.
                                    new GridSortDialog(new GridSortDialog.SortListener() {
                                        @Override
                                        public void onSortChanged(int columnCount) {
                                            // Columns come from selectedGridColumns, where 0
                                            // means automatic.
                                            int columns = MyApplication.selectedGridColumns;
                                            if (columns == 0) {
                                                columns = ActivityUtils.getColumnCount(items.size());
                                            }
                                            gridView.setNumColumns(columns);
                                            photoAdapter.notifyDataSetChanged();
                                            String lastHeader = "";
                                            for (int i = 0; i < items.size(); i++) {
                                                Date date = new Date(items.get(i).dateTaken);
                                                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                                                String header = formatter.format(date);
                                                if (DateUtils.isToday(date.getTime())) {
                                                    header = "Today";
                                                }
                                                if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
                                                    header = "Yesterday";
                                                }
                                                if (!lastHeader.equalsIgnoreCase(header)) {
                                                    sections.add(new SectionedGridAdapter.Section(i, header));
                                                    lastHeader = header;
                                                }
                                            }
                                            // The section lists built above are consumed here and
                                            // then replaced with fresh ones, keeping the rule that
                                            // each rebuild starts empty.
                                            sectionAdapter = new SectionedGridAdapter(getApplicationContext(), photoAdapter, R.layout.grid_item_header, R.id.header_layout, R.id.header, themeColor);
                                            sectionAdapter.setGridView(gridView);
                                            sectionAdapter.sections = sections.toArray(new SectionedGridAdapter.Section[0]);
                                            sectionAdapter.updateSections();
                                            gridView.setAdapter(sectionAdapter);
                                            allItems = new ArrayList<>();
                                            sections = new ArrayList<>();
                                        }
                                    }).show(getFragmentManager(), "");
                                    break;
                            }
                            return true;
                        }
                    };
                }
                popupMenu.setOnMenuItemClickListener(listener);
                popupMenu.show();
                return;
            case R.id.iv_vault:
                // With lockerAdEnabled, a loaded interstitial is shown and the vault opens only
                // after it closes. Without a loaded ad, one is requested and the vault opens at
                // once.
                if (MyApplication.lockerAdEnabled) {
                    final InterstitialAd mInterstitialAd = AdManager.interstitialAd;
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdClicked() {
                                // A click on the ad clears appOpenAdAllowed, just as sharing does
                                // before leaving the app.
                                MyApplication.appOpenAdAllowed = false;
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdClosed() {
                                // A new interstitial is requested before moving on, so a later
                                // gated action can show one.
                                AdManager.loadInterstitialAd(DateActivity.this);
                                try {
                                    startActivity(new Intent(getApplicationContext(), Vault_Activity.class));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                            }
                        });
                        mInterstitialAd.show();
                    } else {
                        AdManager.loadInterstitialAd(DateActivity.this);
                        try {
                            startActivity(new Intent(getApplicationContext(), Vault_Activity.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        startActivity(new Intent(getApplicationContext(), Vault_Activity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isDarkMode;
        // The night flag on the application instance sets both the app-wide night mode and the
        // header color, prwhite in dark mode and prblack otherwise.
        if (MyApplication.getInstance().nightMode) {
            isDarkMode = true;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            themeColor = getResources().getColor(R.color.prwhite);
        } else {
            isDarkMode = false;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            themeColor = getResources().getColor(R.color.prblack);
        }
        setContentView(R.layout.activity_date);
        storageRoot = Environment.getExternalStorageDirectory();
        // Column preferences are loaded before any loader can finish, because buildMediaList reads
        // selectedGridColumns.
        MyApplication.selectedGridColumns = MyApplication.getGridCount(this);
        MyApplication.defaultGridColumns = MyApplication.getMainGridCount(this);
        // Integer.MIN_VALUE is Glide's original-size marker, so thumbnails load at full size, are
        // cached on disk in every form and are center-cropped into the cell.
        imageOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE, Integer.MIN_VALUE).centerCrop();
        if (isDarkMode) {
            thumbRequest = Glide.with(getApplicationContext()).load(R.drawable.ic_dark_theme_thumb).apply(imageOptions);
        } else {
            thumbRequest = Glide.with(getApplicationContext()).load(R.drawable.ic_light_theme_thumb).apply(imageOptions);
        }
        gridView = findViewById(R.id.grid);
        // These preferences belong to this activity alone; onBackPressed reads rate_dialog from
        // them.
        prefs = getPreferences(MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Nested scrolling lets the grid drive the collapsing app bar. The call exists only
            // from API 21.
            gridView.setNestedScrollingEnabled(true);
        }
        bottomNav = findViewById(R.id.custom_bottom_navigation);
        videosIntent = new Intent(getApplicationContext(), VideosActivity.class);
        photosIntent = new Intent(getApplicationContext(), PhotosActivity.class);
        audioIntent = new Intent(getApplicationContext(), AudioActivity.class);
        whatsappAnimation = findViewById(R.id.lv_whatsapp);
        whatsappAnimLayout = findViewById(R.id.anim_whatsapp);
        countText = findViewById(R.id.tv_count);
        logoView = findViewById(R.id.iv_logo);
        checkAllButton = findViewById(R.id.iv_checkall);
        settingsButton = findViewById(R.id.iv_setting);
        vaultButton = findViewById(R.id.iv_vault);
        adsLayout = findViewById(R.id.rl_ads);
        collapsingToolbar = findViewById(R.id.collapsing);
        appBar = findViewById(R.id.appbar);
        moreButton = findViewById(R.id.iv_more);
        backButton = findViewById(R.id.iv_back);
        shareButton = findViewById(R.id.iv_share);
        deleteButton = findViewById(R.id.iv_delete);
        // The media loaders start only with storage permission. Otherwise the request below
        // returns through onRequestPermissionsResult with code 1200. They are restarted, because
        // loaders kept over a rotation hold the cursors that buildMediaList already closed.
        if (hasStoragePermission()) {
            sections.clear();
            allItems.clear();
            getLoaderManager().restartLoader(1000, null, this);
            getLoaderManager().restartLoader(1100, null, this);
        } else {
            try {
                ActivityCompat.requestPermissions(DateActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After a scan, the reload waits one second, destroys both loaders, waits another second,
        // then closes and clears the cursors and starts fresh loaders. Each step goes through
        // runOnUiThread, so it runs on the main thread whichever thread calls back.
        mediaScanHelper = new MediaScanHelper(this, new MediaScanListener() {
            @Override
            public void onScanFinished(String[] paths) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getLoaderManager().destroyLoader(1000);
                                        getLoaderManager().destroyLoader(1100);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        imageCursor.close();
                                                        videoCursor.close();
                                                        imageCursor = null;
                                                        videoCursor = null;
                                                        getLoaderManager().initLoader(1000, null, DateActivity.this);
                                                        getLoaderManager().initLoader(1100, null, DateActivity.this);
                                                    }
                                                });
                                            }
                                        }, 1000);
                                    }
                                });
                            }
                        }, 1000);
                    }
                });
                // A separate redraw of the current adapter runs one second after the callback,
                // before the new queries have returned.
                runOnUiThread(new Runnable() {
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                photoAdapter.notifyDataSetChanged();
                            }
                        }, 1000);
                    }
                });
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        // The bottom bar is set to action_all before its listener is attached, so setup starts no
        // navigation.
        bottomNav.setSelectedItemId(R.id.action_all);
        bottomNav.setOnNavigationItemSelectedListener(this);
        countText.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        checkAllButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        vaultButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Same ad gating as the vault button: with lockerAdEnabled, a loaded interstitial is shown
        // first and the target screen opens after it closes. Otherwise the screen opens directly.
        whatsappAnimation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MyApplication.lockerAdEnabled) {
                    final InterstitialAd mInterstitialAd = AdManager.interstitialAd;
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdClicked() {
                                MyApplication.appOpenAdAllowed = false;
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdClosed() {
                                AdManager.loadInterstitialAd(DateActivity.this);
                                try {
                                    startActivity(new Intent(getApplicationContext(), WhatsappActivity.class));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                            }
                        });
                        mInterstitialAd.show();
                    } else {
                        AdManager.loadInterstitialAd(DateActivity.this);
                        try {
                            startActivity(new Intent(getApplicationContext(), WhatsappActivity.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        startActivity(new Intent(getApplicationContext(), WhatsappActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        // The cached configuration is applied only while notificationData.status is 0. Afterwards
        // it holds the cached status.
        if (MyApplication.notificationData.status==0) {
            // CatchPreferance holds the last configuration as a JSON string under StoreData. Every
            // key below is read with a throwing getter, so one missing or mistyped key skips the
            // rest of the block through the JSONException handler. The ChangeFLAG listener is
            // attached either way.
            SharedPreferences share = getSharedPreferences("CatchPreferance", MODE_PRIVATE);
            String allconst = share.getString("StoreData", "");
            if (allconst != null && !allconst.equalsIgnoreCase("")) {
                try {
                    JSONObject obj = new JSONObject(allconst);
                    String bannerAdId = obj.getString("GoogAppBanner");
                    String interstitialAdId = obj.getString("GoogAppFull");
                    String appId = obj.getString("GoogAppId");
                    String nativeAdId = obj.getString("GoogAppNative");
                    String openAdId = obj.getString("GoogleAppOpen");
                    boolean mainFlag = obj.getBoolean("GoogleFLAG");
                    boolean openFlag = obj.getBoolean("GoogleAppOpneFlag");
                    long interstitialStart = obj.getLong("GoogleFullCount");
                    long interstitialGap = obj.getLong("GoogleFullCountUnder");
                    long adLimit = obj.getLong("album_under");
                    long exitThreshold = obj.getLong("appBCount");
                    long videoIndex = obj.getLong("bCount");
                    boolean moreAppFlag = obj.getBoolean("checkMoreApp");
                    long photoIndex = obj.getLong("dCount");
                    long bannerIndex = obj.getLong("fCount");
                    String notice = obj.getString("message");
                    String moreAppLink = obj.getString("moreAppLink");
                    String moreAppIcon = obj.getString("moreAppicon");
                    long globalType = obj.getLong("status");
                    String updateUrl = obj.getString("url");
                    long versionCode = obj.getLong("version_code");
                    long audioIndex = obj.getLong("whCount");
                    long statusIndex = obj.getLong("wpCount");
                    System.out.println("OFFLINE DATA  =======>>>>> " + bannerAdId);
                    // The notice fields are filled first, because handleServerNotice, called at
                    // the end, reads them.
                    MyApplication.notificationData.message = notice;
                    MyApplication.notificationData.status = (int) globalType;
                    MyApplication.notificationData.url = updateUrl;
                    MyApplication.notificationData.versionCode = (int) versionCode;

                    try {
                        // With mainFlag off, only appOpenAdUnitId is cleared. The other unit ids
                        // and counters keep whatever values they already had.
                        if (mainFlag) {
                            try {
                                MobileAds.initialize(this, appId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                MyApplication.bannerAdUnitId = bannerAdId;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                MyApplication.interstitialAdUnitId = interstitialAdId;
                                // The interstitial load starts only after its unit id is stored,
                                // since AdManager reads it from MyApplication.
                                AdManager.loadInterstitialAd(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                MyApplication.nativeAdUnitId = nativeAdId;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                MyApplication.appOpenAdUnitId = openAdId;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // One number yields two consecutive values. Example:
                                // GoogleFullCount 5 gives gridColumnsLarge 4 and gridColumnsMedium
                                // 5. GoogleFullCountUnder fills gridColumnsTiny and
                                // gridColumnsSmall the same way.
                                MyApplication.gridColumnsLarge = (int) (interstitialStart - 1);
                                MyApplication.gridColumnsMedium = (int) interstitialStart;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                MyApplication.gridColumnsTiny = (int) (interstitialGap - 1);
                                MyApplication.gridColumnsSmall = (int) interstitialGap;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                MyApplication.appOpenAdUnitId = "";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The flag is stored whatever its value, but an AppOpenManager is created
                        // for the application only when it is true.
                        MyApplication.appOpenAdEnabled = openFlag;
                        if (openFlag) {
                            try {
                                MyApplication.appOpenManager = new AppOpenManager(MyApplication.getInstance());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MyApplication.previewEnabled = moreAppFlag;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MyApplication.updateUrl = moreAppLink;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MyApplication.posterUrl = moreAppIcon;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // When previewEnabled is set, the more-apps banner slides in and becomes
                        // visible. A click on it opens MoreActivity, as wired at the end of
                        // onCreate.
                        if (MyApplication.previewEnabled) {
                            Animation animation1 = AnimationUtils.loadAnimation(DateActivity.this, R.anim.anim_left);
                            adsLayout.startAnimation(animation1);
                            adsLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The remaining counters are narrowed from long to int with a plain cast,
                        // which keeps only the low 32 bits of a value out of int range.
                        MyApplication.thumbnailSizeMode = (int) bannerIndex;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MyApplication.sortModeMain = (int) videoIndex;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MyApplication.launchCount = (int) statusIndex;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MyApplication.sortMode = (int) audioIndex;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // viewMode is the threshold that onBackPressed compares its stored screen
                        // count against.
                        MyApplication.viewMode = (int) exitThreshold;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // layoutMode caps how many grid taps open the viewer directly before
                        // PhotoAdapter turns to the ad path.
                        MyApplication.layoutMode = (int) photoIndex;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // album_under gives columnMode, and one more gives dateSortMode. Example:
                        // 2 gives 2 and 3.
                        MyApplication.columnMode = (int) adLimit;
                        MyApplication.dateSortMode = (int) (adLimit + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Runs last so it sees the notice fields set above. For status 1 or 2 it
                        // may finish this activity while onCreate is still running.
                        handleServerNotice();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                // With a cache present, a single read of the ChangeFLAG reference is requested.
                // DateChangeFlagListener receives it together with the same preferences.
                FirebaseDatabase.getInstance().getReference("ChangeFLAG").addListenerForSingleValueEvent(new DateChangeFlagListener(DateActivity.this, share));
            } else {
                // With no cache, a single read of a different reference goes to
                // DateRemoteConfigListener, which receives the preferences and this activity.
                FirebaseDatabase.getInstance().getReference("update_1_9_0").addListenerForSingleValueEvent(new DateRemoteConfigListener(DateActivity.this, share, DateActivity.this));
            }
        } else {
            try {
                // When a notice is already set, the cache isn't read, but the more-apps banner
                // still follows the current previewEnabled.
                if (MyApplication.previewEnabled) {
                    Animation animation1 = AnimationUtils.loadAnimation(DateActivity.this, R.anim.anim_left);
                    adsLayout.startAnimation(animation1);
                    adsLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DateActivity.this, MoreActivity.class));
            }
        });
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        // Each loader stores its cursor under its id, then buildMediaList runs. The first result
        // finds the other cursor still null and only triggers an empty rescan; the second builds
        // the grid. Unknown ids return before any work.
        switch (loader.getId()) {
            case 1000:
                imageCursor = (Cursor) cursor;
                break;
            case 1100:
                videoCursor = (Cursor) cursor;
                break;
            default:
                return;
        }
        buildMediaList();
    }

    /**
     * Sends the URIs in one ACTION_SEND_MULTIPLE intent with a wildcard type and a fixed subject.
     * The URIs are content URIs from the media store, so the receiving app reads them through the
     * resolver. uriQuery only chooses between two branches that build the same intent.
     */
    public void shareItems(String uriQuery, ArrayList<Uri> uris) {
        try {
            if (uriQuery.equalsIgnoreCase("")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                intent.setType("*/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                setSelectionMode(false);
                startActivity(intent);
                // appOpenAdAllowed is cleared after the share intent starts, the same way an ad
                // click clears it.
                MyApplication.appOpenAdAllowed = false;
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                intent.setType("*/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                setSelectionMode(false);
                startActivity(intent);
                MyApplication.appOpenAdAllowed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Selection mode is left here too, so it is left even when starting the intent threw
            // above.
            setSelectionMode(false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The current section adapter is set on the grid again, which redraws every cell with the
        // selection cleared.
        gridView.setAdapter(sectionAdapter);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Audio, photos and videos each start their screen with a fade and finish this one. Photos
        // and videos first store screen-open counts of 1 and 2. action_all has no case, so the
        // reselect in onResume only returns true.
        switch (item.getItemId()) {
            case R.id.action_audio:
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                startActivity(audioIntent);
                finish();
                break;
            case R.id.action_photos:
                MyApplication.setAppScreenOpenCount(DateActivity.this, 1);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                startActivity(photosIntent);
                finish();
                break;
            case R.id.action_videos:
                MyApplication.setAppScreenOpenCount(DateActivity.this, 2);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                startActivity(videosIntent);
                finish();
                break;
        }
        return true;
    }

    public boolean hasStoragePermission() {
        // Below API 23 permissions are granted at install, so only newer systems check. Any
        // exception counts as denied.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Merges both cursors into items and rebuilds the grid. It is called from onLoadFinished on
     * the main thread, where runOnUiThread runs its action at once. So every nested block below
     * runs inline and in order: image rows, then video rows, then sort and sections, then the
     * adapter.
     */
    public final void buildMediaList() {
        // Paths of zero-size rows from either cursor. They are handed to the system scanner at the
        // end, even when the cursors were not ready and the list is empty.
        final ArrayList<String> emptyFiles = new ArrayList<>();
        if (imageCursor != null && videoCursor != null) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // With an empty cursor, moveToFirst returns false but the do-while
                            // still runs once. That read throws, the inner catch returns, and
                            // nothing is added.
                            imageCursor.moveToFirst();
                            // The size and data column indexes are looked up once per cursor. The
                            // other columns are resolved again on each row.
                            final int sizeColumn = imageCursor.getColumnIndex("_size");
                            final int dataColumn = imageCursor.getColumnIndex("_data");
                            do {
                                try {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String path;
                                            try {
                                                path = imageCursor.getString(dataColumn);
                                                // zero-byte entries are only rescanned, not listed
                                                if (imageCursor.getLong(sizeColumn) <= 0L) {
                                                    emptyFiles.add(path);
                                                    return;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                return;
                                            }
                                            try {
                                                int height = imageCursor.getInt(imageCursor.getColumnIndex("height"));
                                                int width = imageCursor.getInt(imageCursor.getColumnIndex("width"));
                                                // The content URI is the collection URI plus the row
                                                // id. Example: id 42 gives the images collection URI
                                                // followed by /42. Delete and share use this URI,
                                                // not the file path.
                                                Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"
                                                        + imageCursor.getString(imageCursor.getColumnIndex("_id")));
                                                // Type 1 marks an image. PhotoAdapter shows the play
                                                // badge only for type 2, and HideItemsTask sends
                                                // type 1 to the photo folder.
                                                allItems.add(new MediaItem(uri, path, "1",
                                                        Long.valueOf(imageCursor.getLong(imageCursor.getColumnIndex("datetaken"))),
                                                        height, width));
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } while (imageCursor.moveToNext());
                        } catch (Exception e) {
                        }
                    }
                });
                // The image cursor is closed right after its rows are read. The loader is not
                // told, so a later reload restarts the loaders.
                imageCursor.close();
            } catch (Exception e) {
            }
            if (videoCursor != null) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                videoCursor.moveToFirst();
                                final int sizeColumn = videoCursor.getColumnIndex("_size");
                                final int dataColumn = videoCursor.getColumnIndex("_data");
                                do {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                String path = videoCursor.getString(dataColumn);
                                                // Video rows follow the image rule: rows with a
                                                // positive size become type 2 items, and zero or
                                                // negative sizes go to emptyFiles.
                                                if (videoCursor.getLong(sizeColumn) > 0L) {
                                                    try {
                                                        int height = videoCursor.getInt(videoCursor.getColumnIndex("height"));
                                                        int width = videoCursor.getInt(videoCursor.getColumnIndex("width"));
                                                        Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"
                                                                + videoCursor.getString(videoCursor.getColumnIndex("_id")));
                                                        allItems.add(new MediaItem(uri, path, "2",
                                                                Long.valueOf(videoCursor.getLong(videoCursor.getColumnIndex("datetaken"))),
                                                                height, width));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    emptyFiles.add(path);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } while (videoCursor.moveToNext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                }
                videoCursor.close();
            }
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // MediaDateComparator sets the order of the merged images and videos. The
                        // grouping below adds a header only when the label changes, so equal dates
                        // must be adjacent.
                        Collections.sort(allItems, new MediaDateComparator());
                        items = new ArrayList<>();
                        String lastHeader = "";
                        for (int i = 0; i < allItems.size(); i++) {
                            Date date = new Date(allItems.get(i).dateTaken);
                            String header = new SimpleDateFormat("dd MMM yyyy").format(date);
                            if (DateUtils.isToday(date.getTime())) {
                                header = "Today";
                            }
                            if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
                                header = "Yesterday";
                            }
                            // Each entry is copied into a new MediaItem, so every item starts with
                            // its selected flag false after a reload.
                            MediaItem item = new MediaItem(allItems.get(i).uri, allItems.get(i).path,
                                    allItems.get(i).mediaType, allItems.get(i).dateTaken,
                                    allItems.get(i).height, allItems.get(i).width);
                            // The label is kept on the item. The header list itself comes from
                            // sections, not from this field.
                            item.sectionLabel = header;
                            items.add(item);
                            if (!lastHeader.equalsIgnoreCase(header)) {
                                // i is the index in the sorted list, which matches the item's
                                // position in items. Example: three photos from today and one from
                                // yesterday give sections at 0 with Today and at 3 with Yesterday.
                                sections.add(new SectionedGridAdapter.Section(i, header));
                                lastHeader = header;
                            }
                        }
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int columns = MyApplication.selectedGridColumns;
                        if (columns == 0) {
                            // A stored value of 0 lets ActivityUtils choose the column count from
                            // the number of items.
                            columns = ActivityUtils.getColumnCount(items.size());
                        }
                        gridView.setNumColumns(columns);
                        try {
                            // A new PhotoAdapter starts with selectionMode false. The section
                            // adapter is given the sections array before updateSections and before
                            // it is set on the grid.
                            photoAdapter = new PhotoAdapter();
                            sectionAdapter = new SectionedGridAdapter(getApplicationContext(), photoAdapter, R.layout.grid_item_header, R.id.header_layout, R.id.header, themeColor);
                            sectionAdapter.setGridView(gridView);
                            sectionAdapter.sections = sections.toArray(new SectionedGridAdapter.Section[0]);
                            sectionAdapter.updateSections();
                            gridView.setAdapter(sectionAdapter);
                            allItems = new ArrayList<>();
                            sections = new ArrayList<>();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Zero-size files collected above go to the system scanner so the media store can look
            // at them again. The callback ignores each result.
            String[] paths = emptyFiles.toArray(new String[emptyFiles.size()]);
            try {
                MediaScannerConnection.scanFile(getApplicationContext(), paths, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // An image load clears sections and allItems first, since buildMediaList appends to both.
        // Both queries take every column and sort by datetaken, newest first; the order shown is
        // still set by the sort in buildMediaList.
        if (id == 1000) {
            sections.clear();
            allItems.clear();
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, "datetaken DESC");
        }
        if (id == 1100) {
            return new CursorLoader(getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, "datetaken DESC");
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // A reset of either media loader cancels any load still running. The cursors stored in the
        // fields are left for the reload paths to close.
        if (loader.getId() == 1000 || loader.getId() == 1100) {
            loader.cancelLoad();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1200 is the storage request from onCreate. When granted, the lists are cleared and both
        // loaders start. When denied, the snackbar's OK opens this app's details page in system
        // settings.
        if (requestCode == 1200) {
            if (hasStoragePermission()) {
                sections.clear();
                allItems.clear();
                getLoaderManager().initLoader(1000, null, this);
                getLoaderManager().initLoader(1100, null, this);
            } else {
                try {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_layout),
                            "First Get Gallery Storage Permission", Snackbar.LENGTH_LONG);
                    snackbar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Each return to this screen marks the all tab again. Since onNavigationItemSelected
            // has no case for it, nothing else happens.
            bottomNav.setSelectedItemId(R.id.action_all);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies or moves the selected items into targetDir off the main thread, then queues every
     * touched path for a rescan. copy or move is read from the outer copyMode field.
     */
    @SuppressLint("StaticFieldLeak")
    public class MoveCopyTask extends AsyncTask {
        public final DateActivity activity = DateActivity.this;
        public String targetDir;
        public ArrayList<MediaItem> selectedItems;
        /**
         * attempts and duplicateIndex are counters for getUniqueFile. They are set to zero around
         * each file, so suffix numbering restarts from (0) for every file.
         */
        public int attempts;
        public int duplicateIndex;
        /**
         * Every path to rescan. It holds new files, the removed file found in the target folder,
         * in copy mode also each source, and after the run the moved sources.
         */
        public ArrayList<String> newPaths;
        /**
         * Sources of successful moves, merged into newPaths in onPostExecute so the scan sees both
         * old and new locations.
         */
        public ArrayList<String> originalPaths;
        /**
         * Set when a rename or a copy fails. The loop carries on with the other files either way.
         */
        public boolean failed = false;

        @Override
        public Object doInBackground(Object[] objects) {
            int i;
            // The selection is gathered on the background thread from the outer items list when
            // the task runs, not when it is created.
            for (i = 0; i < items.size(); i++) {
                if (items.get(i).selected) {
                    selectedItems.add(items.get(i));
                }
            }

            // If the folder doesn't exist, listFiles returns null and the catch below skips the
            // single-file check.
            File targetFolder = new File(targetDir);
            try {
                // a target folder holding only one of these files has it removed first
                if (targetFolder.listFiles().length == 1) {
                    File onlyFile = targetFolder.listFiles()[0].getAbsoluteFile();
                    if ((onlyFile.getName().equalsIgnoreCase("Xnak2p12fom_l082.png")
                            || onlyFile.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4"))
                            && onlyFile.exists()) {
                        onlyFile.delete();
                        // The removed file's path is queued for the rescan as well.
                        newPaths.add(onlyFile.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Move mode renames each file into the target. It needs the source to exist, the
                // target folder to exist and the source to lie under storageRoot.
                if (!copyMode) {
                    for (i = 0; i < selectedItems.size(); i++) {
                        try {
                            File source = new File(selectedItems.get(i).path);
                            if (source.exists()) {
                                if (targetFolder.exists()) {
                                    try {
                                        if (source.getAbsolutePath().startsWith(storageRoot.getAbsolutePath())) {
                                            // The target keeps the source file name, and
                                            // getUniqueFile adds a numbered suffix when that name
                                            // is taken. Example: moving a.jpg into its own folder
                                            // finds the name taken by the source itself and
                                            // renames it to a(0).jpg.
                                            File target = new File(targetFolder + "/" + source.getName());
                                            attempts = 0;
                                            duplicateIndex = 0;
                                            target = getUniqueFile(target);
                                            // renameTo returns false when the move can't happen,
                                            // for example across file systems. That marks the task
                                            // failed, and the loop goes on to the next file.
                                            if (source.renameTo(target)) {
                                                newPaths.add(target.getAbsolutePath());
                                                originalPaths.add(source.getAbsolutePath());
                                            } else {
                                                failed = true;
                                            }
                                        }
                                    } catch (Exception e2) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Move mode returns here and never reaches the copy loop.
                    return null;
                }
                for (i = 0; i < selectedItems.size(); i++) {
                    try {
                        File source = new File(selectedItems.get(i).path);
                        if (source.exists()) {
                            if (targetFolder.exists()) {
                                try {
                                    if (source.getAbsolutePath().startsWith(storageRoot.getAbsolutePath())) {
                                        File target = new File(targetFolder + "/" + source.getName());
                                        // Copying a file onto its own path is skipped, comparing
                                        // ignoring case, so a file already in the target folder is
                                        // not duplicated.
                                        if (!target.getAbsolutePath().equalsIgnoreCase(source.getAbsolutePath())) {
                                            try {
                                                target = getUniqueFile(target);
                                                // The counters are reset after getUniqueFile here,
                                                // which still leaves both at zero for the next file.
                                                attempts = 0;
                                                duplicateIndex = 0;
                                                // copyFile already queues the source and the target,
                                                // and the target is queued again here.
                                                if (copyFile(source, target)) {
                                                    newPaths.add(target.getAbsolutePath());
                                                }
                                            } catch (Exception e3) {
                                                e3.printStackTrace();
                                            }
                                        }
                                    }
                                } catch (Exception e4) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after the background work. The rescan is requested before the
         * toast, and ResetRunnable is posted one second later.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            newPaths.addAll(originalPaths);
            mediaScanHelper.scan(newPaths);

            // A run with any failed file shows no toast at all.
            if (!copyMode && !failed) {
                Toast.makeText(getApplicationContext(), "Items Move Successfully", Toast.LENGTH_LONG).show();
            } else if (copyMode && !failed) {
                Toast.makeText(getApplicationContext(), "Items Paste Successfully", Toast.LENGTH_LONG).show();
            }

            new Handler().postDelayed(new ResetRunnable(this), 1000);
        }

        /**
         * Lists start empty and both counters at zero. The target folder path is taken as given
         * and is not checked until doInBackground.
         */
        public MoveCopyTask(String targetDir) {
            this.newPaths = new ArrayList();
            this.originalPaths = new ArrayList();
            this.selectedItems = new ArrayList();
            this.duplicateIndex = 0;
            this.attempts = 0;
            this.targetDir = targetDir;
        }

        /**
         * Streams the file through a 64 KiB direct buffer. Each read fills the buffer, flip
         * readies it for draining, write empties it and clear readies it for the next read. Both
         * source and destination are queued for the rescan once the whole file is copied; a failed
         * read or write ends the copy, deletes the part written, queues neither and returns false.
         */
        public final boolean copyFile(File source, File dest) {
            // Both streams close through try-with-resources, even when the copy throws.
            try (FileInputStream inStream = new FileInputStream(source); FileOutputStream outStream = new FileOutputStream(dest)) {
                System.currentTimeMillis();
                FileChannel inChannel = inStream.getChannel();
                FileChannel outChannel = outStream.getChannel();
                ByteBuffer buffer = ByteBuffer.allocateDirect(65536);
                while (inChannel.read(buffer) != -1) {
                    buffer.flip();
                    while (buffer.hasRemaining()) outChannel.write(buffer);
                    buffer.clear();
                }
                outChannel.close();
                inChannel.close();
                System.currentTimeMillis();
                newPaths.add(source.getAbsolutePath());
                newPaths.add(dest.getAbsolutePath());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                dest.delete();
                failed = true;
                return false;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the file unchanged when nothing exists at its path. Otherwise it builds
         * name(index).ext and calls itself until a free name is found. Example with a.jpg and
         * a(0).jpg both present: a(0).jpg is tried and found taken, so (0) is stripped back to
         * a.jpg; the next pass tries a(1).jpg and returns it if free.
         */
        public final File getUniqueFile(File file) {
            this.attempts++;
            if (file.exists()) {
                try {
                    // The extension is everything after the last dot, and the base name below is
                    // everything before it.
                    String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String fileName = file.getName();
                    try {
                        if (file.getName().lastIndexOf(".") >= 0) {
                            fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String newIndex = "";
                    // newIndex ends as the current duplicateIndex in parentheses, and the index is
                    // raised afterwards so the next pass tries the next number.
                    for (int j = 0; j < this.attempts; j++) {
                        try {
                            newIndex = "(" + this.duplicateIndex + ")";
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    this.duplicateIndex++;
                    File newFile = new File(file.getParent() + "/" + fileName + newIndex + "." + extension);
                    if (newFile.exists()) {
                        try {
                            // A taken candidate has its suffix removed, so the next pass adds the
                            // next index to the bare name instead of stacking suffixes such as
                            // a(0)(1).
                            newFile = new File(newFile.getAbsolutePath().replace(newIndex, ""));
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }
                    return getUniqueFile(newFile);
                } catch (Exception e222) {
                    e222.printStackTrace();
                }
            }
            return file;
        }
    }

    /**
     * Moves the selected items into hidden photo and video folders under external storage, keeping
     * their names unless taken, then rescans the old and new paths.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class HideItemsTask extends AsyncTask {
        public final DateActivity activity = DateActivity.this;
        public int attempts;
        public int duplicateIndex;
        public ArrayList<String> newPaths;
        public ArrayList<String> originalPaths;
        public ArrayList<MediaItem> selectedItems;

        @Override
        public Object doInBackground(Object[] objects) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).selected) {
                    selectedItems.add(items.get(i));
                }
            }
            // mkdirs creates any missing parent folders. The hidden folder sits under the external
            // storage root, and its dot prefix hides it from listings that skip dot files.
            File photoDir = new File(Environment.getExternalStorageDirectory() + "/.hd.photo.android.apps.gallery/.Photos/");
            if (!photoDir.exists()) {
                photoDir.mkdirs();
                photoDir.mkdir();
            }
            File videoDir = new File(Environment.getExternalStorageDirectory() + "/.hd.photo.android.apps.gallery/.Videos/");
            if (!videoDir.exists()) {
                videoDir.mkdirs();
                videoDir.mkdir();
            }
            try {
                for (int i2 = 0; i2 < selectedItems.size(); i2++) {
                    File hideFolder;
                    try {
                        File source = new File(selectedItems.get(i2).path);
                        // Type 1 goes to the photo folder, and anything else, type 2 included,
                        // goes to the video folder.
                        if (selectedItems.get(i2).mediaType.equalsIgnoreCase("1")) {
                            hideFolder = photoDir;
                        } else {
                            hideFolder = videoDir;
                        }
                        if (source.exists()) {
                            if (hideFolder.exists()) {
                                try {
                                    // As in MoveCopyTask, only files under storageRoot are hidden.
                                    // Each target keeps the source name and gets a numbered suffix
                                    // when taken.
                                    if (source.getAbsolutePath().startsWith(storageRoot.getAbsolutePath())) {
                                        File target = new File(hideFolder + "/" + source.getName());
                                        attempts = 0;
                                        duplicateIndex = 0;
                                        target = getUniqueFile(target);
                                        // A failed rename is skipped without notice. This task
                                        // keeps no failure flag and shows no toast.
                                        if (source.renameTo(target)) {
                                            newPaths.add(target.getAbsolutePath());
                                            originalPaths.add(source.getAbsolutePath());
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            return null;
        }

        // Runs on the main thread. Old and new paths are rescanned together, and HideItemsRunnable
        // is posted one second later.
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            newPaths.addAll(originalPaths);
            mediaScanHelper.scan(newPaths);
            new Handler().postDelayed(new HideItemsRunnable(this), 1000);
        }

        public HideItemsTask() {
            this.originalPaths = new ArrayList<>();
            this.newPaths = new ArrayList<>();
            this.selectedItems = new ArrayList<>();
            this.duplicateIndex = 0;
            this.attempts = 0;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        // Same renaming as MoveCopyTask's getUniqueFile. Example: hiding b.mp4 when the video
        // folder already holds b.mp4 gives b(0).mp4; if that is taken as well, the next pass tries
        // b(1).mp4.
        public final File getUniqueFile(File file) {
            File f = file;
            this.attempts++;
            if (f.exists()) {
                try {
                    String extension = f.getName().substring(f.getName().lastIndexOf(".") + 1);
                    String fileName = f.getName();
                    String counter = "";
                    try {
                        if (f.getName().lastIndexOf(".") >= 0) {
                            fileName = f.getName().substring(0, f.getName().lastIndexOf("."));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < this.attempts; i++) {
                        try {
                            counter = "(" + this.duplicateIndex + ")";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    this.duplicateIndex++;
                    File newFile = new File(f.getParent() + "/" + fileName + counter + "." + extension);
                    if (newFile.exists()) {
                        try {
                            newFile = new File(newFile.getAbsolutePath().replace(counter, ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return getUniqueFile(newFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return file;
        }
    }

    /**
     * One grid entry: content URI, file path, type 1 for an image or 2 for a video, datetaken in
     * milliseconds as a boxed Long, pixel height and width, and the selection flag.
     */
    public class MediaItem {
        public Uri uri;
        public String path, sectionLabel;
        public String mediaType;
        public int height, width;
        public Long dateTaken;
        /**
         * Toggled by taps in selection mode and by selectAll, and cleared when selection mode
         * ends. Delete, share, move, copy and hide act only on items with this flag set.
         */
        public boolean selected = false;


        public MediaItem(Uri uri, String path, String type, Long dateTaken, int h, int w) {
            this.uri = uri;
            this.path = path;
            this.sectionLabel = sectionLabel;
            this.mediaType = type;
            this.dateTaken = dateTaken;
            this.height = h;
            this.width = w;
        }

    }

    /**
     * Binds items to grid cells, and SectionedGridAdapter wraps it to add the date headers.
     * selectionMode decides whether a tap toggles selection or opens the viewer.
     */
    public class PhotoAdapter
            extends BaseAdapter {
        public View placeholderView;
        public boolean selectionMode = false;
        /**
         * Holder of the cell bound most recently. getView reassigns it on every call.
         */
        public PhotoAdapter.ViewHolder viewHolder;

        public LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        public PhotoAdapter() {
            this.placeholderView = this.inflater.inflate(R.layout.list_item_photo, null);
        }

        /**
         * Marks every item, including any outside storageRoot, and sets the title to the total
         * count.
         */
        public void selectAll() {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).selected = true;
            }
            countText.setText(new StringBuilder("").append(items.size()).toString());
            notifyDataSetChanged();
        }

        /**
         * URIs come back in grid order, and the list is empty when nothing is selected.
         */
        public ArrayList<Uri> selectedUris() {
            ArrayList<Uri> uris = new ArrayList();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).selected) {
                    uris.add(items.get(i).uri);
                }
            }
            return uris;
        }

        @Override
        public int getCount() {
            try {
                return items.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Recycled cells reuse their holder from the tag, so only new cells inflate the layout
            // and look up their views.
            if (view == null) {
                view = this.inflater.inflate(R.layout.list_item_photo, null);
                PhotoAdapter.ViewHolder holder = new PhotoAdapter.ViewHolder();
                holder.imageView = view.findViewById(R.id.ivPhoto);
                holder.checkView = view.findViewById(R.id.rememberMeCheckBox);
                holder.playView = view.findViewById(R.id.ivVideoPlay);
                this.viewHolder = holder;
                view.setTag(this.viewHolder);
            } else {
                this.viewHolder = (PhotoAdapter.ViewHolder) view.getTag();
            }
            final MediaItem item = items.get(position);
            try {
                // Each cell loads the item's content URI with the theme thumbnail shown until the
                // image is ready. A load error thrown here is swallowed, and the cell keeps
                // whatever it showed before.
                Glide.with(getApplicationContext()).load(item.uri).thumbnail(thumbRequest).into(this.viewHolder.imageView);
            } catch (Exception e) {
            }
            try {
                if (item.mediaType.equalsIgnoreCase("2")) {
                    this.viewHolder.playView.setVisibility(View.VISIBLE);
                } else {
                    this.viewHolder.playView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The check mark shows only when selection mode is on and the item is selected, so
            // flags left set outside the mode stay hidden.
            if (this.selectionMode && item.selected) {
                this.viewHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                this.viewHolder.checkView.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // In selection mode a tap flips the item's flag and its check mark. Then the
                    // selected items are counted across the whole list.
                    if (PhotoAdapter.this.selectionMode) {
                        if (item.selected) {
                            items.get(position).selected = false;
                            viewHolder.checkView.setVisibility(View.GONE);
                        } else {
                            items.get(position).selected = true;
                            viewHolder.checkView.setVisibility(View.VISIBLE);
                        }
                        int count = 0;
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).selected) {
                                count++;
                            }
                        }
                        // Deselecting the last item leaves selection mode; otherwise the title
                        // shows the count.
                        if (count == 0) {
                            setSelectionMode(false);
                        } else {
                            countText.setText("" + count);
                            notifyDataSetChanged();
                        }
                    } else if (MyApplication.mediaSortMode < MyApplication.layoutMode) {
                        MyApplication.mediaSortMode = MyApplication.mediaSortMode + 1;
                        try {
                            Intent intent = new Intent(getApplicationContext(), DateViewrActivity.class);
                            intent.putExtra("itemposition", position);
                            intent.putExtra("imagepath", items.get(position).path);
                            startActivityForResult(intent, 17);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (MyApplication.bannerAdEnabled) {
                        if (MyApplication.lockerAdEnabled) {
                            final InterstitialAd mInterstitialAd = AdManager.interstitialAd;
                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdOpened() {
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        MyApplication.appOpenAdAllowed = false;
                                    }

                                    @Override
                                    public void onAdLeftApplication() {
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        // The tap counter goes back to zero only after an
                                        // interstitial closes, which restarts the run of direct
                                        // opens.
                                        MyApplication.mediaSortMode = 0;
                                        AdManager.loadInterstitialAd(DateActivity.this);
                                        try {
                                            Intent intent = new Intent(getApplicationContext(), DateViewrActivity.class);
                                            intent.putExtra("itemposition", position);
                                            intent.putExtra("imagepath", items.get(position).path);
                                            // The viewer gets the position and path, and its
                                            // result returns with code 17 to onActivityResult.
                                            startActivityForResult(intent, 17);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                    }
                                });
                                mInterstitialAd.show();
                            } else {
                                AdManager.loadInterstitialAd(DateActivity.this);
                                try {
                                    Intent intent = new Intent(getApplicationContext(), DateViewrActivity.class);
                                    intent.putExtra("itemposition", position);
                                    intent.putExtra("imagepath", items.get(position).path);
                                    startActivityForResult(intent, 17);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                Intent intent = new Intent(getApplicationContext(), DateViewrActivity.class);
                                intent.putExtra("itemposition", position);
                                intent.putExtra("imagepath", items.get(position).path);
                                startActivityForResult(intent, 17);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    // A long press turns selection mode on, then clicks the same cell, so the
                    // click path toggles the pressed item into the selection and sets the count.
                    setSelectionMode(true);
                    v.performClick();
                    return true;
                }
            });
            return view;
        }

        /**
         * Views of one grid cell: the thumbnail, the check mark and the video play badge.
         */
        public class ViewHolder {
            public ImageView imageView, checkView, playView;
        }
    }

}

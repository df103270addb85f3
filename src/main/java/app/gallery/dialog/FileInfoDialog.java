/*
 * Shows a full-screen dialog with one file's details. onCreateDialog first restores path, uri and
 * the hidden flag from saved state, then turns a uri into a filesystem path through the content
 * resolver, builds a File and fills four text views from it. The constructors and
 * onSaveInstanceState keep those three fields in step, so a rebuilt dialog shows the same file.
 */
package app.gallery.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import hd.photo.android.apps.gallery.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.gallery.util.SizeUnit;

/**
 * Shows the name, path, size and modified date of a file given either by path or by content uri.
 * Both, and the hidden flag, are kept in the saved state, so a recreated dialog shows the same file.
 */
@SuppressLint("ValidFragment")
public class FileInfoDialog extends DialogFragment {
    public Button okButton;
    public String path;
    public boolean hidden = false;
    /**
     * Only one of path and uri is expected to be set; onCreateDialog takes the uri branch whenever
     * uri is non-null.
     */
    public Uri uri;

    public Dialog dialog;
    public Activity activity;

    @Override
    @SuppressLint("SetTextI18n")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On recreation the no-arg constructor runs, so these three fields stay empty until they
        // are copied back from the bundle written by onSaveInstanceState.
        if (savedInstanceState != null) {
            this.path = savedInstanceState.getString("path");
            this.uri = savedInstanceState.getParcelable("uri");
            this.hidden = savedInstanceState.getBoolean("hidden");
        }
        this.activity = getActivity();
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_information);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(this.dialog.getWindow().getAttributes());
        // The window fills the screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.dialog.getWindow().setAttributes(layoutParams);
        this.okButton = (Button) this.dialog.findViewById(R.id.btn_ok);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileInfoDialog.this.dismiss();
            }
        });
        // Giving the background view a listener makes it clickable, so taps on it are taken there
        // and do nothing.
        this.dialog.findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        TextView tvName = (TextView) this.dialog.findViewById(R.id.tv_name);
        TextView tvPath = (TextView) this.dialog.findViewById(R.id.tv_path);
        TextView tvSize = (TextView) this.dialog.findViewById(R.id.tv_size);
        TextView tvDate = (TextView) this.dialog.findViewById(R.id.tv_date);

        File file = null;
        String str = "";
        if (this.uri == null) {
            file = new File(path);
        } else {
            ContentResolver contentResolver = getActivity().getContentResolver();
            Cursor cursor = null;
            try {
                // A null projection returns every column, and only the "_data" value of the first
                // row is read as the path. Any failure, such as a null cursor or no rows, is
                // logged and leaves the path empty.
                cursor = contentResolver.query(this.uri, null, null, null, null);
                int columnIndex = cursor.getColumnIndex("_data");
                cursor.moveToFirst();
                str = cursor.getString(columnIndex);
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                str = "";
            }
            file = new File(str);
        }
        // The views are filled in order, so a throw partway through leaves only the later ones
        // unset.
        try {
            SizeUnit sizeUnit = SizeUnit.KB;
            SizeUnit sizeUnit2 = SizeUnit.MB;
            SizeUnit sizeUnit3 = SizeUnit.GB;
            // Each count is an integer division cast to int, so fractions are dropped and a file
            // under one KB shows "0Kb". The next unit is used only when the count is strictly
            // above 1024, so a count of exactly 1024 KB still shows "1024Kb".
            str = (((int) (file.length() / sizeUnit.bytes)) > 1024 ?
                    ((int) (file.length() / sizeUnit2.bytes)) > 1024 ?
                            (((int) (file.length() / sizeUnit3.bytes)) + "Gb") :
                            (((int) (file.length() / sizeUnit2.bytes)) + "Mb") :
                    (((int) (file.length() / sizeUnit.bytes)) + "Kb"));
            tvName.setText(file.getName());
            // hidden is set only by the path constructor (and kept in the saved state), so
            // path-based files show "Hidden Content" in place of their location.
            tvPath.setText(hidden ? "Hidden Content" : file.getAbsolutePath());
            tvSize.setText(str);
            // For a file that does not exist, length() gave 0 and lastModified() gives 0, so the
            // size reads "0Kb" and the time shown is the epoch start.
            long lastModified = file.lastModified();
            Date date = new Date(lastModified);
            // No locale is passed, so month names follow the default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM yyyy,hh:mm");
            tvDate.setText(simpleDateFormat.format(date));
        } catch (Exception e) {
            // the details are left empty when they cannot be read
        }

        return this.dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones read back at the start of onCreateDialog.
        outState.putString("path", this.path);
        outState.putParcelable("uri", this.uri);
        outState.putBoolean("hidden", this.hidden);
    }

    /**
     * Used when the system recreates the fragment; the fields then come from the saved state.
     */
    public FileInfoDialog() {
    }

    @SuppressLint("ValidFragment")
    public FileInfoDialog(String path) {
        // Path-based dialogs always hide the location, while uri-based ones show it.
        this.hidden = true;
        this.path = path;
    }

    @SuppressLint("ValidFragment")
    public FileInfoDialog(Uri uri) {
        this.uri = uri;
    }
}

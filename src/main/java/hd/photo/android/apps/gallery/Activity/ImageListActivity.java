/*
 * Shows the images of one folder in a grid and lets the user select them to share, delete, copy,
 * move or hide. The folder arrives in the launching intent. A CursorLoader with id 225 queries the
 * image MediaStore, onLoadFinished filters the rows into imageItems, and ImageAdapter draws that
 * list and keeps each item's selected flag. Copy, move and hide run in AsyncTasks that read the
 * shared selectedItems snapshot and the isCopy flag, then pass every touched path to mediaScanner;
 * when a scan or task ends, the selection is cleared and loader 225 is destroyed and restarted so
 * the grid reloads. hasChanges records any edit and decides the result sent back on exit.
 */
package hd.photo.android.apps.gallery.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.gallery.dialog.DeleteConfirmDialog;
import app.gallery.dialog.FolderPickerDialog;
import app.gallery.dialog.GridSortDialog;

import utils.ActivityUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import gallery.listeners.ImageHideCompleteTask;
import gallery.listeners.ImageListNativeAdsTask;
import gallery.listeners.ImageListScanListener;
import gallery.listeners.ImageListSmallAdsTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import ads.AdManager;
import media.MediaScanHelper;
import media.MediaScanListener;

import model.MediaItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;

/**
 * Registered as the click listener for the toolbar buttons in onCreate, and as the LoaderCallbacks
 * for loader 225 in onResume, onRequestPermissionsResult and the reload steps after scans and
 * tasks.
 */
public class ImageListActivity extends AppCompatActivity implements
LoaderManager.LoaderCallbacks,View.OnClickListener{

	
public TextView titleView;
public File sdCardRoot;
/**
 * Folder name from the intent extra "directoryname"; onLoadFinished keeps only rows whose parent
 * folder has this name, ignoring case.
 */
public String directoryName;
public RequestOptions imageOptions;
public RequestBuilder<Drawable> thumbnailRequest;
public GridView gridView;
public ImageAdapter adapter;
/**
 * The list ImageAdapter reads directly. onCreateLoader and onLoadFinished replace it with a new
 * list rather than clearing it, and the adapter sees the new one at its next getCount.
 */
public ArrayList<MediaItem> imageItems = new ArrayList<MediaItem>();
public ImageView shareButton;
public ImageView deleteButton;
public ImageView checkAllButton;
public ImageView moreButton;
public ImageView backButton;
public ImageView logoView;
	/**
	 * Folder path from the extra "listdata". It is the LIKE pattern of the query, the title
	 * whenever nothing is selected, and the path tested before a delete is allowed.
	 */
	public String listPath ="";
	/**
	 * Set by the folder picker just before FileTransferTask starts; the task reads it in both
	 * doInBackground and onPostExecute to choose copy or move and the toast shown.
	 */
	public boolean isCopy=true;
	/**
	 * Cleared by the first onLoadFinished that starts an ad task, so later reloads start none.
	 */
	public boolean firstLoad = true;
	public MediaScanHelper mediaScanner;
	
	/**
	 * Set by any delete, copy, move, hide or finished scan; onBackPressed turns it into RESULT_OK,
	 * and into RESULT_CANCELED when it stays false.
	 */
	public boolean hasChanges = false;
	/**
	 * Snapshot of the selected items taken when copy, move or hide is picked. The tasks iterate
	 * this list off the UI thread, so a reload that replaces imageItems doesn't change what they
	 * work on.
	 */
	public ArrayList<MediaItem> selectedItems = new ArrayList<MediaItem>();
	/**
	 * Follows the viewer's last result code; onResume only starts loader 225 while it is true.
	 */
	public boolean isMoreAllowed=true;
	
	
	/**
	 * Only sets the flags; each caller must call notifyDataSetChanged and update the title and
	 * check icon itself.
	 */
	public void selectAll(){
		for(int b=0;b<imageItems.size();b++){
			imageItems.get(b).selected=true;
		}
	}
	
	
	
	@Override
	public void onClick(View view) {
		// Dispatches clicks from the back, more, delete, share and check-all buttons registered in
		// onCreate.
		switch (view.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
			case R.id.iv_more:
				PopupMenu popupMenu = new PopupMenu(this, view);
				// The menu depends on selection mode: with a selection it offers copy, move, hide
				// and select all; without one, only the column setting.
				if (adapter.selectionMode) {
					popupMenu.inflate(R.menu.menu_option);
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
								default:
									break;
								case R.id.cab_copy:
									// A fresh snapshot each time, so items chosen for an earlier
									// operation don't carry over.
									selectedItems = new ArrayList<MediaItem>();
									for (int y = 0; y < imageItems.size(); y++) {
										if (imageItems.get(y).selected){
											selectedItems.add(imageItems.get(y));
										}
									}
									android.app.DialogFragment fd = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {

										@Override
										public void onFolderSelected(View view, Dialog dialog, String path) {
											System.out.println("======= ^^^^^ "+path);
											hasChanges=true;
											// isCopy must be set before execute, because the task
											// reads it on its worker thread.
											isCopy = true;
											new FileTransferTask(path).execute();
											dialog.dismiss();
										}
									});
									Bundle bdo = new Bundle();
									// Passes true here and false for move; besides isCopy this is
									// the only difference between the two picker calls.
									bdo.putBoolean("operationStatus", true);
									fd.setArguments(bdo);
									fd.show(getFragmentManager(), "");
									break;
								case R.id.cab_move:
									selectedItems = new ArrayList<MediaItem>();
									for (int u = 0; u < imageItems.size(); u++) {
										if (imageItems.get(u).selected)
											selectedItems.add(imageItems.get(u));
									}
									android.app.DialogFragment fd1;
									fd1 = new FolderPickerDialog(new FolderPickerDialog.FolderSelectListener() {

										@Override
										public void onFolderSelected(View view, Dialog dialog, String path) {
											isCopy = false;
											hasChanges=true;
											new FileTransferTask(path).execute();
											dialog.dismiss();
										}
									});
									Bundle bdo1 = new Bundle();
									bdo1.putBoolean("operationStatus", false);
									fd1.setArguments(bdo1);
									fd1.show(getFragmentManager(), "");
									break;
								case R.id.cab_hide:
									selectedItems = new ArrayList<MediaItem>();
									for (int hh = 0; hh < imageItems.size(); hh++) {
										if (imageItems.get(hh).selected)
											selectedItems.add(imageItems.get(hh));
									}
									// HideTask takes the folder it moves into from onPreExecute,
									// so no picker is needed here.
									hasChanges=true;
									new HideTask().execute();
									break;
								case R.id.cab_select:
									selectAll();
									adapter.notifyDataSetChanged();
									// With everything selected, the title shows the total count,
									// the same as after individual taps.
									titleView.setText("" + imageItems.size());
									checkAllButton.setImageResource(R.drawable.svgmenucheck);
									break;

							}
							return true;
						}
					});
				} else {
					popupMenu.inflate(R.menu.menu_more1);
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem menuItem) {
							if (menuItem.getItemId() == R.id.cab_column){
								new GridSortDialog(new GridSortDialog.SortListener() {
									@Override
									public void onSortChanged(int which) {
										// A stored value of 0 means automatic, so the column count
										// is derived from the number of images; any other value is
										// used as given.
										gridView.setNumColumns(MyApplication.selectedGridColumns == 0
												? ActivityUtils.getColumnCount(imageItems.size())
												: MyApplication.selectedGridColumns);
										adapter.notifyDataSetChanged();
									}
								}).show(getFragmentManager(), "");
							}
							return true;
						}
					});
				}
				popupMenu.show();
				break;
			case R.id.iv_delete:
				File file = new File(listPath);
				// Delete is allowed only when the folder lies under the external storage root. The
				// test compares absolute path strings, so /storage/emulated/0/DCIM passes against
				// the root /storage/emulated/0.
				if(file.getAbsolutePath().startsWith(sdCardRoot.getAbsolutePath())){
				new DeleteConfirmDialog(new DeleteConfirmDialog.ConfirmDialogListener() {

					@Override
					public void onConfirm(View v,Dialog dialog) {
						// paths and uris are filled in step, so index r in both lists names the
						// same item.
						ArrayList<String> paths = new ArrayList<String>();
						ArrayList<Uri> uris = new ArrayList<Uri>();
						for(int i=0;i<imageItems.size();i++){
							if(imageItems.get(i).selected){
								paths.add(imageItems.get(i).path);
								uris.add(imageItems.get(i).uri);
							}
						}
						
						for(int r=0;r<paths.size();r++){
							File _file = new File(paths.get(r));
							// Files already gone are skipped, which leaves their MediaStore row
							// and hasChanges untouched.
							if(_file.exists()){		
			                    hasChanges=true;						
								_file.delete();
								getContentResolver().delete(uris.get(r), null, null);
							}
						}
						
					    // Rescanning the deleted paths leads to onScanFinished, which reloads the
					    // grid; the delayed block below only resets the selection UI.
					    mediaScanner.scan(paths);
						
						// The Handler is created on the main thread, so the reset runs there one
						// second later.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								clearSelection();
								adapter.selectionMode = false;
								setActionButtonsVisible(false);
								File file = new File(listPath);
								titleView.setText(file.getName());
								adapter.notifyDataSetChanged();
								checkAllButton.setImageResource(R.drawable.svgmenuuncheck);
							}
						}, 1000);

						dialog.dismiss();
					}

					@Override
					public void onCancel(View view,Dialog dialog) {
						dialog.dismiss();
					}
				}).show(getFragmentManager(),"");	
	}else{
		Toast.makeText(getApplicationContext(), "can`t modify this file!", Toast.LENGTH_SHORT).show();
	}
				
				break;
			case R.id.iv_share:
				// Content URIs from the MediaStore rows are shared, not file paths.
				ArrayList<Uri> uriList = new ArrayList<Uri>();
				for (int i = 0; i < imageItems.size(); i++){
					if (imageItems.get(i).selected)
						uriList.add(imageItems.get(i).uri);
				}
				// A failure to start the share target is only logged; the selection is still
				// cleared below.
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND_MULTIPLE);
					intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
					intent.setType("image/*");
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
					startActivity(intent);
					// Set after the share screen is launched, so returning from it doesn't trigger
					// an app-open ad.
					MyApplication.appOpenAdAllowed=false;
				} catch (Exception e){
					e.printStackTrace();
				}
				// onClick already runs on the main thread, so runOnUiThread runs this block at
				// once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						clearSelection();
						adapter.selectionMode = false;
						setActionButtonsVisible(false);
						File file = new File(listPath);
						titleView.setText(file.getName());
						adapter.notifyDataSetChanged();
						checkAllButton.setImageResource(R.drawable.svgmenuuncheck);
					}
				});
				break;
			
			case R.id.iv_checkall:
			    // Same steps as the select-all menu entry.
			    selectAll();
				adapter.notifyDataSetChanged();
				titleView.setText("" + imageItems.size());
				checkAllButton.setImageResource(R.drawable.svgmenucheck);
				break;

		}
	}

		
	
		
	
	/**
	 * Only clears the flags; callers handle selectionMode, the buttons, the title and the redraw.
	 */
	public void clearSelection(){
		for (int b=0;b<imageItems.size();b++){
			imageItems.get(b).selected=false;
		}
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Night mode is applied before super.onCreate so the activity is created with the right
		// theme; isDarktheme also picks the thumbnail placeholder below.
		boolean isDarktheme = MyApplication.getInstance().nightMode;
		if (isDarktheme) {
			isDarktheme = true;
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
		} else {
			isDarktheme = false;
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_list);
		// The external storage root every copy, move, hide and delete is checked against.
		sdCardRoot = Environment.getExternalStorageDirectory();
		Intent intent = getIntent();
		directoryName = intent.getStringExtra("directoryname");
		listPath = intent.getStringExtra("listdata");
		checkAllButton = (ImageView)findViewById(R.id.iv_checkall);
		shareButton = (ImageView)findViewById(R.id.iv_share);
		deleteButton = (ImageView)findViewById(R.id.iv_delete);
		moreButton = (ImageView)findViewById(R.id.iv_more);
		logoView = (ImageView)findViewById(R.id.iv_logo);
		backButton = (ImageView)findViewById(R.id.iv_back);
			
		// Caches every decoded variant on disk and center-crops into the cell; Integer.MIN_VALUE
		// is Glide's marker for loading at the original size.
		imageOptions = new RequestOptions()
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.override(Integer.MIN_VALUE, Integer.MIN_VALUE)
		.centerCrop();
		// The theme-matched drawable is shown as the thumbnail while each real image loads.
		if(isDarktheme){
			thumbnailRequest = Glide.with(getApplicationContext())
			.load(Integer.valueOf(R.drawable.ic_dark_theme_thumb))
			.apply(imageOptions);
		}else{
			thumbnailRequest = Glide.with(getApplicationContext())
					.load(Integer.valueOf(R.drawable.ic_light_theme_thumb))
					.apply(imageOptions);
		}

		gridView = findViewById(R.id.directories_grid);
		// The column count is set again after each load in onLoadFinished, where a stored 0 is
		// turned into an automatic count.
		try {
			gridView.setNumColumns(MyApplication.selectedGridColumns);
		} catch (Exception e4) {
			e4.printStackTrace();
		}
		
		// Built with the application context, which is enough for inflating the cells.
		adapter = new ImageAdapter(getApplicationContext());
		gridView.setAdapter(adapter);
		File f = new File(listPath);
		titleView = findViewById(R.id.tv_title);
		titleView.setText(f.getName());

		// One scanner serves delete, copy, move and hide; when a batch finishes, the selection is
		// reset and the grid reloads.
		mediaScanner = new MediaScanHelper(this, new MediaScanListener() {
			@Override
			public void onScanCompleted(String path, Uri uri) {

		    }

			@Override
			public void onScanFinished(String[] paths) {
				hasChanges=true;
				System.out.println("MediaScan Complate ^^^^^^^^^^^^^^^");
		    	runOnUiThread(new Runnable() {
					@Override
					public void run() {
						clearSelection();
						adapter.selectionMode = false;
						File file = new File(listPath);
						titleView.setText(file.getName());
						setActionButtonsVisible(false);
						adapter.notifyDataSetChanged();
						checkAllButton.setImageResource(R.drawable.svgmenuuncheck);
						// Destroying loader 225 and restarting it a second later forces a new
						// query instead of returning the cached cursor.
						getLoaderManager().destroyLoader(225);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								getLoaderManager().restartLoader(225,null, ImageListActivity.this);
								adapter.notifyDataSetChanged();
							}
						}, 1000);
					}
				});
			}
		});

		findViewById(R.id.iv_more).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_delete).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		checkAllButton.setOnClickListener(this);
	}

	
	@SuppressLint("StaticFieldLeak")
	public class FileTransferTask extends AsyncTask<String,String,String>{
		  public ImageListActivity outer = ImageListActivity.this;

		  public String targetDir;
		  public ArrayList<String> movedTargets = new ArrayList<>();
	      public ArrayList<String> movedSources = new ArrayList<String>();
		  /**
		   * Counters shared with getUniqueFile across its recursive calls; they must be zero
		   * before each file so numbering starts at (0).
		   */
		  public int trial = 0;
		  public int num = 0;
		  public boolean failed = false;
		  
		 public FileTransferTask(String path){
			 targetDir = path;
		 }
		  
			@Override
			public void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			public String doInBackground(String... params) {
				File dir = new File(targetDir);
				// a lone placeholder file in the target folder is removed
				try {
					// listFiles returns null when dir is missing or not a directory; the resulting
					// exception is caught and the transfer goes on. A removed placeholder is also
					// queued for the scan.
					if(dir.listFiles().length == 1){
						try {
							File file2 = dir.listFiles()[0].getAbsoluteFile();
							if(file2.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || file2.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")){
								if(file2.exists()){
									file2.delete();
									movedTargets.add(file2.getAbsolutePath());
								}
							}	
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					if(dir.listFiles().length == 1){
						try {
							File file2 = dir.listFiles()[0].getAbsoluteFile();
							if(file2.getName().equalsIgnoreCase("Xnak2p12fom_l082.png") || file2.getName().equalsIgnoreCase("Xnak2p12fom_l2020.mp4")){
								if(file2.exists()){
									file2.delete();
									movedTargets.add(file2.getAbsolutePath());
								}
							}	
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				
				try {
					if(isCopy) {
						for (int i = 0; i < selectedItems.size(); i++) {
							try {
								File f = new File(selectedItems.get(i).path);
								// Only existing sources under the external storage root are
								// copied, and only into an existing dir; other items are skipped
								// without setting failed.
								if (f.exists() && dir.exists() && f.getAbsolutePath().startsWith(sdCardRoot.getAbsolutePath())) {
									try {
										File destination  = new File(dir + "/" + f.getName());
										// A copy onto its own path is skipped. The compare ignores
										// case, so picking the source's own folder as the target
										// is enough to skip it.
										if (!destination.getAbsolutePath().equalsIgnoreCase(f.getAbsolutePath())) {
											try {
												File destination2 = getUniqueFile(destination);
												// Reset after the call so the next file's name
												// search starts again at (0).
												trial = 0;
												num=0;
												// A failed copy marks failed and the loop goes on
												// with the next item.
												copyFile(f, destination2);
												movedTargets.add(destination2.getAbsolutePath());
											} catch (Exception e) {
												failed = true;
												e.printStackTrace();
											}
										}
									} catch (Exception e) {
									}
								}
							} catch (Exception f) {
								f.printStackTrace();
							}
						}
					}else {
						for (int j = 0; j < selectedItems.size(); j++) {
							try {
								File f = new File(selectedItems.get(j).path);
								if (f.exists() && dir.exists() && f.getAbsolutePath().startsWith(sdCardRoot.getAbsolutePath())) {
									try {
										File destination = new File(dir + "/" + f.getName());
										// Move has no same-path check, so moving into the source's
										// own folder finds the name taken and renames the file to
										// the first free numbered name, such as photo(0).jpg.
										File destination2 = getUniqueFile(destination);
										trial = 0;
										num=0;
										// renameTo reports failure by returning false rather than
										// throwing; that marks failed and the loop continues.
										if (f.renameTo(destination2)) {
											movedTargets.add(destination2.getAbsolutePath());
											movedSources.add(f.getAbsolutePath());
										} else {
											failed = true;
										}
									} catch (Exception e) {
									}
								}
							} catch (Exception f) {
								f.printStackTrace();
							}
						}
					}

				} catch(Exception jm){
					try {
						jm.printStackTrace();
					} catch (Exception nm) {
						nm.printStackTrace();
					}
				}
				return null;
				}
			@Override
			public void onPostExecute(String message) {
				super.onPostExecute(message);
				// Source paths are scanned along with targets, so both the new locations and the
				// vacated old ones are rescanned.
				movedTargets.addAll(movedSources);
				mediaScanner.scan(movedTargets);
				// No toast is shown when any item failed.
				if(!isCopy && !failed){
					Toast.makeText(getApplicationContext(), "Items Move Successfully", Toast.LENGTH_LONG).show();
				} else if(isCopy && !failed){
					Toast.makeText(getApplicationContext(), "Items Paste Successfully", Toast.LENGTH_LONG).show();
				}
				// After one second the selection is reset, and a second after that loader 225
				// restarts, so the reload begins about two seconds after the task ends.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						clearSelection();
						adapter.selectionMode=false;
						setActionButtonsVisible(false);
						checkAllButton.setImageResource(R.drawable.svgmenuuncheck);
						adapter.notifyDataSetChanged();
						getLoaderManager().destroyLoader(225);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								getLoaderManager().restartLoader(225,null, ImageListActivity.this);
								adapter.notifyDataSetChanged();
							}
						}, 1000);
					
					}
						}, 1000);
			}
			/**
			 * Returns f when the name is free; otherwise builds name(num).ext in the same folder
			 * and recurses until a free name is found. Example with photo.jpg and photo(0).jpg
			 * taken and both counters at 0: call 1 makes suffix (0) and num 1, finds photo(0).jpg
			 * taken and strips it back to photo.jpg; call 2 makes (1) and num 2, and photo(1).jpg
			 * is returned if free.
			 */
			public final File getUniqueFile(File f) {
			trial++;
			if (!f.exists()) {
				return f;
			}
			try{
				// Everything after the last dot; with no dot, lastIndexOf is -1 and the whole name
				// becomes the extension.
				String extension = f.getName().substring(f.getName().lastIndexOf(".") + 1);
				String fileName = f.getName();
				String suffix = "";
				if (f.getName().lastIndexOf(".") >= 0){
					try{
						fileName = f.getName().substring(0, f.getName().lastIndexOf("."));
					}catch (Exception ew) {
						ew.printStackTrace();
					}
				}
				// The loop repeats one assignment, so suffix is always (num) once trial is at
				// least 1, which it is after the increment above.
				for (int i = 0; i<trial; i++){
					try{
						suffix="("+num+")";
						}catch (Exception ew) {
								ew.printStackTrace();
						}
				 }
				num++;
				File candidate = new File(f.getParent() + "/" + fileName + suffix + "." + extension);
				if (candidate.exists()){
					try{
						// Removing the suffix turns the taken candidate back into the base path,
						// so the next call tries the next number from the same base name.
						candidate = new File(candidate.getAbsolutePath().replace(suffix,""));
					}catch (Exception ew) {
						ew.printStackTrace();
					}
					
				}
				return getUniqueFile(candidate);
			}catch (Exception e) {
				e.printStackTrace();
				return f;
			}
				
		}
		/**
		 * Copies through a 64 KiB direct buffer. read returns -1 only at end of file, and that
		 * ends the loop. Both the source and the destination paths are queued for the media scan.
		 * A failed read or write ends the copy, closes both files, deletes the part written and is
		 * thrown to the caller.
		 */
		public final void copyFile(File inFile, File outFile) throws IOException {
			try (FileInputStream fis = new FileInputStream(inFile); FileOutputStream fos = new FileOutputStream(outFile)) {
				long currentTime = System.currentTimeMillis();
				FileChannel inChannel = fis.getChannel();
				FileChannel outChannel = fos.getChannel();
				int length = 65536;
				// A direct buffer lets the channels read into and write from native memory without
				// an extra copy.
				ByteBuffer buff = ByteBuffer.allocateDirect(length);
				while (true) {
				int count = inChannel.read(buff);
				if (count == -1) {
				break;
				}
				try{
					// flip switches the buffer from filling to draining. The inner loop repeats
					// because one write may take only part of the bytes, and clear readies the
					// buffer for the next read.
					buff.flip();
					while (buff.hasRemaining()) outChannel.write(buff);
					buff.clear();
					}catch (Exception ex) {
						ex.printStackTrace();
						throw ex;
						}
				}
				outChannel.close();
				inChannel.close();
				currentTime = System.currentTimeMillis();
				movedTargets.add(inFile.getAbsolutePath());
				movedTargets.add(outFile.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
					outFile.delete();
					throw e;
				}

			}
		}
	@SuppressLint("StaticFieldLeak")
	public class HideTask extends AsyncTask<String,String,String>{
		 public ImageListActivity outer = ImageListActivity.this;
				 
		 public File targetDir;
		 public ArrayList<String> movedTargets = new ArrayList<>();
		 public ArrayList<String> movedSources = new ArrayList<>();
		 public int trial = 0;
		 public int num = 0;
		 
		 
		 
	 
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				// onPreExecute runs on the main thread before doInBackground, so the folder
				// exists, if it could be created, by the time the loop checks it.
				targetDir = new File(sdCardRoot,".hd.photo.android.apps.gallery/.Photos/");
				if(!targetDir.exists()){
					targetDir.mkdirs();
					targetDir.mkdir();
				}
			}
			@Override
			public String doInBackground(String... params) {
				try {
					for(int i=0;i<selectedItems.size();i++){
						try {
							File f = new File(selectedItems.get(i).path);
							// If the folder couldn't be created, every item is skipped.
							if(f.exists() && targetDir.exists()){
								if(f.getAbsolutePath().startsWith(sdCardRoot.getAbsolutePath())){
									try{
									File destination = new File(targetDir + "/" + f.getName());
									// trial and num are reset per file for the same reason as in
									// FileTransferTask.
									trial = 0;num=0;
									File destination2 = getUniqueFile(destination);
									// Only successful renames are queued for the scan.
									if (f.renameTo(destination2)) {
									    movedTargets.add(destination2.getAbsolutePath());
									    movedSources.add(f.getAbsolutePath());
									}
									}catch (Exception ex) {
										ex.printStackTrace();
									}
								}else {
									System.out.println("===>>> File Not Suported");
								}
							}
						} catch (Exception d) {
							d.printStackTrace();
						}
					}
				} catch (Exception s) {
					s.printStackTrace();
				}
				return null;
			}

		@Override
		public void onPostExecute(String r) {
			super.onPostExecute(r);
			movedTargets.addAll(movedSources);
			// Both old and new paths are scanned, as in FileTransferTask; ImageHideCompleteTask
			// receives this task and runs one second later.
			mediaScanner.scan(movedTargets);
			new Handler().postDelayed(new ImageHideCompleteTask(this), 1000);
		}

		/**
		 * Same numbering as FileTransferTask.getUniqueFile, driven by this task's own trial and
		 * num.
		 */
		public final File getUniqueFile(File f) {
			trial++;
			if (!f.exists()) {
				return f;
			}
			try{
				String extension = f.getName().substring(f.getName().lastIndexOf(".") + 1);
				String fileName = f.getName();
				String suffix = "";
				if (f.getName().lastIndexOf(".") >= 0){
					try{
						fileName = f.getName().substring(0, f.getName().lastIndexOf("."));
					}catch (Exception ew) {
						ew.printStackTrace();
					}
				}
				for (int i = 0; i<trial; i++){
					try{
						suffix="("+num+")";
						}catch (Exception ew) {
								ew.printStackTrace();
						}
				 }
				num++;
				File candidate = new File(f.getParent() + "/" + fileName + suffix + "." + extension);
				if (candidate.exists()){
					try{
						candidate = new File(candidate.getAbsolutePath().replace(suffix,""));
					}catch (Exception ew) {
						ew.printStackTrace();
					}
					
				}
				return getUniqueFile(candidate);
			}catch (Exception e) {
				e.printStackTrace();
				return f;
			}
				
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String path = listPath;
        path = "%" + path + "%";
        String selection = MediaStore.Images.ImageColumns.DATA + " like ? ";
        String[] selectionArgs = new String[]{path};
        // Replacing the list here makes any later getCount return 0 until onLoadFinished fills a
        // new list.
        imageItems = new ArrayList<>();
		return new CursorLoader(
				getApplicationContext(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null,
				selection,
				selectionArgs,
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		String mediaPath;
		Cursor cursor = (Cursor)data;
        ArrayList<String> corruptedPaths = new ArrayList<>();
        imageItems = new ArrayList<>();
        try{
		// For an empty cursor, moveToFirst fails and the first getString throws; the inner catch
		// logs it and moveToNext ends the loop, leaving imageItems empty. A null cursor is caught
		// by the outer catch instead.
		cursor.moveToFirst();
		int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		int sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
		
		do {
			try {
				mediaPath = cursor.getString(dataColumn);
				File file = new File(mediaPath);
				File parentFile = file.getParentFile();
				// Example: with listPath /storage/emulated/0/DCIM and directoryName DCIM,
				// /storage/emulated/0/DCIM/Camera/a.jpg matches the query, but its parent is
				// Camera, so it is dropped.
				if (parentFile.getName().equalsIgnoreCase(directoryName)) {
					 // A size of 0 puts the row's path on the list rescanned below instead of in
					 // the grid.
					 if (cursor.getLong(sizeColumn) > 0) {
					 try {
                        // The content URI is built from the row's _ID. It is what Glide loads,
                        // what share sends and what delete removes from the MediaStore.
                        Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
						int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
                        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
                        long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                        imageItems.add(new MediaItem(uri, mediaPath, true, date, height, width));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                     } else {
                        corruptedPaths.add(file.getAbsolutePath());
                     }
				}	
			} catch (Exception ef) {
                ef.printStackTrace();
            }
		} while (cursor.moveToNext());
		System.gc();
		} catch (Exception exw) {
            exw.printStackTrace();
		}

        // Column count follows the GridCount choice, or the item count when that is 0 (auto).
        gridView.setNumColumns(MyApplication.selectedGridColumns == 0 ? ActivityUtils.getColumnCount(imageItems.size()) : MyApplication.selectedGridColumns);
        // Setting the adapter again makes the grid rebuild its cells from the new list.
        gridView.setAdapter(adapter);

		// The ad task runs at most once per activity because firstLoad is cleared. Folders with
		// 36 or fewer images get the native task, larger ones the small task.
		if (MyApplication.rateDialogEnabled && firstLoad && imageItems.size() <= 36){
			firstLoad = false;
			new Handler().postDelayed(new ImageListNativeAdsTask(this), 200);
		} else if(MyApplication.rateDialogEnabled && firstLoad){
			firstLoad = false;
			new Handler().postDelayed(new ImageListSmallAdsTask(this), 200);
		}

        try {
		// The zero-size paths are rescanned, with ImageListScanListener receiving the scan
		// callbacks.
		String[] corruptedPaths2 = corruptedPaths.toArray(new String[corruptedPaths.size()]);
		try{
		MediaScannerConnection.scanFile(getApplicationContext(), corruptedPaths2,null,new ImageListScanListener(this));
		}catch (Exception e) {
			e.printStackTrace();
		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Stops any query still running for the loader being reset.
		loader.cancelLoad();
		
	}
	
	@Override
	public void onResume() {
		// onActivityResult runs before onResume when returning from the viewer, so isMoreAllowed
		// already holds its result here. initLoader reuses loader 225 if it exists and delivers
		// its cached cursor rather than querying again.
		super.onResume();
		if (hasStoragePermission()){
			if(!adapter.selectionMode) {
				if(isMoreAllowed)
				getLoaderManager().initLoader(225, null, this);
			}
		} else {
			try {
				// Request code 1200 is matched in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[]  {"android.permission.WRITE_EXTERNAL_STORAGE"}, 1200);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}



	/**
	 * Draws imageItems, read straight from the activity, and owns selectionMode, which the rest of
	 * the activity reads and resets.
	 */
	public class ImageAdapter extends BaseAdapter {
		
		public  boolean selectionMode = false;

		public LayoutInflater inflater;
		
		public  ImageAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return imageItems.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; cell contents come from imageItems by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled cell keeps its old listeners and image until they are replaced below, so
			// each property is set on every call.
			if (view == null){
				view = inflater.inflate(R.layout.cell_item, null);
			}
			final ImageView image = view.findViewById(R.id.dir_thumbnail);
			final ImageView choiceImage = view.findViewById(R.id.iv_selection);
			ImageView adsImage = view.findViewById(R.id.main_thumb);
			final View clickTarget = view;
		    // The extra image view in the cell layout is always hidden in this grid.
		    adsImage.setVisibility(View.GONE);
			// Calling into again on a reused ImageView cancels its earlier Glide request, so a
			// recycled cell doesn't end up showing the old image.
			Glide.with(getApplicationContext())
					.load(imageItems.get(position).uri)
					.thumbnail(thumbnailRequest)
					.into(image);
			
			// The overlay follows the item's flag, so select all and clear take effect after
			// notifyDataSetChanged.
			if(imageItems.get(position).selected){
				choiceImage.setVisibility(View.VISIBLE);
			} else {
				choiceImage.setVisibility(View.GONE);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per bind, so the handler acts on the item this cell was
					// last bound to.
					if (selectionMode){
						if (imageItems.get(position).selected){
							imageItems.get(position).selected = false;
							choiceImage.setVisibility(View.GONE);
						} else {
							imageItems.get(position).selected = true;
							choiceImage.setVisibility(View.VISIBLE);
						}
						
						// Example: with 10 images and 3 selected after this tap, the title shows 3
						// with the unchecked icon; at 10 the icon turns checked; at 0 selection
						// mode ends and the folder name returns.
						int x=0;
						for (int i=0;i<imageItems.size();i++){
							if (imageItems.get(i).selected)
								x += 1;
						}
						if(x==0){
							selectionMode = false;
							setActionButtonsVisible(false);
							File file = new File(listPath);
							titleView.setText(file.getName());
							notifyDataSetChanged();
						}else{
							if (x == imageItems.size()) {
								titleView.setText(""+x);
				    		checkAllButton.setImageResource(R.drawable.svgmenucheck);
							}else{
								titleView.setText(""+x);
				    		checkAllButton.setImageResource(R.drawable.svgmenuuncheck);
							}
						}
						
					} else {
						// The viewer opens directly until albumSortMode reaches columnMode. After
						// that an interstitial is shown when one is loaded, the count resets when
						// it closes, and then the viewer opens.
						if (MyApplication.albumSortMode < MyApplication.columnMode) {
							MyApplication.albumSortMode++;
							try {
								// Opens the viewer on the tapped image; request code 121 is
								// handled in onActivityResult.
								Intent intent = new Intent(getApplicationContext(), ImageViewrActivity.class);
								intent.putExtra("mediatype", 1);
								intent.putExtra("directoryname", directoryName);
								intent.putExtra("listdata", listPath);
								intent.putExtra("imagepath", imageItems.get(position).path);
								startActivityForResult(intent,121);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// An interstitial is tried only when bannerAdEnabled and
							// lockerAdEnabled are both set and AdManager holds a loaded ad.
							// Without a loaded ad, a new load starts and the viewer opens at once;
							// with either flag off, the viewer opens with no load.
							if(MyApplication.bannerAdEnabled){
								if(MyApplication.lockerAdEnabled){
									InterstitialAd interstitialAd  = AdManager.interstitialAd;
									if(interstitialAd != null && interstitialAd.isLoaded()){
										// The viewer opens from onAdClosed, so it waits for the ad
										// to close; the counter is reset and the next ad requested
										// there.
										interstitialAd.setAdListener(new AdListener(){
											@Override
											public void onAdClosed() {
												MyApplication.albumSortMode=0;
												AdManager.loadInterstitialAd(ImageListActivity.this);
												try {
													Intent intent = new Intent(getApplicationContext(), ImageViewrActivity.class);
													intent.putExtra("mediatype", 1);
													intent.putExtra("directoryname", directoryName);
													intent.putExtra("listdata", listPath);
													intent.putExtra("imagepath", imageItems.get(position).path);
													startActivityForResult(intent,121);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

											@Override
											public void onAdFailedToLoad(int errorCode) {
											}

											@Override
											public void onAdLeftApplication() {
											}

											@Override
											public void onAdOpened() {
											}

											@Override
											public void onAdLoaded() {
											}
											@Override
											public void onAdClicked() {
												// A click on the ad also stops the app-open ad on
												// return.
												MyApplication.appOpenAdAllowed=false;
											}
										});
										interstitialAd.show();
									} else {
										AdManager.loadInterstitialAd(ImageListActivity.this);
										try {
											Intent intent = new Intent(getApplicationContext(), ImageViewrActivity.class);
											intent.putExtra("mediatype", 1);
											intent.putExtra("directoryname", directoryName);
											intent.putExtra("listdata", listPath);
											intent.putExtra("imagepath", imageItems.get(position).path);
											startActivityForResult(intent,121);
										} catch (Exception e) {
											e.printStackTrace();

										}
									}
								}else {
									try {
										Intent intent = new Intent(getApplicationContext(), ImageViewrActivity.class);
										intent.putExtra("mediatype", 1);
										intent.putExtra("directoryname", directoryName);
										intent.putExtra("listdata", listPath);
										intent.putExtra("imagepath", imageItems.get(position).path);
										startActivityForResult(intent,121);
									} catch (Exception e) {
										e.printStackTrace();

									}
								}
							}else {
								try {
									Intent intent = new Intent(getApplicationContext(), ImageViewrActivity.class);
									intent.putExtra("mediatype", 1);
									intent.putExtra("directoryname", directoryName);
									intent.putExtra("listdata", listPath);
									intent.putExtra("imagepath", imageItems.get(position).path);
									startActivityForResult(intent,121);
								} catch (Exception e) {
									e.printStackTrace();

								}
							}
						}
					}
				}
			});
			// Long press is the only way into selection mode.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					selectionMode = true;
					setActionButtonsVisible(true);
					// performClick runs the click handler above with selectionMode already on, so
					// the pressed item toggles; on a first long press it becomes selected and the
					// title shows 1.
					clickTarget.performClick();
					return true;
				}
			});
			return view;
		}
	}

	
	/**
	 * Posts to the main thread, so it may be called from tasks and scanner callbacks; the four
	 * action buttons always change together.
	 */
	public void setActionButtonsVisible(final boolean isActive){
		try {
			runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				if(isActive) {
					checkAllButton.setVisibility(View.VISIBLE);
					shareButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
					moreButton.setVisibility(View.VISIBLE);
				} else {
					checkAllButton.setVisibility(View.GONE);
					shareButton.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
					moreButton.setVisibility(View.GONE);
				}
				}
		});
		} catch (Exception eo) {
			eo.printStackTrace();
		}
	}
	
	

	public boolean hasStoragePermission() {
		// Below API 23 storage permission is granted at install, so only newer versions ask at
		// runtime.
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				|| (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
	}
	
	 @Override
	 public void onActivityResult(int requestCode,int resultCode,Intent data){
		 if (requestCode == 121) { // Activity.RESULT_CANCELED = 0 and Activity .RESULT_OK = -1
			 // RESULT_OK from the viewer lets the next onResume start the loader; any other result
			 // skips it.
			 if (resultCode == RESULT_OK) {
				 System.out.println("Activity requestCode  RESULT_OK  ===>>>>"+resultCode);
				 isMoreAllowed=true;
			 } else {
				 isMoreAllowed=false;
				 System.out.println("Activity requestCode  RESULT_CANCELED  ===>>>>0");
			 }
		 }
		 super.onActivityResult(requestCode, resultCode, data);
	 }

	@Override
	public void onBackPressed() {
		// While selecting, back only leaves selection mode and restores the folder title.
		if (adapter.selectionMode){
			clearSelection();
			adapter.selectionMode = false;
			setActionButtonsVisible(false);
			File file = new File(listPath);
			titleView.setText(file.getName());
			adapter.notifyDataSetChanged();
			checkAllButton.setImageResource(R.drawable.svgmenuuncheck);
		} else {
			// The result tells the caller whether any file was changed. photoSortMode counts
			// closes up to sortModeMain, and both branches then finish the same way.
			if(hasChanges){
				setResult(RESULT_OK);
				if (MyApplication.photoSortMode < MyApplication.sortModeMain) {
					MyApplication.photoSortMode += 1;
					try {
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						finish();
					} catch (Exception f) {
						f.printStackTrace();
					}
				}
			}else{
		     setResult(RESULT_CANCELED);
			if (MyApplication.photoSortMode < MyApplication.sortModeMain) {
				MyApplication.photoSortMode += 1;
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					finish();
				} catch (Exception u) {
					u.printStackTrace();
				}
			}
			}
		}
	}

	 @Override
     public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
         super.onRequestPermissionsResult(requestCode, permissions,grantResults);
         // 1200 matches the request made in onResume; once granted, the first load starts here.
         if (requestCode == 1200) {
             if (hasStoragePermission()){
                 getLoaderManager().initLoader(225,null, this);
             } else {
            	 try {
            		 // Without permission, the snackbar's OK opens this app's settings page so the
            		 // user can grant it there.
            		 Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinator_layout),"First Get Gallery Storage Permission", Snackbar.LENGTH_LONG);
            		 snackbar.setAction("OK", new View.OnClickListener() {
                 		@Override
                         public void onClick(View view) {
                         try {
                         Intent intent = new Intent();
                         intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                         Uri uri = Uri.fromParts("package",getPackageName(), null);
                         intent.setData(uri);
                         startActivity(intent);
                         } catch (Exception ex) {
                             ex.printStackTrace();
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
	
}

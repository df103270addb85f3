/*
 * Shows status media items passed in by intent as a swipeable pager of inflated pages, starting at
 * the requested index. Each page loads its file with Glide, adds a play button for videos that
 * opens the zoomable player, and offers save or delete (chosen by the "saved" extra), a repost to
 * one fixed app package, and a generic share. Saving copies the file into a fixed external
 * directory, and deleting removes the file and its list entry; both then ask the media scanner to
 * rescan the path. The adapter reads statusList directly, so a delete rebuilds the adapter to
 * realign pages and positions.
 */
package hd.photo.android.apps.gallery.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;
import hd.photo.android.apps.gallery.videoplayer.view.ZoomablePlayerScreenActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;

import model.StatusItem;
import media.MediaScanHelper;
import media.MediaScanListener;

public class WhatsappStatusViewrActivity extends AppCompatActivity {
    /**
     * A fresh instance replaces this one after each delete, so every page is rebuilt.
     */
    public StatusPagerAdapter statusAdapter;
    public ViewPager viewPager;
    /**
     * Created in onCreate; copyFile and the delete handler each pass it the single path they
     * changed.
     */
    public MediaScanHelper mediaScanner;
    /**
     * Replaced in onCreate by the "whatsdata" extra, so callers must supply it; the adapter reads
     * its size and items live.
     */
    public ArrayList<StatusItem> statusList = new ArrayList<>();
    /**
     * Set from the "saved" extra; true shows delete instead of save on every page.
     */
    public boolean savedMode=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // apply the saved night mode setting
        if (MyApplication.getInstance().nightMode)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_status_viewr);
        savedMode=getIntent().getBooleanExtra("saved",false);
        mediaScanner = new MediaScanHelper(this, new MediaScanListener() {
            @Override
            public void onScanCompleted(String str, Uri uri) {
            }

            @Override
            public void onScanFinished(String[] paths) {
                // Scan results are only logged; nothing on this screen waits on them.
                System.out.println("MediaScan Complate ^^^^^^^^^^^^^^^");
            }
        });

        statusList = (ArrayList<StatusItem>) getIntent().getSerializableExtra("whatsdata");

        viewPager = findViewById(R.id.viewpager);
        statusAdapter = new StatusPagerAdapter(getApplicationContext());
        viewPager.setAdapter(statusAdapter);
        // This runs after setAdapter so the index refers to real pages; ViewPager clamps an
        // out-of-range value, so 7 with 5 items shows index 4.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Copies source into target, creating missing parent directories and the target file first.
     * Existing target contents are overwritten from offset 0. The toast shows only after the
     * transfer returns. Both channels close even on failure, and the media scan runs only if
     * nothing threw.
     */
    public void copyFile(File source, File target) throws IOException {
        FileChannel fileChannel = null;
        FileChannel fileChannel2 = null;
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        if (!target.exists()) {
            target.createNewFile();
        }
        try {
            fileChannel = new FileInputStream(source).getChannel();
            // The output stream opens without append, which truncates the target before
            // transferFrom writes source-size bytes starting at position 0.
            fileChannel2 = new FileOutputStream(target).getChannel();
            fileChannel2.transferFrom(fileChannel, 0, fileChannel.size());
            Toast.makeText(getApplicationContext(), "Saved Sucessfully", Toast.LENGTH_SHORT).show();
        } finally {
            if (fileChannel != null) {
                fileChannel.close();
            }
            if (fileChannel2 != null) {
                fileChannel2.close();
            }
        }
        // The scan runs only after both channels are closed, so the indexed file is complete; a
        // thrown IOException skips it and reaches the caller.
        mediaScanner.scan(new ArrayList<>(Collections.singletonList(target.getAbsolutePath())));
        System.out.println("Saved Status ====>>" + target.getAbsolutePath());
    }

    /**
     * Copies path into directory targetDir under its own name. For example, "/a/b.jpg" into "/d/"
     * gives "/d/b.jpg", and a directory "/a/x" holding "y.jpg" gives "/d/x/y.jpg". Each call
     * catches its own exceptions, so one failing child does not stop its siblings.
     */
    public void copyRecursive(String path, String targetDir) {
        try {
            File source = new File(path);
            // target keeps the source's own name under targetDir, and it becomes the new parent
            // directory when source is a directory.
            File target = new File(targetDir, source.getName());
            if (source.isDirectory()) {
                for (String name : source.list()) {
                    copyRecursive(new File(source, name).getPath(), target.getPath());
                }
                // Directories return here so they are never passed to copyFile as files.
                return;
            }
            copyFile(source, target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the file at path as mimeType to the app packageName. A null path does nothing.
     */
    public void shareFileToApp(String mimeType, String path, String packageName) {
        if (path != null) {
            Intent intent;
            try {
                File file = new File(path);
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri uriForFile;
                    try {
                        intent = new Intent(Intent.ACTION_SEND);
                        // getUriForFile throws IllegalArgumentException for a path outside the
                        // provider's configured roots; that exception lands in the generic catch
                        // without a toast.
                        uriForFile = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                        intent.setType(mimeType);
                        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // setPackage restricts delivery to that one app, so a missing app raises
                        // ActivityNotFoundException and shows the toast.
                        intent.setPackage(packageName);
                        startActivity(intent);
                        MyApplication.appOpenAdAllowed = false;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Whatsapp not installed!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else {
                    try {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType(mimeType);
                        // Below API 24 the raw file URI is passed, and no permission grant is
                        // added.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        intent.setPackage(packageName);
                        startActivity(intent);
                        MyApplication.appOpenAdAllowed = false;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Whatsapp not installed!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        }
    }

    /**
     * Sends the file with a plain ACTION_SEND and no target package, so the system resolves the
     * receiving app. Unlike shareFileToApp, failures here are only logged and never shown, and
     * below API 24 a missing handler reaches the outer catch.
     */
    public void shareFileChooser(String mimeType, String path) {
        if (path != null) {
            try {
                File file = new File(path);
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri uriForFile;
                    Intent intent;
                    try {
                        intent = new Intent(Intent.ACTION_SEND);
                        uriForFile = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                        intent.setType(mimeType);
                        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                        MyApplication.appOpenAdAllowed = false;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else {
                    Intent intent2 = new Intent();
                    intent2.setAction(Intent.ACTION_SEND);
                    intent2.setType(mimeType);
                    intent2.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(intent2);
                    MyApplication.appOpenAdAllowed = false;
                }
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Builds plain inflated views rather than fragments; each page's view is also its key object,
     * which isViewFromObject compares by identity.
     */
    public class StatusPagerAdapter extends PagerAdapter {


        public Context context;

        public StatusPagerAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {
            // The count is read live from statusList, so any change to the list must be followed
            // by a new adapter, as the delete handler does.
            return statusList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The listeners below capture item and position, so each button acts on the item this
            // page was built for.
            StatusItem item = statusList.get(position);

            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_whatsapp_viewpager, container, false);
            ImageView statusView = viewGroup.findViewById(R.id.iv_slider_image);
            ImageView playView = viewGroup.findViewById(R.id.exo_player_view);
            ImageView ib_back_button = viewGroup.findViewById(R.id.ib_back_button);
            ImageView ib_save_item = viewGroup.findViewById(R.id.ib_save_item);
            ImageView ib_delete_item = viewGroup.findViewById(R.id.ib_delete_item);
            ImageView ib_repost_item = viewGroup.findViewById(R.id.ib_repost_item);
            ImageView ib_share_item = viewGroup.findViewById(R.id.ib_share_item);
            File file = new File(item.path);
            // This is the same directory string the save button copies into, so the existence
            // check tells whether this file was already saved; for example, an item path ending in
            // abc.jpg is checked as abc.jpg in that directory.
            File savedFile = new File(Environment.getExternalStorageDirectory() + "/WhatsAppStatusesDir/Media/WhatsApp/",file.getName());
            ib_save_item.setImageResource(savedFile.exists()?R.drawable.ic_right_icon:R.drawable.ic_save);
            if (item.isImage) {
                playView.setVisibility(View.GONE);
            } else {
                playView.setVisibility(View.VISIBLE);
            }
            // Glide loads images directly and, for video files, decodes a frame as the preview.
            Glide.with(getApplicationContext()).load(item.path).into(statusView);
            // The listener is set on every page, but the button can be tapped only for videos,
            // since it is GONE for images.
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMoviePlayer(item.path);
                }
            });
            if(savedMode){
                ib_save_item.setVisibility(View.GONE);
                ib_delete_item.setVisibility(View.VISIBLE);
            }else {
                ib_delete_item.setVisibility(View.GONE);
                ib_save_item.setVisibility(View.VISIBLE);
            }

            ib_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ib_save_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // copyRecursive swallows errors, so re-checking savedFile afterwards decides
                    // the icon: it turns to the tick only if the copy produced the file.
                    copyRecursive(item.path, Environment.getExternalStorageDirectory() + "/WhatsAppStatusesDir/Media/WhatsApp/");
                    ib_save_item.setImageResource(savedFile.exists()?R.drawable.ic_right_icon:R.drawable.ic_save);

                }
            });

            ib_delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens if the file is already gone.
                    File fdelete = new File(item.path);
                    if (fdelete.exists()) {
                        if (fdelete.delete()) {
                            statusList.remove(position);
                            // The default getItemPosition keeps existing pages, so
                            // notifyDataSetChanged would leave stale views and captured positions;
                            // a new adapter rebuilds every page with fresh indices.
                            statusAdapter = new StatusPagerAdapter(getApplicationContext());
                            viewPager.setAdapter(statusAdapter);
                            try {
                                // This shows the item that slid into the deleted slot; deleting
                                // the last of 3 items asks for index 2, which ViewPager clamps to
                                // 1.
                                viewPager.setCurrentItem(position);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Rescanning the removed path lets the media store drop its entry.
                            mediaScanner.scan(new ArrayList<>(Collections.singletonList(item.path)));
                            Toast.makeText(getApplicationContext(), "Delete Success", Toast.LENGTH_SHORT).show();
                            System.out.println("file Deleted :" + item.path);
                        } else {
                            Toast.makeText(getApplicationContext(), "Delete Failed", Toast.LENGTH_SHORT).show();
                            System.out.println("file not Deleted :" + item.path);
                        }
                    }
                }
            });
            ib_repost_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The MIME type follows isImage, while the target package stays fixed.
                    if (item.isImage) {
                        shareFileToApp("image/jpg", item.path, "com.whatsapp");
                    } else {
                        shareFileToApp("video/mp4", item.path, "com.whatsapp");
                    }
                }
            });
            ib_share_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isImage) {
                        shareFileChooser("image/jpg", item.path);
                    } else {
                        shareFileChooser("video/mp4", item.path);
                    }
                }
            });

            // The view must be added to the container here; it is the object returned, and
            // destroyItem later removes it.
            container.addView(viewGroup);
            return viewGroup;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Starts the zoomable player with the path and a one-element list holding that same path, so
     * the player has just this file; start failures are logged.
     */
    public void openMoviePlayer(String filePath) {

        try {
            ArrayList<String> list = new ArrayList<>();
            list.add(filePath);
            try {
                Intent intent = new Intent(getApplicationContext(), ZoomablePlayerScreenActivity.class);
                intent.putExtra("path", filePath);
                intent.putExtra("list", list);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Tag", "Ex--" + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

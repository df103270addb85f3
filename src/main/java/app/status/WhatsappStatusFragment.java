/*
 * Shows status images and videos found in device storage as a two-column staggered grid, and opens
 * a viewer activity when a tile is tapped. onCreateView wires the views and adapter, then calls
 * loadStatuses. loadStatuses lists one or two folders, reads the height and width of each .jpg,
 * gif or .mp4 file on an AsyncTask, and appends the results to statusList on the UI thread. The
 * adapter reads statusList directly, so each change to it is followed by notifyDataSetChanged.
 * Each tile's height follows its file's height-to-width ratio, and a tap hands the whole list and
 * the tapped position to the viewer, with an interstitial ad first when the shared counters and ad
 * flags call for one.
 */
package app.status;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import com.bumptech.glide.Glide;
import hd.photo.android.apps.gallery.Activity.WhatsappStatusViewrActivity;
import hd.photo.android.apps.gallery.Extera.DynamicHeightImageView;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

import java.io.File;
import java.util.ArrayList;

import ads.AdManager;
import helpers.GridSpacingDecoration;
import util.ImageDimensions;
import util.ImageFileDimensions;

import model.StatusItem;

import androidx.fragment.app.Fragment;

/**
 * Takes the saved flag from its constructor or its arguments. The view and adapter fields are only
 * set in onCreateView, so loadStatuses must not run before it.
 */
public class WhatsappStatusFragment extends Fragment {

    /**
     * Items shown by the grid. The field is replaced with a new list at the start of each scan and
     * filled only on the UI thread, in the tasks' onPostExecute. The adapter reads this field
     * every time, so a reassignment is seen at the next notify.
     */
    public ArrayList<StatusItem> statusList = new ArrayList<>();
    public RecyclerView recyclerView;
    public StatusAdapter adapter;

    public SwipeRefreshLayout swipeRefreshLayout;
    public ImageView emptyImageView;
    public TextView emptyTextView;
    /**
     * Picks the folders to scan: false scans the two WhatsApp .Statuses folders, and true scans
     * only the WhatsAppStatusesDir folder.
     */
    public boolean saved = false;

    /**
     * The saved flag is fixed for the lifetime of this fragment and is also passed on to the
     * viewer when an item is opened. It is kept in the arguments, so a fragment the system
     * re-creates scans the same folder.
     */
    public WhatsappStatusFragment(boolean saved) {
        this.saved = saved;
        Bundle args = new Bundle();
        args.putBoolean("saved", saved);
        setArguments(args);
    }

    /**
     * Left empty for the system's re-creation path; saved then comes back from the arguments in
     * onCreateView.
     */
    public WhatsappStatusFragment() {
    }


    /**
     * Rebuilds statusList from the chosen folder. Files are read on a background thread into the
     * task's own list. That list is added to statusList, and the placeholder, adapter and refresh
     * spinner are updated, on the UI thread once the scan finishes. When saved is false, a second
     * folder is scanned the same way.
     */
    public void loadStatuses() {
        // Clearing and notifying first empties the grid right away, so old tiles are gone while
        // the scan runs.
        statusList = new ArrayList<>();
        adapter.notifyDataSetChanged();

        String mPath;
        if (!saved) {
            mPath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/";

        } else {
            mPath = Environment.getExternalStorageDirectory() + "/WhatsAppStatusesDir/Media/WhatsApp/";
        }
        File newFile = new File(mPath);
        if (newFile.exists()) {
            try {
                // listFiles returns null when the path can't be listed, and list.length then
                // throws. The outer catch then stops the spinner without touching the placeholder.
                File list[] = newFile.listFiles();
                Log.d("Files", "Size: " + list.length);
                final String[] videoNamePath = {""};
                // Reset again just before the task starts. The task keeps its results apart in
                // found and only touches statusList in onPostExecute.
                statusList = new ArrayList<>();
                new AsyncTask<Void, Void, Void>() {
                    // Per-task results, written only on the background thread, so statusList
                    // itself is never changed off the UI thread.
                    final ArrayList<StatusItem> found = new ArrayList<>();

                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            for (int i = 0; i < list.length; i++) {
                                Log.d("Files", "FileName:" + list[i].getName());
                                Log.d("Files", "FileName:" + list[i].getName().substring(0, list[i].getName().length() - 4));


                                // Per-file try: a file whose size can't be read is skipped, and
                                // the loop goes on to the next file.
                                try {
                                    // Names ending in .jpg or in gif count as images. Any other
                                    // name that doesn't end in .mp4 is ignored.
                                    if (list[i].getName().endsWith(".jpg") || list[i].getName().endsWith("gif")) {
                                        videoNamePath[0] = mPath + list[i].getName();
                                        String absolutePath = list[i].getAbsolutePath();

                                        // Height and width are read from the file by
                                        // ImageFileDimensions, off the UI thread.
                                        ImageDimensions imageDimensions = new ImageFileDimensions(absolutePath);
                                        int height = imageDimensions.getHeight();
                                        int width = imageDimensions.getWidth();


                                        // The last argument marks the item as an image. The
                                        // adapter reads it as isImage to hide the play icon.
                                        found.add(new StatusItem(list[i].getAbsolutePath(), height, width, true));

                                    } else if (list[i].getName().endsWith(".mp4")) {
                                        videoNamePath[0] = mPath + list[i].getName();

                                        String path = list[i].getAbsolutePath();
                                        String imagePath = list[i].getAbsolutePath();
                                        // Height and width come from the video's metadata, each
                                        // through its own retriever. If a key is missing,
                                        // extractMetadata gives null, Integer.valueOf throws, and
                                        // the catch below skips that video.
                                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                        retriever.setDataSource(path);
                                        int videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                        MediaMetadataRetriever retriever1 = new MediaMetadataRetriever();
                                        retriever1.setDataSource(path);
                                        int videoWidth = Integer.valueOf(retriever1.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));


                                        // Marked as a video, so its tile shows the play icon.
                                        found.add(new StatusItem(imagePath, videoHeight, videoWidth, false));

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // The field is read now, not when the task started, so results go into
                        // whatever list loadStatuses last assigned. This callback runs on the UI
                        // thread, after loadStatuses has returned.
                        statusList.addAll(found);

                        try {
                            // Decided from the whole list, so with two scans the task that
                            // finishes last sets the placeholder from both scans' items.
                            if ((statusList.toArray().length == 0)) {

                                emptyImageView.setVisibility(View.VISIBLE);
                                emptyTextView.setVisibility(View.VISIBLE);
                            } else {
                                emptyImageView.setVisibility(View.GONE);
                                emptyTextView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Rebinds every item, because the scan's items were just added to
                            // the list.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.execute();
            } catch (Exception e) {
                e.printStackTrace();
                // No task was started, so the spinner is stopped here instead of in onPostExecute.
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            // The folder is missing, so no task runs: the empty placeholder is shown and the
            // spinner stopped straight away.
            emptyImageView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        }


        // Also scan the status folder under Android/Media
        if (!saved) {

            // Runs the same scan, with its own task, for the WhatsApp status folder under
            // Android/Media.
            File f = new File(Environment.getExternalStorageDirectory(), "Android/Media/com.whatsapp/WhatsApp/Media/.Statuses/");
            String mPath1 = f.getAbsolutePath();
            File newFile1 = new File(mPath1);
            if (newFile1.exists()) {
                try {

                    File list[] = newFile1.listFiles();
                    Log.d("Files", "Size: " + list.length);
                    final String[] videoNamePath = {""};
                    // This runs before either task's onPostExecute, so both scans append to this
                    // one list. The list assigned for the first scan is dropped while it is still
                    // empty.
                    statusList = new ArrayList<>();
                    new AsyncTask<Void, Void, Void>() {
                        final ArrayList<StatusItem> found = new ArrayList<>();

                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {
                                // Checks saved again and lists the folder again, this time on the
                                // background thread. This inner list shadows the one taken above,
                                // which only serves the size log.
                                if (!saved) {

                                    File f = new File(Environment.getExternalStorageDirectory(), "Android/Media/com.whatsapp/WhatsApp/Media/.Statuses/");
                                    if (f.exists()) {
                                        if (f.isDirectory()) {
                                            File[] list = f.listFiles();
                                            for (int i = 0; i < list.length; i++) {
                                                Log.d("Files", "FileName:" + list[i].getName());
                                                Log.d("Files", "FileName:" + list[i].getName().substring(0, list[i].getName().length() - 4));

                                                // Same per-file rules as the first scan: an
                                                // unreadable file is skipped, and only .jpg, gif and
                                                // .mp4 names are kept.
                                                try {
                                                    if (list[i].getName().endsWith(".jpg") || list[i].getName().endsWith("gif")) {
                                                        videoNamePath[0] = mPath1 + list[i].getName();
                                                        String absolutePath = list[i].getAbsolutePath();

                                                        ImageDimensions imageDimensions = new ImageFileDimensions(absolutePath);
                                                        int height = imageDimensions.getHeight();
                                                        int width = imageDimensions.getWidth();


                                                        found.add(new StatusItem(list[i].getAbsolutePath(), height, width, true));

                                                    } else if (list[i].getName().endsWith(".mp4")) {
                                                        videoNamePath[0] = mPath1 + list[i].getName();

                                                        String path = list[i].getAbsolutePath();
                                                        String imagePath = list[i].getAbsolutePath();
                                                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                                        retriever.setDataSource(path);
                                                        int videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                                        MediaMetadataRetriever retriever1 = new MediaMetadataRetriever();
                                                        retriever1.setDataSource(path);
                                                        int videoWidth = Integer.valueOf(retriever1.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));


                                                        found.add(new StatusItem(imagePath, videoHeight, videoWidth, false));

                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // Appends to the same list as the first scan's task, since both read
                            // the field after loadStatuses has finished.
                            statusList.addAll(found);

                            try {
                                if ((statusList.toArray().length == 0)) {

                                    emptyImageView.setVisibility(View.VISIBLE);
                                    emptyTextView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyImageView.setVisibility(View.GONE);
                                    emptyTextView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                swipeRefreshLayout.setRefreshing(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                // Shown at once, but if the first folder's task is still running, its
                // onPostExecute later sets the placeholder again from the list contents.
                emptyImageView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    /**
     * Builds the grid, then starts the first scan; pull-to-refresh repeats it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whatsapp, container, false);
        // Restores saved when the no-argument constructor was used. Otherwise the value matches
        // the one given to the constructor.
        if (getArguments() != null) saved = getArguments().getBoolean("saved");

        recyclerView = view.findViewById(R.id.recycleview);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        emptyImageView = view.findViewById(R.id.iv_empty_status);
        emptyTextView = view.findViewById(R.id.tv_empty_status);

        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        GridSpacingDecoration decoration1 = new GridSpacingDecoration(10);
        recyclerView.addItemDecoration(decoration1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before loadStatuses runs, because loadStatuses calls
        // notifyDataSetChanged at its start.
        adapter = new StatusAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        loadStatuses();

        // Each pull reruns the full scan. The spinner is stopped by the scan's callbacks or its
        // error and missing-folder paths.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStatuses();
            }
        });

        return view;
    }

    /**
     * Binds the enclosing fragment's statusList and keeps no copy, so getItemCount and binding
     * always see the field's current list.
     */
    public class StatusAdapter extends RecyclerView.Adapter {

        public Context context;

        public StatusAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.resizable_grid_item, null);
            return new StatusViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return statusList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            try {

                StatusViewHolder statusViewHolder = (StatusViewHolder) holder;
                StatusItem item = statusList.get(position);

                if (item.isImage) {
                    statusViewHolder.playIcon.setVisibility(View.GONE);
                } else {
                    statusViewHolder.playIcon.setVisibility(View.VISIBLE);
                }

                // The tile's height is its layout width times height/width. For example, a file
                // 1080 wide and 1920 high gives a ratio of 1920/1080 ≈ 1.78, so a layout width of
                // 500 becomes a height of 888 after the int cast.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusViewHolder.image.getLayoutParams();
                float ratio = (float) item.height / (float) item.width;
                layoutParams.height = (int) (layoutParams.width * ratio);
                statusViewHolder.image.setLayoutParams(layoutParams);
                System.out.println(" Ratio ====>>>>> " + ratio);
                // The same ratio is also handed to the DynamicHeightImageView itself.
                statusViewHolder.image.setRatio(ratio);


                // Glide loads the file path into the tile, for both kinds of item.
                Glide.with(getActivity()).load(item.path).into(statusViewHolder.image);

                try {
                    // A new listener is set on every bind and replaces the one from the tile's
                    // previous item, so position and statusList match the item shown now.
                    statusViewHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Counter gate: while albumSortMode is below sortMode, each tap raises
                            // it by one and opens the viewer with no ad. With sortMode 3 and
                            // albumSortMode 0, the first three taps open directly and later taps
                            // take the ad path, since nothing here resets the counter.
                            if (MyApplication.albumSortMode < MyApplication.sortMode) {
                                ++MyApplication.albumSortMode;
                                try {

                                    Intent intent = new Intent(getActivity(), WhatsappStatusViewrActivity.class);
                                    // The viewer gets the full list, the tapped position and the
                                    // saved flag.
                                    intent.putExtra("whatsdata", statusList);
                                    intent.putExtra("position", position);
                                    intent.putExtra("saved", saved);
                                    startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {

                                // With both ad flags on, an interstitial may come first;
                                // otherwise the viewer opens directly.
                                if (MyApplication.nativeAdEnabled && MyApplication.lockerAdEnabled) {

                                    getActivity();
                                    // The interstitial is shared through AdManager, so it may be
                                    // null or not yet loaded.
                                    InterstitialAd mInterstitialAd = AdManager.interstitialAd;

                                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                        // The listener is set before show, so closing the ad both
                                        // requests the next ad and opens the viewer. The viewer
                                        // opens only after the ad is dismissed.
                                        mInterstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdLoaded() {
                                            }

                                            @Override
                                            public void onAdFailedToLoad(int errorCode) {
                                            }

                                            @Override
                                            public void onAdOpened() {
                                            }

                                            @Override
                                            public void onAdClicked() {
                                                // A click on the ad clears appOpenAdAllowed in
                                                // MyApplication.
                                                MyApplication.appOpenAdAllowed = false;
                                            }

                                            @Override
                                            public void onAdLeftApplication() {
                                            }

                                            @Override
                                            public void onAdClosed() {
                                                // Code to be executed when the interstitial ad is closed.

                                                AdManager.loadInterstitialAd(getActivity());

                                                try {

                                                    Intent intent = new Intent(getActivity(), WhatsappStatusViewrActivity.class);
                                                    intent.putExtra("whatsdata", statusList);
                                                    intent.putExtra("position", position);
                                                    intent.putExtra("saved", saved);
                                                    startActivity(intent);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        mInterstitialAd.show();
                                        // Ad is ready!
                                    } else {

                                        // No ad is ready, so a new one is requested for a later
                                        // tap and the viewer opens now.
                                        AdManager.loadInterstitialAd(getActivity());

                                        try {

                                            Intent intent = new Intent(getActivity(), WhatsappStatusViewrActivity.class);
                                            intent.putExtra("whatsdata", statusList);
                                            intent.putExtra("position", position);
                                            intent.putExtra("saved", saved);
                                            startActivity(intent);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }


                                } else {


                                    // Reached once the counter has run out and an ad flag is off;
                                    // the viewer opens with no ad.
                                    try {

                                        Intent intent = new Intent(getActivity(), WhatsappStatusViewrActivity.class);
                                        intent.putExtra("whatsdata", statusList);
                                        intent.putExtra("position", position);
                                        intent.putExtra("saved", saved);
                                        startActivity(intent);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any failure during binding is only logged, and the tile keeps whatever it showed
                // before.
                e.printStackTrace();
            }
        }

        /**
         * Looks up the tile's image, card and play icon once per inflated view, so binding reuses
         * them.
         */
        public class StatusViewHolder extends RecyclerView.ViewHolder {

            public DynamicHeightImageView image;
            public CardView cardView;
            public ImageView playIcon;

            public StatusViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.dynamic_height_image_view);
                cardView = itemView.findViewById(R.id.cardview);
                playIcon = itemView.findViewById(R.id.iv_play);
            }
        }
    }
}

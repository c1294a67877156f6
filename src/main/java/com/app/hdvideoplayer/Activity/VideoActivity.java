/*
 * Lists device videos, either all of them or one folder's depending on the launch extras, in a
 * ListView that a background task fills, and plays a tapped row in VideoPlayActivity. When online,
 * a tap shows a progress dialog and starts a chain of interstitial ads: Facebook first, then AdMob
 * on failure, then StartApp. The close or not-shown callback of each network calls playVideo with
 * the same position. A multi-choice action mode keeps videoSelected in step with the adapter's
 * checked rows and offers delete, run on a background task, and a details dialog. playVideo passes
 * the whole videos list plus an index, and on Android M and later it first requires the
 * write-settings permission.
 */
package com.app.hdvideoplayer.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hdvideoplayer.Adapter.VideoAdapter;
import com.app.hdvideoplayer.AddUtils.BannerCommon;
import com.app.hdvideoplayer.AddUtils.ConnectionDetector;
import com.app.hdvideoplayer.Model.Video;
import com.app.hdvideoplayer.R;
import com.app.hdvideoplayer.Utils.TheUtility;
import com.app.hdvideoplayer.Utils.VideoandFoldersUtility;
import com.app.hdvideoplayer.VideoPlayActivity;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends AppCompatActivity {

    private ListView listView;
    private VideoAdapter videoAdapter;
    private ActionMode actionMode;
    /**
     * Rows checked in the current action mode, in the order they were checked;
     * onItemCheckedStateChanged fills it and onDestroyActionMode empties it.
     */
    private List<Video> videoSelected = new ArrayList<>();
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * getAllVideos replaces this list off the UI thread, then hands it to the adapter. A tapped
     * row's position is used as an index into this same list when playVideo serializes it.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * path and name come from the launch extras. When both are null, every video is listed;
     * otherwise the videos under path are listed and name becomes the title.
     */
    private String path;
    private String name;
    /**
     * Shown on a connected tap. It is dismissed when an AdMob or Facebook ad loads, or from either
     * StartApp load callback.
     */
    public ProgressDialog dialog;
    /**
     * Static, so every instance of this activity shares it; each displayAdMobInAd call replaces
     * it.
     */
    private static InterstitialAd interstitial;
    StartAppAd startAppAd = new StartAppAd(this);
    com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Decides per tap whether playback goes through the ad chain or starts at once.
     */
    ConnectionDetector cd;
    /**
     * Set to this in onCreate. The ad methods and playVideo use it as their Context, so none of
     * them may run before onCreate.
     */
    AppCompatActivity activity;

    // Shows a Facebook interstitial; on failure falls back to AdMob, then StartApp
    private void loadInterstitialAd(final int position) {
        // A new Facebook interstitial is built on every tap, and its listener captures that tap's
        // position.
        interstitialAd = new com.facebook.ads.InterstitialAd(activity, "YOUR_FACEBOOK_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Playback starts only when the user closes the ad, not when it is displayed.
                playVideo(position);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB", "Add Error");
                Log.e("FB", "" + adError.getErrorMessage());
                // On any Facebook error the same position is passed on to the AdMob step, so the
                // tapped item can still reach playVideo through the next ad network.
                displayAdMobInAd(position);
            }

            @Override
            public void onAdLoaded(Ad ad) {
              // The progress dialog opened by the tap is closed before the ad is shown.
              dialog.dismiss();
                interstitialAd.show();
                Log.e("FB", "Add Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loading is asynchronous; the outcome arrives only through the listener callbacks above.
        interstitialAd.loadAd();
    }


    /**
     * Second step of the chain. It builds a new AdMob interstitial in the static field and shows
     * it as soon as it loads. Closing the ad plays the video, and a load failure hands the same
     * position on to StartApp.
     */
    public void displayAdMobInAd(final int position) {
        try {
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                playVideo(position);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loadStartAppInter(position);
                Log.e("AM", "Add Error");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Closes the progress dialog before the loaded ad is shown over the activity.
                dialog.dismiss();
                Log.e("AM", "Add Loaded");
                displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        interstitial.loadAd(adRequest);
    }

    /**
     * Shows the AdMob interstitial only when it reports itself loaded. Any exception thrown here
     * is caught and ignored, and nothing is shown.
     */
    public void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Last step of the ad chain. adHidden and adNotDisplayed both call playVideo, so the video
     * plays whether or not this ad appears.
     */
    public void loadStartAppInter(final int position) {

        // The load listener only closes the progress dialog; playback comes from the display
        // listener passed to showAd.
        startAppAd.loadAd(new AdEventListener() {

            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.e("Start", "onReceiveAd");
                dialog.dismiss();
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.e("Start", "onFailedToReceiveAd");
                dialog.dismiss();
            }
        });
        // showAd is called straight after loadAd, without waiting for onReceiveAd.
        startAppAd.showAd(
                new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        playVideo(position);
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        playVideo(position);
                    }
                });
    }

    /**
     * Builds a VideoPlayActivity intent with a bundle under "video_info" that holds "video_index"
     * and "video_list". Below M it starts at once. On M and later, without write-settings
     * permission, it opens the system screen instead, and the tap is not replayed when the user
     * returns.
     */
    private void playVideo(int position) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent i = new Intent(activity, VideoPlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("video_index", position);
            // The cast needs the runtime list object to implement Serializable; otherwise it
            // throws ClassCastException before the activity starts.
            bundle.putSerializable("video_list", (Serializable) videos);
            i.putExtra("video_info", bundle);
            startActivity(i);
        } else {
            if (Settings.System.canWrite(activity)) {
                Intent i = new Intent(activity, VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("video_index", position);
                bundle.putSerializable("video_list", (Serializable) videos);
                i.putExtra("video_info", bundle);
                startActivity(i);
            } else {
                Toast.makeText(activity, "Permission is required", Toast.LENGTH_SHORT).show();
                // This action string is the one behind Settings.ACTION_MANAGE_WRITE_SETTINGS, and
                // the package URI opens this app's own entry.
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Every request code is handled alike: it only re-checks the permission and warns if it is
     * still missing, without starting playback. The only request made here comes from the
     * M-and-later branch of playVideo, where canWrite exists.
     */
    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!Settings.System.canWrite(this)) {
            Toast.makeText(this, "This permission is required.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video);
        // activity, cd and dialog are set before any listener that reads them is attached.
        activity = this;
        cd = new ConnectionDetector(this);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Showing Ads, please wait.");
        Bundle extras = getIntent().getExtras();
        // With no extras, path and name stay null, so getAllVideos lists every video and onResume
        // titles the screen "All Videos".
        if (extras != null) {
            path = extras.getString("path");
            name = extras.getString("name");
        }
        //btnBack
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        listView = findViewById(R.id.listview);
        if (name != null) {
            setTitle(name);
        }
        // The list stays empty until onPostExecute sets the adapter, so rows can only be tapped
        // after loading finishes.
        new getAllVideos().execute();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Offline taps skip every ad network and go straight to playVideo.
                if (cd.isConnectingToInternet()) {
                    dialog.show();
                    loadInterstitialAd(position);
                } else {
                    // Position goes straight to playVideo, with the same index meaning as in the
                    // ad callbacks.
                    playVideo(position);
                }
            }
        });
        // Long-pressing a row starts a contextual action mode handled by SelectionModeCallback,
        // while single taps keep going to the click listener.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new SelectionModeCallback());
        Addbind();
    }

    /**
     * Passes this activity and the BannerContainer layout to BannerCommon, which receives them in
     * its constructor.
     */
    private void Addbind() {
        RelativeLayout container = findViewById(R.id.BannerContainer);
        new BannerCommon(VideoActivity.this,container);
    }



    /**
     * doInBackground runs on a worker thread and only assigns videos; onPostExecute runs on the UI
     * thread and builds the adapter. So the ListView is touched only from the UI thread.
     */
    private class getAllVideos extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Both extras must be null for the full list. If only name is set, the folder branch
            // still runs with a null path.
            if (path == null && name == null) {
                videos = new VideoandFoldersUtility(VideoActivity.this).fetchAllVideos();
            } else {
                videos = new VideoandFoldersUtility(VideoActivity.this).fetchVideosByFolder(path);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            videoAdapter = new VideoAdapter(VideoActivity.this, videos);
            listView.setAdapter(videoAdapter);
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onPause() {
        // actionMode is assigned only when delete is chosen, so a selection where delete was never
        // chosen is not finished here.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The title is set again on every resume. Example: opening with name "Camera" shows
        // "Camera", and opening without extras shows "All Videos".
        if (name != null) {
            setTitle(name);
        }else
        {
            setTitle("All Videos");
        }
        super.onResume();
    }

    /**
     * Removes the selected videos through the utility, then from the adapter, refreshes the list
     * and ends selection on the UI thread. actionMode must already be set when this runs.
     */
    private class DeleteVideos extends AsyncTask<Void, Void, Void> {

        // Taken on the UI thread, so ending the action mode while this runs doesn't empty it.
        private final List<Video> videosToDelete = new ArrayList<>(videoSelected);

        /**
         * File removal runs off the UI thread through VideoandFoldersUtility.
         */
        @Override
        protected Void doInBackground(Void... params) {
            new VideoandFoldersUtility(VideoActivity.this).deleteVideos(videosToDelete);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The adapter drops the same Video objects that were deleted, then the list is
            // redrawn.
            videoAdapter.deleteVideo(videosToDelete);
            videoAdapter.notifyDataSetChanged();
            // Finishing the mode calls onDestroyActionMode, which clears the adapter's marks and
            // videoSelected.
            actionMode.finish();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * selectedCount mirrors the number of checked rows only for the title; videoSelected holds the
     * rows themselves.
     */
    class SelectionModeCallback implements AbsListView.MultiChoiceModeListener {
        private int selectedCount = 0;

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed on prepare.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Each new action mode starts counting from zero.
            selectedCount = 0;
            getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Clears the adapter's selection marks and the selected list together, so the next
            // mode starts empty.
            videoAdapter.endSelection();
            videoSelected.clear();
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.delete:
                    LayoutInflater inflater = LayoutInflater.from(VideoActivity.this);
                    View subView = inflater.inflate(R.layout.dialog_box_delete, null);
                    TextView message = subView.findViewById(R.id.message);
                    ((TextView) subView.findViewById(R.id.title_text)).setText(getResources().getString(R.string.delete_video));
                    message.setText(getResources().getString(R.string.this_will_delete_video));
                    Button btnOk = subView.findViewById(R.id.btn_ok);
                    Button btnCancel = subView.findViewById(R.id.btn_cancel);
                    final Dialog dialog = new Dialog(VideoActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(subView);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Looks up the platform title divider by name. The lookup can return no view,
                    // hence the null check before recolouring it.
                    int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = dialog.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    dialog.show();
                    // Stored before the OK click so DeleteVideos.onPostExecute and onPause can
                    // finish this mode.
                    VideoActivity.this.actionMode = mode;
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // DeleteVideos copies videoSelected when it is constructed here, so
                            // the copy reflects the selection at the moment OK is pressed.
                            new DeleteVideos().execute();
                            dialog.dismiss();
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only closes the dialog; the action mode and its selection
                            // stay open.
                            dialog.dismiss();
                        }
                    });
                    break;
                case R.id.info:
                    LayoutInflater inflater_details;
                    View subView_details;
                    final Dialog dialog_details;
                    // Exactly one selected video gets the full detail view; any other count gets
                    // the count-and-total view.
                    if (videoSelected.size() == 1) {
                        inflater_details = LayoutInflater.from(VideoActivity.this);
                        subView_details = inflater_details.inflate(R.layout.dialog_box_details_video, null);
                        TextView videoTitle_details = subView_details.findViewById(R.id.video_title);
                        TextView videoName_details = subView_details.findViewById(R.id.video_name);
                        TextView videoPath_details = subView_details.findViewById(R.id.video_path);
                        TextView videoDateAdded_details = subView_details.findViewById(R.id.video_date_added);
                        TextView videoType_details = subView_details.findViewById(R.id.video_mime);
                        TextView videoResolution_details = subView_details.findViewById(R.id.video_resolution);
                        TextView videoDuration_details = subView_details.findViewById(R.id.video_duration);
                        TextView videoSize_details = subView_details.findViewById(R.id.video_size);
                        FloatingActionButton btnOk_details = subView_details.findViewById(R.id.btn_ok);
                        // A null entry leaves the fields empty and shows a toast with the current
                        // selection size instead.
                        if (videoSelected.get(0) != null) {
                            videoTitle_details.setText(videoSelected.get(0).getTitle());
                            videoName_details.setText(videoSelected.get(0).getName());
                            videoPath_details.setText(videoSelected.get(0).getData());
                            videoDateAdded_details.setText(videoSelected.get(0).getDateAdded());
                            videoType_details.setText(videoSelected.get(0).getMime());
                            videoResolution_details.setText(videoSelected.get(0).getResolution());
                            videoDuration_details.setText(videoSelected.get(0).getDuration());
                            videoSize_details.setText(videoSelected.get(0).getSizeReadable());
                        } else {
                            Toast.makeText(VideoActivity.this, "Size " + videoSelected.size(), Toast.LENGTH_SHORT).show();
                        }
                        dialog_details = new Dialog(VideoActivity.this);
                        dialog_details.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog_details.setContentView(subView_details);
                        dialog_details.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        int dividerId_details = dialog_details.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View divider_details = dialog_details.findViewById(dividerId_details);
                        if (divider_details != null) {
                            divider_details.setBackgroundColor(Color.TRANSPARENT);
                        }
                        dialog_details.show();
                        btnOk_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_details.dismiss();
                            }
                        });
                    } else {
                        // Example: two videos of 1,048,576 and 524,288 bytes give totalSize
                        // 1,572,864, which humanReadableByteCount formats with its second argument
                        // false.
                        long totalSize = 0;
                        inflater_details = LayoutInflater.from(VideoActivity.this);
                        subView_details = inflater_details.inflate(R.layout.dialog_box_details_multiple_video, null);
                        TextView videoSize_details = subView_details.findViewById(R.id.video_size);
                        FloatingActionButton btnOk_details = subView_details.findViewById(R.id.btn_ok);
                        ((TextView) subView_details.findViewById(R.id.total_selected)).setText("" + videoSelected.size());
                        for (Video video : videoSelected) {
                            totalSize = totalSize + video.getSize();
                        }
                        videoSize_details.setText(TheUtility.humanReadableByteCount(totalSize, false));
                        dialog_details = new Dialog(VideoActivity.this);
                        dialog_details.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog_details.setContentView(subView_details);
                        dialog_details.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        int dividerId_details = dialog_details.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View divider_details = dialog_details.findViewById(dividerId_details);
                        if (divider_details != null) {
                            divider_details.setBackgroundColor(Color.TRANSPARENT);
                        }
                        dialog_details.show();
                        btnOk_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_details.dismiss();
                            }
                        });
                    }
                    break;
            }
            // Returns false for every item, including the two handled above.
            return false;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // A check appends the adapter's item; an uncheck removes the first element equal to
            // it.
            if (checked) {
                videoSelected.add((Video) videoAdapter.getItem(position));
                selectedCount++;
            } else {
                videoSelected.remove(videoAdapter.getItem(position));
                selectedCount--;
            }
            // The adapter's own mark is updated on every change, so the row's look matches
            // videoSelected.
            videoAdapter.setSelection(position, checked);
            // Example: checking three rows and then unchecking one sets the title to "2 selected".
            mode.setTitle(selectedCount + " selected");
        }
    }

    /**
     * Fetches the MediaStore micro thumbnail for videoID and hands the Bitmap to Glide.
     * getThumbnail is synchronous, so the decode runs on the calling thread.
     */
    public static void setThumbs(Context context, long videoID, ImageView imageView) {
        ContentResolver crThumb = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 2 decodes at half the width and half the height, so a quarter of the
        // pixels.
        options.inSampleSize = 2;
        Bitmap curThumb = MediaStore.Video.Thumbnails.getThumbnail(crThumb, videoID, MediaStore.Video.Thumbnails.MICRO_KIND, options);
        Glide.with(context).load(curThumb).into(imageView);
    }

    @Override
    public void onBackPressed() {
        // StartApp's back hook runs before super finishes the activity.
        StartAppAd.onBackPressed(activity);
        super.onBackPressed();
    }


}

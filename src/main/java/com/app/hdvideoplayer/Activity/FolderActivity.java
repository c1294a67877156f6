/*
 * Lists the device's video folders, opens a tapped folder's videos in VideoActivity, and lets the
 * user check several folders in a contextual action mode to delete them or view their details.
 * onCreate starts getAllFolders, whose onPostExecute builds the FolderAdapter. The list has no
 * rows to tap or check until that task sets the adapter, and every listener reads the shared
 * folders list and folderAdapter. An online folder tap runs a chain of interstitial loaders that
 * share one wait dialog and pass the same list position along. Checked folders are held twice, as
 * paths in selectedFolders and as objects in foldersSelected, and DeleteFolders uses the paths.
 */
package com.app.hdvideoplayer.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hdvideoplayer.Adapter.FolderAdapter;
import com.app.hdvideoplayer.AddUtils.BannerCommon;
import com.app.hdvideoplayer.AddUtils.ConnectionDetector;
import com.app.hdvideoplayer.Model.Folder;
import com.app.hdvideoplayer.R;
import com.app.hdvideoplayer.Utils.TheUtility;
import com.app.hdvideoplayer.Utils.VideoandFoldersUtility;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Folder list screen. Tapping a folder tries ad networks in turn: Facebook, then AdMob if Facebook
 * errors, then StartApp if AdMob fails. Every path ends in openFolder, so the tap always reaches
 * VideoActivity once an ad closes or isn't shown.
 */
public class FolderActivity extends AppCompatActivity {

    /**
     * Created in onCreate. A folder tap shows it, and the ad callbacks dismiss it.
     */
    public ProgressDialog dialog;
    private boolean blnIsAdShow = false;
    /**
     * getAllFolders replaces this list on its worker thread. openFolder indexes it with adapter
     * positions, so it must stay in the order the adapter was built with.
     */
    private List<Folder> folders = new ArrayList<Folder>();
    /**
     * Folder objects checked in the action mode, kept in step with selectedFolders. The details
     * dialog reads them.
     */
    private List<Folder> foldersSelected = new ArrayList<Folder>();
    private FolderAdapter folderAdapter;
    private Handler handler = new Handler();
    private Runnable runnable = new FolderRunnable(this);

    private ListView listView;
    ConnectionDetector cd;
    AppCompatActivity activity;
    StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Static, so each displayAdMobInAd call replaces the instance that displayInterstitial checks
     * and shows.
     */
    private static InterstitialAd interstitial;
    com.facebook.ads.InterstitialAd interstitialAd;



    /**
     * Paths of the checked folders. A new DeleteFolders copies this list when it is constructed.
     */
    private List<String> selectedFolders = new ArrayList<String>();

    /**
     * Builds a new Facebook interstitial on each tap and carries the tapped position into its
     * callbacks. An error passes that position to displayAdMobInAd. A load dismisses the wait
     * dialog and shows the ad at once.
     */
    private void loadInterstitialAd(final int Position) {
        interstitialAd = new com.facebook.ads.InterstitialAd(activity, "YOUR_FACEBOOK_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback

            }

            // The folder opens when the shown ad is closed, not while it is on screen.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                openFolder(Position);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FB","Add Error");
                Log.e("FB",""+adError.getErrorMessage());
                // A Facebook failure moves on to AdMob with the same position, and the wait dialog
                // stays up.
                displayAdMobInAd(Position);
            }

            @Override
            public void onAdLoaded(Ad ad) {
               // The wait dialog is dismissed once an ad has loaded, or when the last network fails.
               dialog.dismiss();
                interstitialAd.show();
                Log.e("FB","Add Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }


    /**
     * Second link in the chain. It creates an AdMob interstitial in the static field. A load
     * dismisses the wait dialog and shows the ad through displayInterstitial. A close opens the
     * folder, and a load failure passes the same position on to StartApp.
     */
    public void displayAdMobInAd(final int Position) {

        try{
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();

        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                // Call displayInterstitial() function
                dialog.dismiss();
                Log.e("AM","Add Loaded");
                displayInterstitial();
            }
            public void onAdOpened() {
                super.onAdOpened();
            }
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
            // Closing the AdMob ad opens the folder at the carried position.
            public void onAdClosed() {
                super.onAdClosed();
                openFolder(Position);

            }
            // The position moves on to StartApp. The wait dialog stays up until StartApp reports a
            // load or a failure.
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loadStartAppInter(Position);
                Log.e("AM","Add Error");
            }
        });
        interstitial.loadAd(adRequest);
    }

    // Shows the AdMob interstitial if it has finished loading.
    public void displayInterstitial() {
        // Exceptions are caught and ignored here. If the ad is not loaded, nothing is shown.
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }catch (Exception e){
        }
    }

    /**
     * Last link in the chain. The load listener only dismisses the wait dialog. The display
     * listener opens the folder when the ad is hidden or not displayed.
     */
    public void loadStartAppInter(final int Position){
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.e("Start","onReceiveAd");
                dialog.dismiss();
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.e("Start","onFailedToReceiveAd");
                // The last network failing too ends the wait.
                dialog.dismiss();
            }
        });
        // showAd is called right after loadAd, without waiting for onReceiveAd. Only the display
        // listener can open the folder.
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                openFolder(Position);
            }

            @Override
            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

            }

            @Override
            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

            }

            @Override
            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                openFolder(Position);
            }
        });
    }


    /**
     * Reads the folder at position from folders and sends its path and name as extras keyed "path"
     * and "name". For example, position 2 opens the third folder in the list. A position outside
     * the list throws IndexOutOfBoundsException.
     */
    private void openFolder(int position) {
        Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
        intent.putExtra("path", folders.get(position).getPath());
        intent.putExtra("name", folders.get(position).getName());
        startActivity(intent);
    }


    /**
     * The folder scan starts before listView and the wait dialog are assigned. This works because
     * onPostExecute, which uses listView, runs on the main thread only after onCreate has
     * returned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        findViewById(R.id.ic_back).setOnClickListener(new BackClickListener(FolderActivity.this));
        new getAllFolders().execute();
        // Checked on each tap to decide whether the ad chain runs.
        cd = new ConnectionDetector(this);
        // Holds this activity for the ad constructors and for StartAppAd.onBackPressed.
        activity = this;
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Showing Ads, please wait.");
        listView = findViewById(R.id.listview);
        listView.setOnItemClickListener(new ItemClickListener(FolderActivity.this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(FolderActivity.this));
        // In modal multiple-choice mode, long pressing a row starts the action mode handled by
        // MultiChoiceCallback.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new MultiChoiceCallback(FolderActivity.this));
        Addbind();
    }

    /**
     * Attaches a banner to BannerContainer through BannerCommon.
     */
    private void Addbind() {
        RelativeLayout bannerContainer = findViewById(R.id.BannerContainer);

        new BannerCommon(this,bannerContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // StartApp's back-press hook runs before the default back handling closes the screen.
        StartAppAd.onBackPressed(activity);
        super.onBackPressed();
    }

    static class FolderRunnable implements Runnable {
        final FolderActivity folderActivity;

        FolderRunnable(FolderActivity folderActivity) {
            this.folderActivity = folderActivity;
        }

        @Override
        public void run() {

        }
    }


    /**
     * Scans videos and folders on a worker thread, then builds the adapter on the main thread.
     */
    private class getAllFolders extends AsyncTask<Void, Void, Void> {

        public getAllFolders() {

        }

        @Override
        protected Void doInBackground(Void... voids) {

            VideoandFoldersUtility videoUtils = new VideoandFoldersUtility(FolderActivity.this);
            videoUtils.fetchAllVideos();
            // Assigned on the worker thread. The adapter is built from it only in onPostExecute.
            folders = videoUtils.fetchAllFolders();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter wraps the list that openFolder later indexes by position.
            folderAdapter = new FolderAdapter(FolderActivity.this, folders);
            listView.setAdapter(folderAdapter);

        }
    }

    /**
     * The header back icon takes the same path as the system back button, including the StartApp
     * hook.
     */
    class BackClickListener implements View.OnClickListener {
        final FolderActivity folderActivity;

        BackClickListener(FolderActivity folderActivity) {
            this.folderActivity = folderActivity;
        }

        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * The tapped row's position is the value every ad callback later passes to openFolder.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        final FolderActivity folderActivity;

        ItemClickListener(FolderActivity folderActivity) {
            this.folderActivity = folderActivity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Online, the progress dialog stays up through the ad fallbacks until some network
            // reports a loaded ad or the last one fails. Offline, the folder opens at once with no
            // ad attempt.
            if (cd.isConnectingToInternet()) {
                dialog.show();
                loadInterstitialAd(position);

            } else {
                openFolder(position);
            }
        }
    }

    /**
     * Returning false reports the long press as not consumed.
     */
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        final FolderActivity folderActivity;

        ItemLongClickListener(FolderActivity folderActivity) {
            this.folderActivity = folderActivity;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }
    }

    /**
     * Tracks the checked folders during the contextual action mode and offers delete and details
     * from menu_cab_folders. It clears the adapter's selection when the mode ends.
     */
    class MultiChoiceCallback implements AbsListView.MultiChoiceModeListener {


        /**
         * Shown in the mode title. For example, checking three rows and then unchecking one gives
         * "2 selected".
         */
        private int selectedCount = 0;
        final FolderActivity folderActivity;

        MultiChoiceCallback(FolderActivity folderActivity) {
            this.folderActivity = folderActivity;
        }

        @Override
        public void onItemCheckedStateChanged(final ActionMode actionMode, int position, long id, boolean checked) {
            if (checked) {
                selectedCount++;
                // Both lists are filled from the adapter item at the checked position.
                selectedFolders.add(((Folder) folderAdapter.getItem(position)).getPath());
                foldersSelected.add((Folder) folderAdapter.getItem(position));
            } else {
                selectedFolders.remove(((Folder) folderAdapter.getItem(position)).getPath());
                // getItem returns an Object, so this calls remove(Object). It removes the first
                // equal folder, not the item at an index.
                foldersSelected.remove(folderAdapter.getItem(position));
                selectedCount--;
            }
            // Passes the row's new check state to the adapter.
            folderAdapter.setSelection(position, checked);
            actionMode.setTitle(selectedCount + " selected");
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // The count and the selected folders start empty for each new action mode. Returning
            // true lets the mode start with the inflated menu.
            this.selectedCount = 0;
            selectedFolders.clear();
            foldersSelected.clear();
            folderActivity.getMenuInflater().inflate(R.menu.menu_cab_folders, menu);

            return true;
        }

        /**
         * Returning false reports that the menu needs no update.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode actionMode, MenuItem item) {


            // Delete asks for confirmation in a custom dialog. Details shows the name, path, video
            // count and size for one folder, or the count and combined size for several.
            switch (item.getItemId()) {
                case R.id.menu_delete:

                    LayoutInflater inflater = LayoutInflater.from(this.folderActivity);
                    View dialog_view = inflater.inflate(R.layout.dialog_box_delete, null);

                    TextView message_txt = dialog_view.findViewById(R.id.message);
                    TextView title_txt = dialog_view.findViewById(R.id.title_text);

                    title_txt.setText(folderActivity.getResources().getString(R.string.delete_folder));
                    message_txt.setText(folderActivity.getResources().getString(R.string.this_will_delete_folder));


                    Button ok_btn = dialog_view.findViewById(R.id.btn_ok);

                    Button cancel_btn = dialog_view.findViewById(R.id.btn_cancel);
                    // This local dialog hides the activity's progress dialog field of the same
                    // name within this case.
                    final Dialog dialog = new Dialog(folderActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dialog_view);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    // Looks up the platform title divider by resource name. It is recolored only
                    // when a matching view is found.
                    int titleDividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider = dialog.findViewById(titleDividerId);
                    if (titleDivider != null) {
                        titleDivider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    dialog.show();
                    dialog.show();
                    // Confirming resets the count and starts DeleteFolders, which copies
                    // selectedFolders in its constructor. It then closes the dialog and ends the
                    // action mode.
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedCount = 0;
                            new DeleteFolders().execute();
                            dialog.dismiss();
                            actionMode.finish();
                        }
                    });

                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    break;
                case R.id.menu_details:
                    View dialog_view2;
                    Button ok2_btn;
                    // Exactly one checked folder uses the single-folder layout. Any other count,
                    // zero included, uses the multiple-folder layout.
                    if (foldersSelected.size() == 1) {

                        LayoutInflater inflater2 = LayoutInflater.from(folderActivity);
                        dialog_view2 = inflater2.inflate(R.layout.dialog_box_details_folder, null);

                        TextView path_txt = dialog_view2.findViewById(R.id.folder_path);
                        TextView total_txt = dialog_view2.findViewById(R.id.total_videos);
                        TextView size_txt = dialog_view2.findViewById(R.id.size);
                        TextView name = dialog_view2.findViewById(R.id.folder_name);
                        ok2_btn = dialog_view2.findViewById(R.id.btn_ok);
                        name.setText(foldersSelected.get(0).getName());
                        path_txt.setText(foldersSelected.get(0).getPath());

                        // Locale.US formats the video count with ASCII digits whatever the device
                        // locale.
                        total_txt.setText(String.format(Locale.US, "%d", foldersSelected.get(0).getTotalVideos()));
                        size_txt.setText(TheUtility.humanReadableByteCount(foldersSelected.get(0).getTotalSize(), false));
                    } else {

                        LayoutInflater inflater2 = LayoutInflater.from(folderActivity);
                        dialog_view2 = inflater2.inflate(R.layout.dialog_box_details_multiple_folder, null);

                        TextView size_v = dialog_view2.findViewById(R.id.video_size);

                        ok2_btn = dialog_view2.findViewById(R.id.btn_ok);
                        TextView tv_totalSelected = dialog_view2.findViewById(R.id.total_selected);

                        tv_totalSelected.setText("" + foldersSelected.size());
                        // Sums byte sizes as a long. For example, folders of 1,500 and 2,500 bytes
                        // give 4,000, which goes to humanReadableByteCount with false.
                        long videoTotalSize = 0;
                        for (int i = 0; i < foldersSelected.size(); i++) {
                            videoTotalSize += foldersSelected.get(i).getTotalSize();
                        }
                        size_v.setText(TheUtility.humanReadableByteCount(videoTotalSize, false));

                    }
                    final Dialog dialog2 = new Dialog(folderActivity);
                    dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog2.setContentView(dialog_view2);
                    dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    int titleDividerId2 = dialog2.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider2 = dialog2.findViewById(titleDividerId2);
                    if (titleDivider2 != null) {
                        titleDivider2.setBackgroundColor(Color.TRANSPARENT);
                    }
                    dialog2.show();

                    ok2_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog2.dismiss();

                        }
                    });

                    break;
                default:
                    break;
            }
            return false;
        }

        /**
         * Runs however the mode ends, including actionMode.finish after a delete. The two
         * selection lists are cleared the next time onCreateActionMode runs.
         */
        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            folderAdapter.endSelection();
        }
    }

    /**
     * Deletes the paths checked in the action mode through VideoandFoldersUtility, then drops them
     * from the adapter.
     */
    private class DeleteFolders extends AsyncTask<Void, Void, Void> {

        // Taken on the main thread, so a selection made while this runs doesn't change it.
        private final List<String> folderPaths = new ArrayList<String>(selectedFolders);

        public DeleteFolders() {

        }

        /**
         * Removes the selected paths from the stored folders. The adapter's data and the list view
         * change only afterwards, in onPostExecute on the main thread.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            VideoandFoldersUtility videoUtils = new VideoandFoldersUtility(FolderActivity.this);
            videoUtils.deleteFolders(folderPaths);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Uses the copy taken at construction, so the adapter gets the same paths the utility
            // was given.
            folderAdapter.deleteFolder(folderPaths);
            folderAdapter.notifyDataSetChanged();
        }
    }
}

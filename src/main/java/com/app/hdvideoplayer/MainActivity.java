/*
 * Runs the home screen, where buttons lead to StartActivity, a developer page, a rating link and
 * three store listings, and a banner and a native ad are placed through BannerCommon and
 * NativeCommon. A separate Facebook native ad is requested in onCreate and again on each onResume,
 * and the listener set there marks Fbflag once it arrives. Back opens an exit dialog, and if
 * Fbflag is set at that moment the ad is bound into the dialog's ad frame. The Start button checks
 * ConnectionDetector and InterstitialAds to decide between queueing an interstitial and opening
 * StartActivity directly.
 */
package com.app.hdvideoplayer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hdvideoplayer.Activity.StartActivity;
import com.app.hdvideoplayer.AddUtils.BannerCommon;
import com.app.hdvideoplayer.AddUtils.ConnectionDetector;
import com.app.hdvideoplayer.AddUtils.InterstitialAds;
import com.app.hdvideoplayer.AddUtils.NativeCommon;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Refers to this same activity, and is passed next to it to InterstitialAds.AdShowQue, which
     * takes both a context and an activity.
     */
    AppCompatActivity activity;
    ConnectionDetector cd;

    // Native Ads
    NativeAd nativeAd;
    /**
     * Ad frame inside the exit dialog. Each showPromptDlg call reassigns it, since every Back
     * press inflates a new dialog layout.
     */
    FrameLayout exit_dialog_ads;

    /**
     * Facebook native ad view for the exit dialog, inflated again each time the dialog opens with
     * a loaded ad.
     */
    LinearLayout adViewFb;
    /**
     * Becomes true only after onAdLoaded for the request made in FbNativeAdd. onError and each new
     * request reset it.
     * showPromptDlg reads it to decide whether to fill the exit dialog's ad slot.
     */
    private Boolean Fbflag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        cd=new ConnectionDetector(this);
        activity=this;

        // retrieve a nativeAd

        nativeAd = new NativeAd(this, CommonUtils.FB_NATIVE);
        // This first request is made before any listener is set; onResume, which follows onCreate,
        // installs the listener and makes a new request.
        nativeAd.loadAd();
        findBind();
        Addbind();

    }//end of oncreate

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the native ad is requested afresh each time and
        // Fbflag stays false until that new ad loads.
        FbNativeAdd();

    }

    @Override
    protected void onDestroy() {
        // Releases the native ad before the activity is torn down. nativeAd is created in
        // onCreate, so it is set by this point.
        nativeAd.destroy();
        super.onDestroy();
    }

    private void findBind() {

        findViewById(R.id.More_apps).setOnClickListener(this);
        findViewById(R.id.Start).setOnClickListener(this);
        findViewById(R.id.Rate_us).setOnClickListener(this);
        findViewById(R.id.BirthDay_ad).setOnClickListener(this);
        findViewById(R.id.sim_ad).setOnClickListener(this);
        findViewById(R.id.AllMap_ad).setOnClickListener(this);
    }

    private void Addbind() {
        RelativeLayout bannerContainer=findViewById(R.id.BannerContainer);
        new BannerCommon(this, bannerContainer);
        //---------------------------------------------------------------------

        FrameLayout frameLayout=findViewById(R.id.NativeContainar);
        new NativeCommon(this, frameLayout);

    }

    @Override
    public void onClick(View view) {

        // Ids not listed here do nothing; findBind attaches this listener to all six buttons
        // handled below.
        switch (view.getId()) {

            case R.id.More_apps:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtils.MORE_APPS)));
                break;
            case R.id.Start:
                // Offline, no ad is tried and StartActivity opens at once. Online,
                // InterstitialAds.AdLoadedFlag decides: false hands StartActivity to
                // InterstitialAds.AdShowQue, and true opens StartActivity directly.
                if (cd.isConnectingToInternet()) {
                    if (!InterstitialAds.AdLoadedFlag) {
                        InterstitialAds.AdShowQue(this, activity, StartActivity.class, "");
                    }
                    else {
                        startActivity(new Intent(this, StartActivity.class));
                    }
                }
                else {
                    startActivity(new Intent(this, StartActivity.class));
                }
                break;
            case R.id.Rate_us:
                CommonUtils.ratingDialog(this);
                break;
            case R.id.BirthDay_ad:
                try {
                    // Each of these three cases opens a fixed store listing through a market: URI
                    // and shows a toast when no installed app handles that scheme, just as
                    // ratingDialog does for this app.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.app.birthdaysongs")));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No app store found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.AllMap_ad:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.app.allvillage")));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No app store found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sim_ad:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.app.simcardownername")));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No app store found", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity itself; it only opens the exit dialog, and the dialog's
        // buttons decide whether to quit.
        showPromptDlg();
    }

    // Facebook native ad for the exit dialog

    private void FbNativeAdd(){
        // An exception thrown while setting the listener or requesting is swallowed, and no new
        // request is made until the next onResume.
        try {

            // The listener is replaced on each call, so the callbacks set here are the ones that
            // update Fbflag for this request.
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Fbflag=false;
                    Log.e("Fbnative", "errotloadAd");
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    Fbflag=true;
                    Log.e("Fbnative", "loadAd");
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });

            // Request an ad; until it loads, the previous one no longer counts.
            Fbflag=false;
            nativeAd.loadAd();

        }catch (Exception e){}
    }


    private void showPromptDlg() {

        // A new dialog and layout are built on every Back press; nothing is kept between presses.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater      = LayoutInflater.from(this);
        View dialogLayout            = inflater.inflate(R.layout.layout_exit_dialog, null);
        dialog.setView(dialogLayout);

        TextView positiveButton = dialogLayout.findViewById(R.id.btnPositive);
        TextView negativeButton = dialogLayout.findViewById(R.id.btnNegative);
        exit_dialog_ads = dialogLayout.findViewById(R.id.exit_dialog_ads);

        // Listeners for the buttons
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity exists only from API 16 (Jelly Bean), so older devices skip it;
                // System.exit then ends the process on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }
                System.exit(0);
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog returns to the home screen, and the next Back builds a new
                // dialog.
                dialog.dismiss();
            }
        });

        // Native ad
        if (nativeAd!=null){
            // Fbflag is read only once, when the dialog opens, so an ad that loads while the
            // dialog is already showing is not added to it.
            if (Fbflag){
                try {
                    // Inflated with attachToRoot false so the view can be filled in completely
                    // before it is added to the frame further down.
                    adViewFb=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.fb_native_ad_layout, exit_dialog_ads, false);
                    LinearLayout adChoicesContainer = adViewFb.findViewById(R.id.ad_choices_container);
                    // Index 0 puts the AdChoices view ahead of any views already in its container.
                    AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);

                    // Create native UI using the ad metadata.
                    AdIconView adIconView = adViewFb.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adViewFb.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adViewFb.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adViewFb.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adViewFb.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adViewFb.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adViewFb.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // INVISIBLE rather than GONE keeps the button's space in the layout when the
                    // ad has no call to action.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // adViewFb is registered as the ad's view, with the media and icon views
                    // handed to the SDK, and only the title and the call-to-action button take
                    // clicks.
                    nativeAd.registerViewForInteraction(adViewFb,nativeAdMedia,adIconView,clickableViews);

                    // Clearing the frame first leaves this ad view as its only child.
                    exit_dialog_ads.removeAllViews();
                    exit_dialog_ads.addView(adViewFb);
                }catch (Exception ex){ex.printStackTrace();}
            }else {
                exit_dialog_ads.setVisibility(View.VISIBLE);
            }
        }

        // The dialog is shown whether or not an ad was bound into it.
        dialog.show();
    }
}

/*
 * Shows a splash screen and starts the StartApp and Facebook SDKs, then after one second tries a
 * full-screen ad before opening MainActivity. Online, a Facebook interstitial is tried first; a
 * Facebook error moves on to AdMob, and an AdMob load failure moves on to StartApp. Closing any of
 * these ads, or StartApp reporting that nothing was displayed, leads to callHome, and offline the
 * timer goes straight to callHome. In onCreate, when online, a request is also handed to
 * InterstitialAds.AdRequestQue, separate from this chain.
 */
package com.app.hdvideoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.app.hdvideoplayer.AddUtils.ConnectionDetector;
import com.app.hdvideoplayer.AddUtils.InterstitialAds;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class SplashActivity extends AppCompatActivity {

    ConnectionDetector cd;
    Activity activity;
    com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Static, so this AdMob interstitial reference is shared by every instance of this activity.
     */
    private static InterstitialAd interstitial;
    /**
     * StartApp ad that loadStartAppInter both loads and shows.
     */
    StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, CommonUtils.StartApp, true);

        setContentView(R.layout.activity_splash);

        // Turns off StartApp's built-in splash and automatic interstitials, leaving
        // loadStartAppInter as the place where its interstitial is shown.
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        cd=new ConnectionDetector(this);
        activity=this;

        AdSettings.addTestDevice(CommonUtils.TestDeviceFB);

        // Connectivity is checked here and again when the timer fires, and the two results can
        // differ.
        if (cd.isConnectingToInternet()){
            InterstitialAds.AdRequestQue(this, activity, SplashActivity.class, "");
        }
        waitASecond();
    }

    private void waitASecond() {
        // The Handler is created on the main thread in onCreate, so the callback runs on that
        // thread after 1000 ms.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cd.isConnectingToInternet()){
                    loadInterstitialAd();
                }else {
                    callHome();
                }
            }
        },1000);
    }


    private void loadInterstitialAd() {
        interstitialAd=new com.facebook.ads.InterstitialAd(activity,CommonUtils.FB_INTERSTITIAL);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                callHome();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB","Add Error");
                Log.e("FB",""+adError.getErrorMessage());
                // Any Facebook error moves on to AdMob; the error message is only logged.
                displayAdMobInAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the ad as soon as it loads, and the app moves on only when
                // onInterstitialDismissed fires.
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

    public void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(CommonUtils.ADMOB_INTERSTITIAL);
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        AdRequest adRequest;
        adRequest = new AdRequest.Builder()
                .addTestDevice(CommonUtils.TESTDEVICE_ID)
                .build();

        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                callHome();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // An AdMob load failure hands over to the StartApp interstitial.
                loadStartAppInter();
                Log.e("AM","Add Error");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("AM","Add Loaded");
                // displayInterstitial shows the ad only if isLoaded is true at that moment, and
                // swallows any exception.
                displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        interstitial.loadAd(adRequest);
    }

    public void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }catch (Exception e){
        }
    }

    public void loadStartAppInter() {
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.e("Start","onReceiveAd");
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.e("Start","onFailedToReceiveAd");

            }
        });
        // showAd is called straight after loadAd without waiting for onReceiveAd; when nothing can
        // be shown, adNotDisplayed still leads to callHome.
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                callHome();
            }

            @Override
            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

            }

            @Override
            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
            }

            @Override
            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                callHome();
            }
        });
    }
    private void callHome() {
        // finish closes the splash, so pressing Back in MainActivity does not return to it.
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }



}//end of class

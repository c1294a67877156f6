/*
 * Home screen with two entries, one opening FolderActivity and one opening VideoActivity, plus a
 * banner and a native ad. When online and InterstitialAds.AdLoadedFlag is false, a tap passes the
 * target class to InterstitialAds.AdShowQue. In every other case the target opens directly. Back,
 * from the header icon or the system button, goes through StartApp's back-press hook first.
 */
package com.app.hdvideoplayer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.app.hdvideoplayer.AddUtils.BannerCommon;
import com.app.hdvideoplayer.AddUtils.ConnectionDetector;
import com.app.hdvideoplayer.AddUtils.InterstitialAds;
import com.app.hdvideoplayer.AddUtils.NativeCommon;
import com.app.hdvideoplayer.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    ConnectionDetector cd;
    AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        cd = new ConnectionDetector(this);
        activity = this;

        findBind();
        Addbind();


    }




    /**
     * Sends taps on the two entries and the header back icon to this activity's onClick.
     */
    private void findBind() {
        findViewById(R.id.video).setOnClickListener(this);
        findViewById(R.id.folder).setOnClickListener(this);
        findViewById(R.id.ic_back).setOnClickListener(this);
    }

    /**
     * Puts a banner in BannerContainer and a native ad in NativeContainar, each set up by its own
     * helper.
     */
    private void Addbind() {
        RelativeLayout bannerContainer = findViewById(R.id.BannerContainer);
        new BannerCommon(this, bannerContainer);

        FrameLayout NativeAdFrame  = findViewById(R.id.NativeContainar);
        new NativeCommon(this, NativeAdFrame);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.folder:
                // Each entry has three outcomes. Offline, the target opens directly. Online with
                // AdLoadedFlag false, the class goes to AdShowQue with an empty string. Online
                // with the flag true, the target opens directly.
                if (cd.isConnectingToInternet()) {
                    if(!InterstitialAds.AdLoadedFlag) {
                        InterstitialAds.AdShowQue(getApplicationContext(), activity, FolderActivity.class, "");
                    }else {
                        startActivity(new Intent(getApplicationContext(),FolderActivity.class));
                    }

                } else {
                    startActivity(new Intent(getApplicationContext(), FolderActivity.class));
                }
                break;
            case R.id.video:
                if (cd.isConnectingToInternet()) {
                    if(!InterstitialAds.AdLoadedFlag) {
                        InterstitialAds.AdShowQue(getApplicationContext(), activity, VideoActivity.class, "");
                    }else {
                        startActivity(new Intent(getApplicationContext(),VideoActivity.class));
                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), VideoActivity.class));
                }
                break;
            case R.id.ic_back:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // StartApp's back-press hook runs before the default handling closes this screen.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();

    }


}

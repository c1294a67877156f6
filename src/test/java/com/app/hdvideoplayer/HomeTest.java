/*
 * Robolectric tests for the home flow: the splash delay, the home buttons, the ad slots, the exit
 * dialog, the start screen and the stored agreement value. The three static helpers are also
 * imported by MediaLibraryTest and PlayerTest. Most tests check the online path first and then
 * call goOffline part way through. The offline state lasts for the rest of that test, so every
 * later step runs offline. assertStarted consumes one recorded launch per call, so calls must
 * follow the order of the clicks.
 */
package com.app.hdvideoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.app.hdvideoplayer.Activity.FolderActivity;
import com.app.hdvideoplayer.Activity.StartActivity;
import com.app.hdvideoplayer.Activity.VideoActivity;
import com.app.hdvideoplayer.AddUtils.InterstitialAds;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Clears the active network on the shadow ConnectivityManager, so app code that reads the
     * active network finds none until the test ends.
     */
    static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Runs the tasks already due on the paused main looper without moving its clock forward.
     * Delayed posts stay queued, which is why timed checks use idleFor instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the oldest recorded launch, so repeated calls walk the
     * launches in order. If nothing was started, the intent is null and getComponent throws
     * NullPointerException instead of failing the assertEquals.
     */
    static void assertStarted(Activity from, Class<?> target) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void splashOpensHomeAfterOneSecondOnlineAndOffline() {
        // The first pass runs online. The second pass goes offline first and builds a new splash,
        // so both paths are timed from the same starting point.
        for (boolean online : new boolean[]{true, false}) {
            if (!online) {
                goOffline();
            }
            Activity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
            // Idling 999 ms and then 1 ms brackets the one-second delay: nothing is started at 999
            // ms, and at 1000 ms MainActivity is started and the splash is finishing.
            shadowOf(Looper.getMainLooper()).idleFor(999, TimeUnit.MILLISECONDS);
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
            assertStarted(splash, MainActivity.class);
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void startOpensStartActivityOnlineAndOffline() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.Start).performClick();
        assertStarted(home, StartActivity.class);
        // The interstitial flag stays false, so the click leads straight to StartActivity without
        // showing an ad.
        assertFalse(InterstitialAds.AdLoadedFlag);
        goOffline();
        home.findViewById(R.id.Start).performClick();
        assertStarted(home, StartActivity.class);
    }

    @Test
    public void storeButtonsOpenTheirLinks() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // buttons and links are parallel arrays: the click on buttons[i] must produce an
        // ACTION_VIEW intent whose data is links[i].
        int[] buttons = {R.id.Rate_us, R.id.More_apps, R.id.BirthDay_ad, R.id.sim_ad, R.id.AllMap_ad};
        String[] links = {"market://details?id=com.app.hdvideoplayer", CommonUtils.MORE_APPS,
                "market://details?id=com.app.birthdaysongs", "market://details?id=com.app.simcardownername",
                "market://details?id=com.app.allvillage"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(links[i], intent.getDataString());
        }
        // With activity checking on, the shadow application fails any start that no activity
        // resolves. The market links then reach the app's no-store handling, which shows the toast
        // checked below. Index 1 is left out of this loop.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int i : new int[]{0, 2, 3, 4}) {
            home.findViewById(buttons[i]).performClick();
            assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    @Test
    public void unfilledAdSlotsStayEmpty() {
        // Runs AsyncTask background work inline on the calling thread, so each screen's loading
        // finishes before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Class<? extends Activity> screen : new Class[]{MainActivity.class, StartActivity.class,
                FolderActivity.class, VideoActivity.class}) {
            Activity activity = Robolectric.setupActivity(screen);
            idle();
            ViewGroup banner = activity.findViewById(R.id.BannerContainer);
            // The banner container must hold exactly one child, the ad view, and nothing else. The
            // native container must stay empty.
            assertEquals(1, banner.getChildCount());
            assertTrue(banner.getChildAt(0) instanceof AdView);
            ViewGroup nativeAd = activity.findViewById(R.id.NativeContainar);
            // findViewById returns null on screens whose layout has no native container, so the
            // check applies only where one exists.
            if (nativeAd != null) {
                assertEquals(0, nativeAd.getChildCount());
            }
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void backOpensExitDialogAndNoDismissesIt() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Flushes the work queued during setup before back is pressed, so the dialog is built on a
        // settled screen.
        idle();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The exit dialog's ad slot gets no child, and the negative button only dismisses the
        // dialog; home keeps running.
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.exit_dialog_ads)).getChildCount());
        dialog.findViewById(R.id.btnNegative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void startScreenOpensVideosAndFoldersAndGoesBack() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.video).performClick();
        assertStarted(start, VideoActivity.class);
        start.findViewById(R.id.folder).performClick();
        assertStarted(start, FolderActivity.class);
        // After going offline, only the video button is checked again; the back icon must finish
        // the start screen.
        goOffline();
        start.findViewById(R.id.video).performClick();
        assertStarted(start, VideoActivity.class);
        start.findViewById(R.id.ic_back).performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void appPrefsKeepsTheAgreement() {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh AppPrefs is made for each call. The value therefore survives only through shared
        // preferences "USER PREFS" under key "Agrement", as the last line reads directly. An unset
        // agreement reads back as empty.
        assertEquals("", new AppPrefs(context).getAgrement());
        new AppPrefs(context).setAgrement("accepted");
        assertEquals("accepted", new AppPrefs(context).getAgrement());
        assertEquals("accepted", context.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE).getString("Agrement", null));
    }
}

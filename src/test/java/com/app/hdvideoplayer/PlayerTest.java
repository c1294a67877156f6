/*
 * Robolectric tests for VideoPlayActivity: playing through a list, the lock, controller updates,
 * the layout of the on-screen buttons, rotate/resize/zoom, touch gestures, playing a URI passed by
 * ACTION_VIEW, and ResizeSurfaceView's sizing math. putVideos inserts two 60-second rows and
 * registers matching ShadowMediaPlayer media info. play sends the same bundle VideoActivity does.
 * start launches the activity, calls surfaceCreated by hand on every holder callback, then idles
 * so prepare and start run. All checks reach the player through the activity's mediaPlayer field.
 */
package com.app.hdvideoplayer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.app.hdvideoplayer.Utils.VideoandFoldersUtility;
import com.app.hdvideoplayer.VideoPlayer.ResizeSurfaceView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public TemporaryFolder disk = new TemporaryFolder();

    private Context context = RuntimeEnvironment.getApplication();
    private Uri first;
    private Uri second;
    /**
     * Set by start and read by every helper below, so a test must call play or start first.
     */
    private VideoPlayActivity activity;

    @Before
    public void putVideos() throws IOException {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The dateAdded values 2 and 1 list first before second, so index 0 is first and index 1
        // is second.
        first = MediaLibraryTest.insert(disk.newFile("first.mp4"), 2, 60000, 100);
        second = MediaLibraryTest.insert(disk.newFile("second.mp4"), 1, 60000, 100);
        for (Uri uri : new Uri[]{first, second}) {
            // Registers duration 60,000 ms and no preparation delay for each data source, so
            // setDataSource and prepare succeed for these files.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** Opens the player as VideoActivity does and hands the surface its callbacks. */
    private void play(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("video_index", index);
        // The list is cast to Serializable because putSerializable requires it, matching how the
        // player reads "video_list".
        bundle.putSerializable("video_list", (Serializable) new VideoandFoldersUtility(context).fetchAllVideos());
        start(new Intent(context, VideoPlayActivity.class).putExtra("video_info", bundle));
    }

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        SurfaceView surface = activity.findViewById(R.id.videoSurface);
        // The fake holder never creates a surface by itself, so each registered callback is told
        // by hand that the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        HomeTest.idle();
    }

    private MediaPlayer player() {
        return activity.mediaPlayer;
    }

    /**
     * Idles first so any queued prepare or start has run before the state is read.
     */
    private void assertPlaying(Uri uri) {
        HomeTest.idle();
        assertTrue(player().isPlaying());
        assertEquals(DataSource.toDataSource(context, uri), shadowOf(player()).getDataSource());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void playsTheChosenVideoAndMovesThroughTheList() throws IOException {
        play(0);
        assertPlaying(first);
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals("first", text(R.id.title));
        assertEquals("Pause", text(R.id.play_pause));

        // Next from first goes to second, and next from the last item wraps back to first. Prev
        // from index 0 stays on first.
        click(R.id.next);
        assertPlaying(second);
        assertEquals("second", text(R.id.title));
        click(R.id.next);
        assertPlaying(first);
        click(R.id.prev);
        assertPlaying(first);
        assertEquals("first", text(R.id.title));

        // setDataSource throws IOException for this source, so opening index 2 makes the activity
        // finish and leave mediaPlayer null.
        Uri broken = MediaLibraryTest.insert(disk.newFile("broken.mp4"), 0, 60000, 100);
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, broken), new IOException());
        play(2);
        assertTrue(activity.isFinishing());
        assertNull(player());
    }

    @Test
    public void lockHoldsBackTheControlsAndBack() {
        play(0);
        // While locked, the next and play/pause taps and back are all ignored: first keeps playing
        // and the activity stays open.
        click(R.id.lock);
        assertEquals("Unlock", text(R.id.lock));
        click(R.id.next);
        click(R.id.play_pause);
        assertPlaying(first);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Once unlocked, play/pause pauses and back finishes the activity.
        click(R.id.lock);
        click(R.id.play_pause);
        assertFalse(player().isPlaying());
        assertEquals("Play", text(R.id.play_pause));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void controllerFollowsPlaybackAndResetsOnCompletion() {
        play(1);
        // This click pauses, so the position set next holds still while a second of controller
        // refresh runs. 30,000 of 60,000 ms shows as 00:30 of 01:00, with seekbar progress 500.
        click(R.id.play_pause);
        shadowOf(player()).setCurrentPosition(30000);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("00:30", text(R.id.time_current));
        assertEquals("01:00", text(R.id.time_total));
        assertEquals(500, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress());

        // Resuming from 30 s and idling 31 s passes the 60 s end. Completion resets the button to
        // "Play", the time to 00:00 and the seekbar to 0.
        click(R.id.play_pause);
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertTrue(activity.isComplete());
        assertEquals("Play", text(R.id.play_pause));
        assertEquals("00:00", text(R.id.time_current));
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress());

        // The controller is the grandparent of the title view; each tap on the video container
        // toggles it between GONE and VISIBLE.
        View controller = (View) activity.findViewById(R.id.title).getParent().getParent();
        activity.findViewById(R.id.video_container).performClick();
        assertEquals(View.GONE, controller.getVisibility());
        activity.findViewById(R.id.video_container).performClick();
        assertEquals(View.VISIBLE, controller.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenControlsLieOnTheScreenAndRotateResizeZoomAndExit() {
        play(0);
        View screen = activity.getWindow().getDecorView();
        // Each of the nine buttons must have a width, fit inside the screen, and keep its label on
        // one line. NATIVE graphics mode makes layout and text measurement real.
        for (int id : new int[]{R.id.exit, R.id.lock, R.id.rotate, R.id.prev, R.id.play_pause, R.id.next,
                R.id.screen_size, R.id.zoom_out, R.id.zoom_in}) {
            TextView button = activity.findViewById(id);
            int[] at = new int[2];
            button.getLocationOnScreen(at);
            assertTrue(button.getWidth() > 0 && at[0] >= 0 && at[0] + button.getWidth() <= screen.getWidth() && at[1] + button.getHeight() <= screen.getHeight());
            assertEquals(1, button.getLayout().getLineCount());
        }
        // Rotate switches between landscape and portrait on each tap.
        click(R.id.rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        click(R.id.rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // A 1920x1080 video, as the player reports it, fitted to the 320 px screen.
        ReflectionHelpers.setField(shadowOf(player()), "videoWidth", 1920);
        ReflectionHelpers.setField(shadowOf(player()), "videoHeight", 1080);
        // Calling onPrepared and onVideoSizeChanged with the new size makes the activity fit the
        // surface again, to the 320 px screen width.
        activity.onPrepared(player());
        activity.onVideoSizeChanged(player(), 1920, 1080);
        ViewGroup.LayoutParams surface = activity.findViewById(R.id.videoSurface).getLayoutParams();
        assertEquals(320, surface.width);
        click(R.id.zoom_in);
        // Each zoom step multiplies the width by 1.1, and the percentage is the width over the
        // video's width: 352 / 1920 ≈ 18%.
        assertEquals("18%", text(R.id.info));
        for (int i = 0; i < 40; i++) {
            click(R.id.zoom_in);
        }
        // After 40 more steps the width stops at the cap of 4 × 1920 = 7680, within one 1.1 step
        // of it.
        assertTrue(surface.width <= 1920 * 4 && surface.width > 1920 * 4 / 1.1f);
        for (int i = 0; i < 80; i++) {
            click(R.id.zoom_out);
        }
        // Eighty zoom-outs stop at a floor between 160 and 320 px.
        assertTrue(surface.width <= 320 && surface.width >= 160);
        // Screen size moves to the next mode, and the info text names it; after the fitted mode
        // comes "Crop".
        click(R.id.screen_size);
        assertEquals("Crop", text(R.id.info));
        click(R.id.exit);
        assertTrue(activity.isFinishing());
        assertNull(player());
    }

    /**
     * Sends a down event, four moves at quarter steps 10 ms apart, and an up event at 50 ms, then
     * idles so the gesture's effects are applied.
     */
    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 4, fromY + (toY - fromY) * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, toX, toY, 0));
        HomeTest.idle();
    }

    @Test
    public void dragsOnTheVideoSetBrightnessVolumeAndPosition() {
        play(0);
        View surface = activity.findViewById(R.id.videoSurface);
        int width = surface.getWidth();
        int height = surface.getHeight();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        // Starting from volume 0, an upward drag over half the height on the right side raises the
        // volume by half its maximum, rounded.
        drag(surface, width * 0.75f, height * 0.9f, width * 0.75f, height * 0.4f);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(Math.round(max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        activity.getWindow().getAttributes().screenBrightness = 0.2f;
        // The same drag on the left side raises brightness by 0.5: 0.2 becomes 0.7.
        drag(surface, width * 0.25f, height * 0.9f, width * 0.25f, height * 0.4f);
        assertEquals(0.7f, activity.getWindow().getAttributes().screenBrightness, 0.01f);

        // A horizontal drag across half the width seeks to about 30 s of the 60 s video, within
        // 100 ms.
        drag(surface, width * 0.1f, height * 0.5f, width * 0.6f, height * 0.5f);
        assertEquals(30000, player().getCurrentPosition(), 100);
    }

    @Test
    public void playsTheUriThatAnotherAppHandsIt() {
        // An ACTION_VIEW intent that carries only the content URI, with no bundle, still plays
        // that video.
        start(new Intent(Intent.ACTION_VIEW, second, context, VideoPlayActivity.class));
        assertPlaying(second);
    }

    @Test
    public void surfaceFitsZoomsWithinBoundsAndSurvivesNoSize() {
        // With a video size of 0 × 0, adjustSize leaves the layout at MATCH_PARENT and zoom
        // reports 100%.
        ResizeSurfaceView view = new ResizeSurfaceView(context, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.adjustSize(1000, 500, 0, 0, "Fit Screen");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        view.zoomVideo(1000, 500, 0, 0, "Fit Screen", "in");
        assertEquals(100, view.getZoomPercentage());

        // The container is 1000 × 500 and the video 200 × 250. Fit scales by min(5, 2) = 2 to give
        // 400 × 500, and Crop scales by max = 5 to give 1000 × 1250. Stretch fills the container,
        // and Original keeps the video size.
        String[] modes = {"Fit Screen", "Crop", "Stretch", "Original"};
        int[][] sizes = {{400, 500}, {1000, 1250}, {1000, 500}, {200, 250}};
        for (int i = 0; i < modes.length; i++) {
            view.adjustSize(1000, 500, 200, 250, modes[i]);
            assertEquals(sizes[i][0], view.getLayoutParams().width);
            assertEquals(sizes[i][1], view.getLayoutParams().height);
        }

        // After the min/max sizes are saved, the fitted 400 px width reports 400 / 200 = 200%; one
        // zoom step gives 440 px, or 220%.
        view.saveMinMaxVideoSize(200, 250);
        view.adjustSize(1000, 500, 200, 250, "Fit Screen");
        assertEquals(200, view.getZoomPercentage());
        view.zoomVideo(1000, 500, 200, 250, "Fit Screen", "in");
        assertEquals(440, view.getLayoutParams().width);
        assertEquals(220, view.getZoomPercentage());
        // Thirty zoom-ins stop within one 1.1 step of 800 = 4 × the 200 px video width.
        for (int i = 0; i < 30; i++) {
            view.zoomVideo(1000, 500, 200, 250, "Fit Screen", "in");
        }
        assertTrue(view.getLayoutParams().width <= 800 && view.getLayoutParams().width > 800 / 1.1f);
        // Thirty zoom-outs stop between 100 and 110 px.
        for (int i = 0; i < 30; i++) {
            view.zoomVideo(1000, 500, 200, 250, "Fit Screen", "out");
        }
        assertTrue(view.getLayoutParams().width >= 100 && view.getLayoutParams().width < 110);
    }
}

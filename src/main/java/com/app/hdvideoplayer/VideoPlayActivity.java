/*
 * Plays a video full screen on a resizable surface. The video is either one entry from a list
 * passed in the intent's "video_info" bundle, or the intent's data URI. onCreate reads the input
 * and registers for surface callbacks. When the first surface exists, surfaceCreated builds the
 * MediaPlayer and the controller view. Once the player is prepared, onPrepared hides the loading
 * view, chooses the orientation and starts playback. The controller then drives play, pause, seek,
 * zoom, resize, rotation and list navigation through the listener methods here, all sharing one
 * player field that is nulled on release.
 */
package com.app.hdvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.hdvideoplayer.Model.Video;
import com.app.hdvideoplayer.Utils.ExtractThumbUtility;
import com.app.hdvideoplayer.VideoPlayer.ResizeSurfaceView;
import com.app.hdvideoplayer.VideoPlayer.ScreenUtil;
import com.app.hdvideoplayer.VideoPlayer.VideoControllerView;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
        VideoControllerView.MediaPlayerControlListener {

    /**
     * Null before the first surface exists and after release, which is why the query methods below
     * return 0 or false instead of calling it.
     */
    MediaPlayer mediaPlayer;
    /**
     * onBackPressed nulls this, and surfaceDestroyed treats null as the sign to release the player
     * rather than pause it.
     */
    VideoControllerView videoControllerView;
    ResizeSurfaceView resizeSurfaceView;
    private View mLoadingView;
    private View mContentView;
    private String mVideoPath;
    private Uri mVideoUri;
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Resize mode handed to ResizeSurfaceView; changeScreenSize replaces it, and rotations and
     * zooms reuse the current value.
     */
    private String mScreenSize = "Fit Screen";
    private boolean mIsComplete;
    private String mVideoTitle;
    /**
     * Position of the playing entry in videos; next and previous keep it between 0 and size minus
     * one.
     */
    private int videoIndex;
    private List<Video> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_video_play);
        // Without the bundle the screen plays the intent's data URI and videos stays empty, so
        // next and previous then do nothing.
        Bundle bundle = getIntent().getBundleExtra("video_info");
        if (bundle != null) {
            videos = (List<Video>) bundle.getSerializable("video_list");
            videoIndex = bundle.getInt("video_index");
            // The index is used as given, without a range check.
            mVideoPath = videos.get(videoIndex).getData();
            mVideoTitle = videos.get(videoIndex).getTitle();
            if (mVideoPath != null && !mVideoPath.isEmpty()) {
                mVideoUri = ExtractThumbUtility.getVideoContentUri(this, new File(mVideoPath));
            } else {
                // finish only asks for the screen to close; the view binding below still runs.
                finish();
            }
        } else {

            mVideoUri = getIntent().getData();
        }
        resizeSurfaceView = findViewById(R.id.videoSurface);
        mContentView = findViewById(R.id.video_container);
        mLoadingView = findViewById(R.id.loading);
        // The player is not built here; it waits for surfaceCreated so there is a surface to draw
        // on.
        resizeSurfaceView.getHolder().addCallback(this);
        mContentView.setOnClickListener(new ToggleControllerClickListener(this));
    }

    /**
     * Switches to the entry at videoIndex: a first call builds the player, otherwise reset returns
     * the existing player to idle so a new source can be set and prepared.
     */
    private void loadVideo() {
        mVideoPath = videos.get(videoIndex).getData();
        mVideoTitle = videos.get(videoIndex).getTitle();
        mVideoUri = ExtractThumbUtility.getVideoContentUri(this, new File(mVideoPath));
        // Relies on the controller built in setupMediaPlayer, which exists once a surface has been
        // created.
        videoControllerView.setVideoTitle(mVideoTitle);
        if (mediaPlayer == null) {
            setupMediaPlayer();
        } else {
            mediaPlayer.reset();

            try {
                mediaPlayer.setDataSource(this, mVideoUri);
                // A file that fails to open is only logged, leaving the player unprepared and
                // nothing playing.
                mediaPlayer.prepare();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Nulling the field makes the guarded methods safe no-ops and lets surfaceCreated build a
     * fresh player later.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setupMediaPlayer() {

        resizeSurfaceView.getHolder().addCallback(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(VideoPlayActivity.this);
        // Rebuilt on every setup and attached inside videoSurfaceContainer; the activity serves as
        // both context and control listener.
        videoControllerView = new VideoControllerView.Builder(VideoPlayActivity.this, VideoPlayActivity.this)
                .withVideoTitle(mVideoTitle)
                .withVideoSurfaceView(resizeSurfaceView)
                .canControlBrightness(true)
                .canControlVolume(true)
                .canSeekVideo(true)
                .build(findViewById(R.id.videoSurfaceContainer));

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(VideoPlayActivity.this, mVideoUri);
            mediaPlayer.setOnPreparedListener(VideoPlayActivity.this);
            mediaPlayer.setOnCompletionListener(VideoPlayActivity.this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            exit();
        } catch (SecurityException e) {
            e.printStackTrace();
            exit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            exit();
        } catch (IOException e) {
            e.printStackTrace();
            exit();
        } catch (NullPointerException e) {
            // No content URI was found for the video.
            e.printStackTrace();
            exit();
        }
        // Display is attached before prepare so the first frames have a surface. A video that
        // can't be opened, above or here, releases the player and closes the screen.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(resizeSurfaceView.getHolder());
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                exit();
            }
        }
    }

    @Override
    public void changeScreenSize(String screenSize) {
        // Stored so later rotations and zooms keep the chosen mode.
        mScreenSize = screenSize;
        resizeSurfaceView.adjustSize(ScreenUtil.getDeviceWidth(this, "pixel"),
                ScreenUtil.getDeviceHeight(this, "pixel"),
                mVideoWidth,
                mVideoHeight,
                mScreenSize);
    }

    @Override
    public void exit() {
        resetPlayer();
        finish();
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 before setup or after release.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isComplete() {
        // True from the end of playback until the next start or prepare.
        return mIsComplete;
    }

    @Override
    public boolean isPortrait() {
        // Compares the requested orientation, not the current one, so before any request has been
        // made this returns false.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * Wraps around: with 3 videos at index 2, 2 + 1 < 3 fails and the index goes back to 0.
     */
    public void loadNextVideo() {
        if (videos.size() == 0) {
            return;
        } else if (videoIndex + 1 < videos.size() && videos.size() != 0) {
            videoIndex++;
            loadVideo();

        } else {
            videoIndex = 0;
            loadVideo();
        }
    }

    /**
     * Does not wrap: at index 2 it moves to 1, but at index 0 it stays at 0 and reloads the first
     * video.
     */
    public void loadPreviousVideo() {
        if (videos.size() == 0) {
            return;
        }
        if (videoIndex - 1 >= 0) {
            videoIndex--;
            loadVideo();
        } else {
            videoIndex = 0;
            loadVideo();
        }
    }

    @Override
    public void onBackPressed() {
        // While the controller is locked, back is swallowed and the screen stays open.
        if (videoControllerView != null && !videoControllerView.isLocked()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // With both fields null, the later surfaceDestroyed releases nothing and does not
            // pause.
            videoControllerView = null;
            StartAppAd.onBackPressed(this);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving without back, e.g. home and then the system ending the screen, frees the player.
        resetPlayer();
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The controller reads this through isComplete; start or the next prepare clears it.
        mIsComplete = true;
        videoControllerView.resetMediaController();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skips resizing until onPrepared has recorded a nonzero size.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            resizeSurfaceView.adjustSize(ScreenUtil.getDeviceWidth(this, "pixel"),
                    ScreenUtil.getDeviceHeight(this, "pixel"),
                    mVideoWidth,
                    mVideoHeight,
                    mScreenSize);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mLoadingView.setVisibility(View.GONE);
        resizeSurfaceView.setVisibility(View.VISIBLE);
        mIsComplete = false;
        // Orientation follows the aspect ratio: 1920x1080 gives landscape, while 1080x1920 or a
        // square 720x720 gives portrait.
        mVideoHeight = mediaPlayer.getVideoHeight();
        mVideoWidth = mediaPlayer.getVideoWidth();
        if (mVideoWidth > mVideoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.mediaPlayer.start();

        // Runs after start so the controller sees the player already playing.
        videoControllerView.togglePausePlay();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // The stored size from onPrepared only gates this; the resize uses the container's size,
        // the player's current dimensions and always Fit Screen, not mScreenSize.
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            resizeSurfaceView.adjustSize(
                    mContentView.getWidth(),
                    mContentView.getHeight(),
                    this.mediaPlayer.getVideoWidth(),
                    this.mediaPlayer.getVideoHeight(),
                    "Fit Screen");
            resizeSurfaceView.saveMinMaxVideoSize(
                    this.mediaPlayer.getVideoWidth(),
                    this.mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void pause() {
        // Only pauses while playing, so a stopped or completed player is left alone.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Restarting after the end clears the completed state the controller sees.
            mIsComplete = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The first surface builds the player. A surface created again, for example on returning
        // to the screen, reattaches the display and resumes playback.
        if (mediaPlayer == null) {
            setupMediaPlayer();
        } else {
            mediaPlayer.setDisplay(resizeSurfaceView.getHolder());
            mediaPlayer.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        // A null controller means back already tore everything down; otherwise the player is
        // paused so surfaceCreated can resume it.
        if (videoControllerView == null) {
            resetPlayer();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }

    }

    @SuppressLint("WrongConstant")
    @Override
    public void toggleRotateScreen() {
        // Flips between the two requested orientations based on the last request.
        if (isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void zoomVideo(String type) {
        // Zoom is computed against the device's pixel size and the current mode; the resulting
        // percentage, such as "120%", is then shown through the controller.
        resizeSurfaceView.zoomVideo(
                ScreenUtil.getDeviceWidth(this , "pixel"),
                ScreenUtil.getDeviceHeight(this , "pixel"),
                mediaPlayer.getVideoWidth(),
                mediaPlayer.getVideoHeight(),
                mScreenSize,
                type);
        videoControllerView.showInfo(resizeSurfaceView.getZoomPercentage()+"%");
    }

    @Override
    public int getBufferPercentage() {
        // Always reports 0.
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false leaves touches that reach the activity unconsumed.
        return false;
    }

    /**
     * Forwards taps on the video container to show or hide the controller. It reads the controller
     * field at click time, so it uses whichever controller is current.
     */
    class ToggleControllerClickListener implements View.OnClickListener {

        final VideoPlayActivity videoPlayActivity;

        ToggleControllerClickListener(VideoPlayActivity videoPlayActivity) {
            this.videoPlayActivity = videoPlayActivity;
        }

        public void onClick(View view) {
            videoPlayActivity.videoControllerView.toggleControllerView();
        }
    }
}

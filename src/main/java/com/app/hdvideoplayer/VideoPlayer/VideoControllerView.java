/*
 * Built through Builder, the controller inflates its layout into itself, adds itself over the
 * anchor and shows at once. While shown, a handler loop redraws the seek bar and times every
 * second from the player, which it reaches through MediaPlayerControlListener. Button clicks and
 * seek bar drags go to that listener, apart from previous and next, which go straight to the
 * hosting VideoPlayActivity. The inner gesture listener shares the lock flag, showInfo and the
 * player with the controller. The handler's callbacks are removed when the view leaves the window.
 */
package com.app.hdvideoplayer.VideoPlayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.hdvideoplayer.R;
import com.app.hdvideoplayer.VideoPlayActivity;

import java.util.Locale;

/**
 * The player's controls, laid over the video: exit, title, lock, rotate, a seek bar with position
 * and duration, previous, play/pause, next, screen size and zoom; and, where the Builder allows
 * them, brightness, volume and seek gestures on the video's surface. While locked only the lock
 * button works.
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The seek bar runs from 0 to 1000, so progress is per mille of the duration.
     */
    private static final int SEEK_MAX = 1000;
    /**
     * Progress refresh period in milliseconds.
     */
    private static final int PROGRESS_INTERVAL = 1000;
    /**
     * How long the info text stays up, in milliseconds.
     */
    private static final int INFO_DURATION = 1000;

    private Activity mActivity;
    private MediaPlayerControlListener mPlayer;
    private SurfaceView mSurfaceView;
    private boolean mCanControlBrightness;
    private boolean mCanControlVolume;
    private boolean mCanSeekVideo;
    private TextView mTitle;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private TextView mInfo;
    private Button mPausePlay;
    private Button mLock;
    private SeekBar mSeekBar;
    private boolean mShowing;
    private boolean mLocked;
    private int mScreenSizeIndex;
    /**
     * Created on the constructing thread, so both runnables run on that thread's looper, which is
     * the UI thread when built from an activity.
     */
    private Handler mHandler = new Handler();

    /**
     * A self-reposting loop: it runs while the controller is shown and stops through hide or
     * onDetachedFromWindow.
     */
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final Runnable mHideInfo = new Runnable() {
        @Override
        public void run() {
            mInfo.setVisibility(GONE);
        }
    };

    /**
     * Private, so instances only come from Builder.build.
     */
    private VideoControllerView(Builder builder, FrameLayout anchor) {
        super(builder.activity);
        mActivity = builder.activity;
        mPlayer = builder.listener;
        mSurfaceView = builder.surfaceView;
        mCanControlBrightness = builder.canControlBrightness;
        mCanControlVolume = builder.canControlVolume;
        mCanSeekVideo = builder.canSeekVideo;
        // attachToRoot true makes the inflated views children of this view, so the findViewById
        // calls below find them.
        LayoutInflater.from(mActivity).inflate(R.layout.video_controller, this, true);
        mTitle = findViewById(R.id.title);
        mCurrentTime = findViewById(R.id.time_current);
        mEndTime = findViewById(R.id.time_total);
        mInfo = findViewById(R.id.info);
        mPausePlay = findViewById(R.id.play_pause);
        mLock = findViewById(R.id.lock);
        mSeekBar = findViewById(R.id.seekbar);
        mSeekBar.setMax(SEEK_MAX);
        mSeekBar.setOnSeekBarChangeListener(this);
        // All these buttons share onClick; the lock is filtered there so it works while locked.
        for (int id : new int[]{R.id.exit, R.id.lock, R.id.rotate, R.id.prev, R.id.play_pause, R.id.next,
                R.id.screen_size, R.id.zoom_out, R.id.zoom_in}) {
            findViewById(id).setOnClickListener(this);
        }
        setVideoTitle(builder.title);
        // Without a surface there are no tap or drag gestures.
        if (mSurfaceView != null) {
            mSurfaceView.setOnTouchListener(new SurfaceGestures(mActivity));
        }
        // The controller fills the anchor, and show() starts the progress loop at once.
        anchor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();
    }

    public void setVideoTitle(String title) {
        mTitle.setText(title);
    }

    public boolean isLocked() {
        return mLocked;
    }

    public void show() {
        mShowing = true;
        setVisibility(VISIBLE);
        togglePausePlay();
        // Removing before posting keeps repeated show() calls from starting a second loop.
        mHandler.removeCallbacks(mShowProgress);
        mHandler.post(mShowProgress);
    }

    public void hide() {
        mShowing = false;
        setVisibility(GONE);
        mHandler.removeCallbacks(mShowProgress);
    }

    public void toggleControllerView() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Brings the play/pause button in line with the player.
     */
    public void togglePausePlay() {
        // Reads the player's state at call time, so call it after start or pause.
        mPausePlay.setText(mPlayer.isPlaying() ? R.string.pause : R.string.play);
    }

    /**
     * Shows the controller stopped: at the start, with play offered.
     */
    public void resetMediaController() {
        show();
        // The loop posted by show() is cancelled so it does not overwrite the zeroed seek bar and
        // time with the player's position.
        mHandler.removeCallbacks(mShowProgress);
        mSeekBar.setProgress(0);
        mCurrentTime.setText(stringForTime(0));
    }

    public void showInfo(String info) {
        mInfo.setText(info);
        mInfo.setVisibility(VISIBLE);
        // Restarting the countdown keeps the text up for a full second after the latest call.
        mHandler.removeCallbacks(mHideInfo);
        mHandler.postDelayed(mHideInfo, INFO_DURATION);
    }

    private void updateProgress() {
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            // long arithmetic avoids int overflow: 1000 * position exceeds int range after about
            // 35.8 minutes. Position 90000 of 360000 gives 250; a duration of 0 leaves the bar as
            // it is.
            mSeekBar.setProgress((int) ((long) SEEK_MAX * position / duration));
        }
        // Maps 0..100 onto 0..1000, so 45 gives 450.
        mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * SEEK_MAX / 100);
        mCurrentTime.setText(stringForTime(position));
        mEndTime.setText(stringForTime(duration));
    }

    private static String stringForTime(int millis) {
        int seconds = millis / 1000;
        // Hours appear only from 3600 s: 3725000 ms gives "1:02:05" and 125000 gives "02:05".
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lock) {
            // Locking also disables the seek bar, so it cannot be dragged while locked.
            mLocked = !mLocked;
            mLock.setText(mLocked ? R.string.unlock : R.string.lock);
            mSeekBar.setEnabled(!mLocked);
            return;
        }
        // Every other button is ignored while locked.
        if (mLocked) {
            return;
        }
        switch (view.getId()) {
            case R.id.exit:
                mPlayer.exit();
                break;
            case R.id.rotate:
                mPlayer.toggleRotateScreen();
                break;
            case R.id.prev:
                ((VideoPlayActivity) mActivity).loadPreviousVideo();
                break;
            case R.id.next:
                ((VideoPlayActivity) mActivity).loadNextVideo();
                break;
            case R.id.play_pause:
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                togglePausePlay();
                break;
            case R.id.screen_size:
                // Cycles Fit Screen, Crop, Stretch, Original. The index starts at 0, so the first
                // press selects Crop.
                mScreenSizeIndex = (mScreenSizeIndex + 1) % ResizeSurfaceView.SCREEN_SIZES.length;
                mPlayer.changeScreenSize(ResizeSurfaceView.SCREEN_SIZES[mScreenSizeIndex]);
                showInfo(ResizeSurfaceView.SCREEN_SIZES[mScreenSizeIndex]);
                break;
            case R.id.zoom_out:
                mPlayer.zoomVideo("out");
                break;
            case R.id.zoom_in:
                mPlayer.zoomVideo("in");
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; setProgress from updateProgress reports fromUser false, so
        // refreshing cannot seek.
        if (fromUser) {
            // Progress 250 of a 360000 ms video seeks to 90000.
            int position = (int) ((long) mPlayer.getDuration() * progress / SEEK_MAX);
            mPlayer.seekTo(position);
            mCurrentTime.setText(stringForTime(position));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops both runnables so neither touches views after detach.
        mHandler.removeCallbacksAndMessages(null);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * On the surface: a tap shows or hides the controller; a horizontal drag seeks, a vertical one
     * sets the window's brightness on the left half and the music volume on the right half. What a
     * drag does is settled by its first move.
     */
    private class SurfaceGestures extends GestureDetector.SimpleOnGestureListener implements OnTouchListener {

        /**
         * The drag kinds; NONE means the current gesture has not decided yet.
         */
        private static final int NONE = 0;
        private static final int SEEK = 1;
        private static final int BRIGHTNESS = 2;
        private static final int VOLUME = 3;

        private final GestureDetector mDetector;
        private final AudioManager mAudioManager;
        private int mMode;
        private int mStartPosition;
        private float mStartBrightness;
        private int mStartVolume;

        SurfaceGestures(Context context) {
            mDetector = new GestureDetector(context, this);
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Every touch on the surface goes to the detector, and its result decides whether the
            // event is consumed.
            return mDetector.onTouchEvent(event);
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true is needed for the detector to deliver the scroll and tap callbacks
            // that follow; resetting the mode lets each new gesture decide anew.
            mMode = NONE;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // The lock is not checked here, so a tap still shows or hides the controls while
            // locked.
            toggleControllerView();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent down, MotionEvent event, float distanceX, float distanceY) {
            // While locked, drags do nothing and are not consumed.
            if (mLocked || down == null) {
                return false;
            }
            // Movement is measured from the down point as a fraction of the surface size, not step
            // by step. Y is flipped so an upward drag is positive.
            float moveX = (event.getX() - down.getX()) / mSurfaceView.getWidth();
            float moveY = (down.getY() - event.getY()) / mSurfaceView.getHeight();
            WindowManager.LayoutParams window = mActivity.getWindow().getAttributes();
            if (mMode == NONE) {
                // Decided on the first scroll and kept until the next onDown: a mostly horizontal
                // drag seeks; otherwise the start point's half picks brightness (left) or volume
                // (right).
                mMode = Math.abs(moveX) > Math.abs(moveY) ? SEEK : down.getX() < mSurfaceView.getWidth() / 2f ? BRIGHTNESS : VOLUME;
                // Start values are captured once, so each move sets an absolute value from the
                // gesture's start.
                mStartPosition = mPlayer.getCurrentPosition();
                // A negative window brightness means no override is set, so the system setting
                // (0..255, default 128) is read and scaled to 0..1.
                mStartBrightness = window.screenBrightness >= 0 ? window.screenBrightness
                        : Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
                mStartVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            // When the chosen mode is not allowed by the Builder, the drag still consumes events
            // but changes nothing.
            if (mMode == SEEK && mCanSeekVideo) {
                // A drag across the full width moves by the whole duration. At 60000 of 600000 ms,
                // a quarter-width drag seeks to 210000, clamped to 0..duration.
                int position = (int) clamp(mStartPosition + moveX * mPlayer.getDuration(), 0, mPlayer.getDuration());
                mPlayer.seekTo(position);
                showInfo(stringForTime(position));
            } else if (mMode == BRIGHTNESS && mCanControlBrightness) {
                // Never below 0.01. Starting at 0.5, dragging up half the height gives 1.0.
                window.screenBrightness = clamp(mStartBrightness + moveY, 0.01f, 1f);
                // setAttributes is what applies the changed brightness to the window.
                mActivity.getWindow().setAttributes(window);
                showInfo(mActivity.getString(R.string.brightness, Math.round(window.screenBrightness * 100)));
            } else if (mMode == VOLUME && mCanControlVolume) {
                int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // With a maximum of 15 and a start of 5, dragging up 40% gives 11, shown as 11 *
                // 100 / 15 = 73 percent.
                int volume = Math.round(clamp(mStartVolume + moveY * max, 0, max));
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                showInfo(mActivity.getString(R.string.volume, volume * 100 / max));
            }
            return true;
        }
    }

    /**
     * Defaults: empty title, no surface, and brightness, volume and seek gestures all off until
     * enabled.
     */
    public static class Builder {

        private Activity activity;
        private MediaPlayerControlListener listener;
        private String title = "";
        private SurfaceView surfaceView;
        private boolean canControlBrightness;
        private boolean canControlVolume;
        private boolean canSeekVideo;

        public Builder(Activity activity, MediaPlayerControlListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder withVideoTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withVideoSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder canControlBrightness(boolean canControlBrightness) {
            this.canControlBrightness = canControlBrightness;
            return this;
        }

        public Builder canControlVolume(boolean canControlVolume) {
            this.canControlVolume = canControlVolume;
            return this;
        }

        public Builder canSeekVideo(boolean canSeekVideo) {
            this.canSeekVideo = canSeekVideo;
            return this;
        }

        /**
         * Lays the controller over the video in the anchor.
         */
        public VideoControllerView build(FrameLayout anchor) {
            // The constructor adds the view to the anchor and shows it, so the returned controller
            // is already visible.
            return new VideoControllerView(this, anchor);
        }
    }

    /**
     * What the controller asks of the player and its screen.
     */
    public interface MediaPlayerControlListener {

        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        /**
         * Positions are in milliseconds, like getDuration and getCurrentPosition.
         */
        void seekTo(int position);

        boolean isPlaying();

        boolean isComplete();

        /**
         * Expected in 0..100, as updateProgress scales it by 10.
         */
        int getBufferPercentage();

        boolean isPortrait();

        void toggleRotateScreen();

        /**
         * Receives one of ResizeSurfaceView.SCREEN_SIZES.
         */
        void changeScreenSize(String screenSize);

        /**
         * Receives "in" or "out".
         */
        void zoomVideo(String type);

        void exit();
    }
}

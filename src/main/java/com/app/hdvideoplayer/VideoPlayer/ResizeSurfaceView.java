package com.app.hdvideoplayer.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The video's surface, laid out for a screen size mode and zoomed within the bounds that
 * saveMinMaxVideoSize keeps.
 */
public class ResizeSurfaceView extends SurfaceView {

    public static final String FIT_SCREEN = "Fit Screen";
    public static final String CROP = "Crop";
    public static final String STRETCH = "Stretch";
    public static final String ORIGINAL = "Original";
    public static final String[] SCREEN_SIZES = {FIT_SCREEN, CROP, STRETCH, ORIGINAL};
    private static final float ZOOM_STEP = 1.1f;

    private int mVideoWidth;
    private int mMinWidth;
    private int mMinHeight;
    private int mMaxWidth;
    private int mMaxHeight;

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fit Screen keeps the video's aspect ratio inside the area, Crop keeps it while covering the
     * area, Stretch fills the area and Original keeps the video's own size. A video without a
     * size is left as it is.
     */
    public void adjustSize(int areaWidth, int areaHeight, int videoWidth, int videoHeight, String screenSize) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        float fit = fitScale(areaWidth, areaHeight, videoWidth, videoHeight);
        float cover = Math.max((float) areaWidth / videoWidth, (float) areaHeight / videoHeight);
        if (STRETCH.equals(screenSize)) {
            setSize(areaWidth, areaHeight);
        } else {
            float scale = CROP.equals(screenSize) ? cover : ORIGINAL.equals(screenSize) ? 1 : fit;
            setSize(Math.round(videoWidth * scale), Math.round(videoHeight * scale));
        }
    }

    /**
     * Zooming moves between half the video's own size, or half its size fitted to the area where
     * that is smaller, and four times its own size.
     */
    public void saveMinMaxVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mMinWidth = videoWidth / 2;
        mMinHeight = videoHeight / 2;
        mMaxWidth = videoWidth * 4;
        mMaxHeight = videoHeight * 4;
    }

    /**
     * Grows ("in") or shrinks the surface one step; a step that would leave the bounds is not
     * taken.
     */
    public void zoomVideo(int areaWidth, int areaHeight, int videoWidth, int videoHeight, String screenSize, String type) {
        if (videoWidth <= 0 || videoHeight <= 0 || mVideoWidth <= 0) {
            return;
        }
        if (getLayoutParams().width <= 0) {
            adjustSize(areaWidth, areaHeight, videoWidth, videoHeight, screenSize);
        }
        float step = "in".equals(type) ? ZOOM_STEP : 1 / ZOOM_STEP;
        int width = Math.round(getLayoutParams().width * step);
        int height = Math.round(getLayoutParams().height * step);
        float fit = Math.min(1, fitScale(areaWidth, areaHeight, videoWidth, videoHeight));
        if (width < mMinWidth * fit || height < mMinHeight * fit || width > mMaxWidth || height > mMaxHeight) {
            return;
        }
        setSize(width, height);
    }

    /**
     * The surface's width as a share of the video's own width; 100 while the size is unknown.
     */
    public int getZoomPercentage() {
        return mVideoWidth > 0 && getLayoutParams().width > 0 ? getLayoutParams().width * 100 / mVideoWidth : 100;
    }

    private static float fitScale(int areaWidth, int areaHeight, int videoWidth, int videoHeight) {
        return Math.min((float) areaWidth / videoWidth, (float) areaHeight / videoHeight);
    }

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}

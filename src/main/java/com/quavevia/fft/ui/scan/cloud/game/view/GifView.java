/*
 * Plays an animated GIF from a file path with Movie, scaled to fit the width it is given.
 * setGifResource decodes the file and asks for layout, onMeasure turns the width into mScale, and
 * onDraw draws the frame at mCurrentAnimationTime. While not paused, onDraw advances that time
 * from the clock and invalidates again, so frames keep coming until pause(true); the view starts
 * paused on frame 0.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import org.cj.comm.FileUtils;

public class GifView extends View {


    private Movie mMovie;

    /**
     * Set on the first animated frame and never reset, so after a pause the animation resumes at
     * the clock's position, not at frame 0.
     */
    private long mMovieStart;
    private int dur;
    private final static int DEFAULT_MOVIEW_DURATION = 1000;

    int mCurrentAnimationTime ;

    float mScale;
    
    boolean pause = true;

    public GifView(Context context) {
        super(context);
        initMovie();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMovie();
    }

    public void pause(boolean flag) {
    	pause = flag;
    	if(pause)
    		mCurrentAnimationTime = 0;
    	invalidateView();
    }
    
    public void setGifResource(String path){
        byte[] data = FileUtils.toByteArray(path);
        mMovie = Movie.decodeByteArray(data, 0, data.length);
        dur = mMovie.duration();
        if (dur <= 0) {
            dur = DEFAULT_MOVIEW_DURATION;
        }
        requestLayout();
    }

    @SuppressLint("NewApi")
    private void initMovie() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
        if (mMovie != null) {
            final int movieWidth = mMovie.width();
            final int movieHeight = mMovie.height();

            /*
             * Calculate horizontal scaling
             */
            float scaleH = 1f;
            int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);

            // With a width limit the movie is scaled so its width matches the limit and its height
            // keeps the ratio: 400 px wide under an 800 px limit gives scaleH 0.5 and mScale 2.
            // UNSPECIFIED keeps the natural size.
            if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                scaleH = (float) movieWidth / (float) maximumWidth;
               
            }
            mScale = 1f/scaleH;
            final int mMeasuredMovieWidth = (int) (movieWidth * mScale);
            final int mMeasuredMovieHeight = (int) (movieHeight * mScale);
            System.err.println(mScale+"");
            setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);

        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }

    }

    @SuppressLint("NewApi")
    private void invalidateView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        } else {
            invalidate();
        }
    }

    /**
     * Elapsed time since the first frame wraps at the duration, so 2500 ms into a 1000 ms movie
     * draws frame time 500; a zero duration falls back to 1000 ms.
     */
    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) { // 第一次进入
            mMovieStart = now;
        }

        int dur = mMovie.duration();
        if (dur == 0) {
            dur = DEFAULT_MOVIEW_DURATION;
        }
        mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie != null) {
        	if(!pause){
        		 updateAnimationTime();
                 drawFrame(canvas);
                 // Invalidating from onDraw schedules the next frame, which forms the playback
                 // loop.
                 invalidateView();
        	}else{
        		drawFrame(canvas);
        	}
        }
    }

    void drawFrame(Canvas canvas) {
        mMovie.setTime(mCurrentAnimationTime);
        canvas.save();
        // The scale sits between save and restore so it applies only to the movie.
        canvas.scale(mScale, mScale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
    }
}

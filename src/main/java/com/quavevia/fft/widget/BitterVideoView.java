/*
 * A VideoView whose measured size comes only from the layout's measure specs, not from the video's
 * dimensions.
 */
package com.quavevia.fft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 播放视频的 VideoView: 大小完全按布局给的尺寸 (横竖屏切换时改 LayoutParams 即铺满),
 * 不按视频的宽高比缩小
 */
public class BitterVideoView extends VideoView {

	public BitterVideoView(Context context) {
		super(context);
	}

	public BitterVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BitterVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED. A
		// 1080x600 spec therefore gives 1080x600 even for a 4:3 video.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}

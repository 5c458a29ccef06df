/*
 * An image that follows the finger while dragged, living in its own window. The owner adds it to
 * the WindowManager with params, calls setStart with the grab point inside the image, and then
 * forwards each touch event to handlerTouch. Moves reposition the window, and lifting the finger
 * hands the event to the Callback.
 */
package com.quavevia.fft.ui.scan.cloud.game.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 拖动时跟随手指的浮动图片; 触摸事件由 Activity 转过来
 */
public class MyImageView extends ImageView {

	WindowManager.LayoutParams params;
	Callback callback;
	/** 按下点在图片内的位置 */
	int startX, startY;

	public MyImageView(Context context, WindowManager.LayoutParams params, Callback callback) {
		super(context);
		this.params = params;
		this.callback = callback;
	}

	public void setStart(int x, int y) {
		startX = x;
		startY = y;
	}

	public boolean handlerTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The window's corner is the raw screen point minus the grab offset. For example, rawX
			// 300 with startX 40 puts the left edge at 260, so the finger stays on the same spot
			// of the image. params must be the object the view was added with.
			params.x = (int) ev.getRawX() - startX;
			params.y = (int) ev.getRawY() - startY;
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, params);
			break;
		case MotionEvent.ACTION_UP:
			callback.onActionUp(ev);
			break;
		}
		// Every event is reported as handled, including actions other than move and up.
		return true;
	}

	public interface Callback {
		void onActionUp(MotionEvent event);
	}
}

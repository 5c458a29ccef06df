/*
 * A touch listener that scales a TextView's font size by the ratio of the current finger spacing
 * to the starting spacing. POINTER_DOWN records the starting spacing and size. MOVE applies the
 * ratio, clamped to limits fixed in the constructor. POINTER_UP ends the pinch by zeroing
 * startDistance.
 */
package com.quavevia.fft.widget;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 双指缩放 TextView 的字号: 构造时挂到 TextView 上. minScale 是相对原字号的最小比例,
 * 最大比例为它的倒数 (0.5 即原字号的 0.5 到 2 倍). 单指的触摸照常交给 TextView 和外层的 ScrollView
 */
public class ZoomTextView implements View.OnTouchListener {
	private TextView textView;
	private float minSize;
	private float maxSize;
	private float startDistance;
	private float startSize;

	public ZoomTextView(TextView textView, float minScale) {
		this.textView = textView;
		float size = textView.getTextSize();
		minSize = size * minScale;
		// The limits come from the text size at construction. For example, 30 px with minScale 0.5
		// gives 15 to 60 px. minScale must not be 0.
		maxSize = size / minScale;
		textView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			startSize = textView.getTextSize();
			// 缩放时不让 ScrollView 拦截
			v.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Zero means no pinch is active, or the fingers started on the same spot. Either way
			// this check also avoids dividing by zero.
			if (startDistance > 0) {
				// For example, a 20 px start size at 100 px spacing, with the fingers now 150 px
				// apart, gives 30 px before clamping.
				float size = startSize * distance(event) / startDistance;
				size = Math.max(minSize, Math.min(maxSize, size));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the pinch. Two-finger MOVE events are then ignored until
			// the next POINTER_DOWN.
			startDistance = 0;
			break;
		}
		return true;
	}

	private float distance(MotionEvent event) {
		// Only the first two pointers are measured, so a third finger has no effect.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}

/*
 * A custom view that draws a background ring, a progress arc starting at the top, and optionally
 * the percentage in the centre. Colours, sizes, max, text visibility and style are read once from
 * XML attributes in the constructor. setMax and setProgress write under the object's lock and
 * request a redraw. onDraw copies both values under that same lock before computing the percent,
 * so it always works from a matching pair. A single Paint is reused for every shape, and each step
 * sets every property it relies on.
 */
package com.quavevia.fft.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavevia.fft.R;

/**
 * 圆环进度条 (上传作品的进度): 底环 + 进度弧 + 中间百分比; 属性见 styleable RoundProgressBar,
 * style 0 为圆环(STROKE), 1 为扇形(FILL). setMax/setProgress 可在任何线程调用
 */
public class RoundProgressBar extends View {
	/**
	 * Style 0 draws the ring arc. Any other value draws a filled sector and hides the text.
	 */
	private static final int STROKE = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each attribute falls back to its default when absent. Size defaults are dp scaled by
		// density, so a 5 dp ring is 15 px at density 3.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(72, 204, 254));
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.rgb(72, 204, 254));
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * getResources().getDisplayMetrics().density);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_myroundWidth, 5 * getResources().getDisplayMetrics().density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		// Returns the TypedArray to the framework. It must not be read after this.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The centre and radius come from the width only, so the circle is centred at (w/2, w/2).
		// The radius is inset by half the stroke to keep the ring inside. For example, width 200
		// with roundWidth 10 gives radius 95.
		float centre = getWidth() / 2f;
		float radius = centre - roundWidth / 2;
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		int m;
		int p;
		synchronized (this) {
			m = max;
			p = progress;
		}
		// A max of 0 or less gives 0 percent rather than dividing by zero. Otherwise, progress 30
		// of max 120 gives 25.
		int percent = m > 0 ? (int) (p * 100f / m) : 0;
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setStyle(Paint.Style.FILL);
			String text = percent + "%";
			float textWidth = paint.measureText(text);
			// Lowering the baseline by half the text size keeps the digits roughly centred
			// vertically.
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
		}

		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		if (style == STROKE) {
			paint.setStyle(Paint.Style.STROKE);
			// The arc starts at -90 degrees (the top) and sweeps clockwise, so 25 percent sweeps
			// 90 degrees.
			canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
		} else if (percent != 0) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// With useCenter true this draws a pie wedge from the centre. It is skipped entirely
			// at 0 percent.
			canvas.drawArc(oval, -90, 360f * percent / 100, true, paint);
		}
	}

	/**
	 * postInvalidate queues the redraw on the UI thread, which is what lets these setters be
	 * called from a worker thread.
	 */
	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}
}

/*
 * An EditText that shows a clear icon in the right drawable slot while it is focused and not
 * empty; tapping the icon empties the text.
 */
package com.quavevia.fft.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.quavevia.fft.R;

/**
 * 带清除按钮的输入框: 有文字且有焦点时右边显示清除图标 (drawableRight, 没有时用 ic_clear_disabled),
 * 点击图标清空文字
 */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;
	private boolean hasFocus;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable from XML, saved before the call below removes it from
		// view.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.ic_clear_disabled);
		}
		// Bounds are set here because setCompoundDrawables draws with the drawable's own bounds.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text changes made while unfocused, such as a setText from code, leave the icon
				// hidden.
				if (hasFocus) {
					setClearIconVisible(s.length() > 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		hasFocus = focused;
		// Gaining focus shows the icon only if there is text, and losing focus always hides it.
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A non-null right drawable means the icon is showing. The hit zone lies between the start
		// of the total right padding and the plain right padding: with width 600, total 80 and
		// padding 20, x must be in (520, 580).
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在清除图标上
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				// Clearing triggers onTextChanged with empty text, which hides the icon.
				setText("");
			}
		}
		// The event still reaches EditText, so focus and cursor handling go on as usual.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		Drawable[] drawables = getCompoundDrawables();
		// The other three compound drawables are kept as they are.
		setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}
}

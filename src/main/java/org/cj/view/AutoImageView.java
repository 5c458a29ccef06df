package org.cj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView subclass with only the constructor used when inflating from XML; it adds no behaviour.
 */
public class AutoImageView extends ImageView {

	public AutoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

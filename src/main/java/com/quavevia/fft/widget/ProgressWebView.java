/*
 * A WebView that overlays a thin horizontal ProgressBar along its top edge and updates it from
 * WebChromeClient progress callbacks.
 */
package com.quavevia.fft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 带加载进度条的 WebView: 页面加载时顶部显示一条横向进度条, 加载完成后隐藏
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
	private ProgressBar progressbar;

	public ProgressWebView(Context context) {
		this(context, null);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Turns 3 dp into pixels with the screen density. For example, density 3 gives 9 px.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// This LayoutParams is the absolute-position type WebView inherits, so the bar spans the
		// full width at x 0, y 0.
		progressbar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
		addView(progressbar);
		// The view installs its own WebChromeClient. If a caller later sets a different one, it
		// replaces this one and the bar stops updating.
		setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides. Any lower value shows it again, so a new page load brings
				// it back.
				if (newProgress == 100) {
					progressbar.setVisibility(GONE);
				} else {
					progressbar.setVisibility(VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}

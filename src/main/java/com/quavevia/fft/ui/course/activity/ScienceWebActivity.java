package com.quavevia.fft.ui.course.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavevia.fft.R;
import com.quavevia.fft.ui.Base;

/**
 * 科学笔记: 在 WebView 中打开课程的网页 (extra "url"), 标题为 extra "title"
 */
public class ScienceWebActivity extends Base {
	private static String TAGNAME = "科学笔记";
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_scienceweb);
		setNewBack();
		setTitle(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.scienceview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面中的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}

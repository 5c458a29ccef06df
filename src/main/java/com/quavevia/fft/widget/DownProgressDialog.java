/*
 * One shared holder for a MyProgressDialog, built by init for the current activity.
 */
package com.quavevia.fft.widget;

import android.app.Activity;

import org.cj.view.MyProgressDialog;

/**
 * 下载/解压时的进度框, 一个界面一份
 */
public class DownProgressDialog {

	static DownProgressDialog instance = new DownProgressDialog();
	MyProgressDialog dialog;

	private DownProgressDialog() {
	}

	public static DownProgressDialog getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		// The previous dialog is dismissed and dropped before a new one is made for this activity.
		destory();
		dialog = new MyProgressDialog(activity);
	}

	/**
	 * 关闭进度框 (可在后台线程调用)
	 */
	public void cancle() {
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * After this, cancle does nothing until init is called again.
	 */
	public void destory() {
		cancle();
		dialog = null;
	}
}

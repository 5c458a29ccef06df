/*
 * Extends _IService with calls that implementers provide: relogin after an exception, UI setup
 * from saved state, keyboard hiding, progress dialogs and toasts.
 */
package org.cj;

import android.os.Bundle;

public interface _IBase extends _IService {
	
	/**
	 * 重新登陆
	 * @param e
	 */
	public void relogin(Exception e);
	
	/**
	 * 初始化UI
	 */
	public void initView(Bundle savedInstanceState);
	
	/**
	 * 隐藏键盘
	 */
	public void hideInputMethod();
	
	public void cancleProgressDialog();
	public void buildProgressDialog(int messageId);
	public void dismissProgressDialog();
	public void onDialogCancled();
	
	/**
	 * 显示提示
	 */
	public void showToast(int resId);

	/**
	 * Takes literal text, unlike the overload above, which takes a resource id.
	 */
	public void showToast(String text);
}

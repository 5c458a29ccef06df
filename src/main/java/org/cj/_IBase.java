package org.cj;

import android.os.Bundle;

public abstract interface _IBase extends _IService {
	
	/**
	 * 重新登陆
	 * @param paramException
	 */
	public abstract void relogin(Exception paramException);
	
	/**
	 * 初始化UI
	 */
	public void initView(Bundle paramBundle);
	
	/**
	 * 隐藏键盘
	 */
	public abstract void hideInputMethod();
	
	public abstract void cancleProgressDialog();
	public abstract void buildProgressDialog(int paramInt);
	public abstract void dismissProgressDialog();
	public abstract void onDialogCancled();
	
	/**
	 * 显示提示
	 */
	public void showToast(int paramInt);

	/**
	 * Overload of showToast(int) that takes the message text directly instead of an int.
	 */
	public void showToast(String paramString);
}

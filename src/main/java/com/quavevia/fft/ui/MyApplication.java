/*
 * Application start-up: after the base onCreate it initialises shared preferences, Config, file
 * utilities, the image loader with its default configuration and the chat SDK helper, in that
 * order, so later code can use them.
 */
package com.quavevia.fft.ui;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.hx.HXModel;

import org.cj.comm.FileUtils;
import org.cj.comm.SharePreferenceUtil;

import easemob.applib.controller.HXSDKHelper;

public class MyApplication extends org.cj.MyApplication {

	@Override
	public void onCreate() {
		// Base initialisation runs first, before the app's own set-up.
		super.onCreate();
		SharePreferenceUtil.init(this);
		Config.get().init(this);
		FileUtils.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		HXSDKHelper.getInstance().onInit(this, new HXModel(this));
	}
}

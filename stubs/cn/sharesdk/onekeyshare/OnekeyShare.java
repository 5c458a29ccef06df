// Stand-in for the one-key share menu of the third-party share SDK (an outside service). show()
// lists the platforms in a plain dialog; picking one runs the customize callback on that
// platform's parameters and completes the share through the callback (onComplete) with that
// platform. Nothing is sent over the network. The callback is taken when show() is called: one
// set afterwards is not heard.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class OnekeyShare {
	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME };

	private String title;
	private String text;
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	// The stand-in has no authorization step and no own screen orientation.
	public void disableSSOWhenAuthorize() {
	}

	public void setLandscape() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	// Links, image, comment and site are only carried by a real share; nothing is sent here.
	public void setTitleUrl(String titleUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		final PlatformActionListener callback = this.callback;
		new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				share(new Platform(PLATFORMS[which]), callback);
			}
		}).show();
	}

	private void share(Platform platform, PlatformActionListener callback) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		if (callback != null) {
			callback.onComplete(platform, 0, new HashMap<String, Object>());
		}
	}
}

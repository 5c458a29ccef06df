/*
 * Rewrites the share parameters for some platforms just before a share is sent. Sina Weibo gets
 * the stored text with the URL appended, WeChat Moments uses the text as its title, and WeChat
 * friends gets a fixed title. Any other platform keeps the parameters unchanged.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareCustomBannerContent implements ShareContentCustomizeCallback {
	String text,url;
	public ShareCustomBannerContent(String text,String url){
		super();
		this.text  = text;
		this.url = url;
	}
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if (SinaWeibo.NAME.equals(platform.getName())) {
			// Weibo shares carry no separate link field here, so the URL is joined into the text
			// after a fixed label.
			paramsToShare.setText(text+"地址"+url);
		}else if (WechatMoments.NAME.equals(platform.getName())) {
			paramsToShare.setTitle(text);
		}else if (Wechat.NAME.equals(platform.getName())) {
			paramsToShare.setTitle("飞飞兔");
		}
	}

}

package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareCustomContent implements ShareContentCustomizeCallback {
	String text,url;
	public ShareCustomContent(String text,String url){
		super();
		this.text  = text;
		this.url = url;
	}
	/**
	 * The microblog platform gets the link inside the text body, after a fixed label; the moments
	 * platform shows only the title, so the share text becomes the title. Any other platform keeps
	 * the parameters it was given.
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if (SinaWeibo.NAME.equals(platform.getName())) {
			paramsToShare.setText(text+"地址"+url);
		}else if (WechatMoments.NAME.equals(platform.getName())) {
			paramsToShare.setTitle(text);
		}
	}

}

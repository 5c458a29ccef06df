// Stand-in for one share platform of the third-party share SDK (an outside service): only the
// platform name, which the share menu stand-in offers.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}

// Stand-in for one share platform of the third-party share SDK (an outside service): only the
// platform name, which the share menu stand-in offers.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}

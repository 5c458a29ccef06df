// Stand-in for the share menu's per-platform customize hook of the third-party share SDK (an
// outside service).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

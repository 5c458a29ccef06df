// Stand-in for the third-party share SDK entry point (an outside service): there is nothing to
// set up, because the stand-in share menu shares nothing over the network.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}

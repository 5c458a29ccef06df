// Stand-in for the share result callback of the third-party share SDK (an outside service).
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	public void onComplete(Platform platform, int action, HashMap<String, Object> result);

	public void onError(Platform platform, int action, Throwable throwable);

	public void onCancel(Platform platform, int action);
}

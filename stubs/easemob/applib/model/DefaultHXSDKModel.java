/*
 * Stand-in for the chat SDK's default settings model (the chat service cannot be had here).
 * Only the members the app calls or overrides.
 */
package easemob.applib.model;

import android.content.Context;

public class DefaultHXSDKModel {

	protected Context context;

	public DefaultHXSDKModel(Context ctx) {
		context = ctx;
	}

	public boolean getUseHXRoster() {
		return true;
	}

	public boolean isDebugMode() {
		return false;
	}

	public String getAppProcessName() {
		return null;
	}

	/** Whether chat voice plays through the speaker. */
	public boolean getSettingMsgSpeaker() {
		return true;
	}
}

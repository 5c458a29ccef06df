/*
 * Stand-in for the chat SDK's helper (the chat service cannot be had here): one instance that
 * holds the app's model and a notifier with nothing to reset.
 */
package easemob.applib.controller;

import android.content.Context;

import easemob.applib.model.DefaultHXSDKModel;

public class HXSDKHelper {

	private static final HXSDKHelper instance = new HXSDKHelper();

	private DefaultHXSDKModel model;
	private final Notifier notifier = new Notifier();

	public static HXSDKHelper getInstance() {
		return instance;
	}

	public void onInit(Context context, DefaultHXSDKModel model) {
		this.model = model;
	}

	public DefaultHXSDKModel getModel() {
		return model;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	/** New-message notifications; reset forgets the count shown so far. */
	public static class Notifier {
		public void reset() {
		}
	}
}

/*
 * Stand-in for the device camera and the outside cloud image recognition service behind the scan
 * screen (neither can be had here). The page in front of the camera is a setting on this machine:
 * the System property "scan.target" holds the target id the recognition service would report for
 * it (unset or empty = no page recognised). After start() the id is reported once, on the main
 * thread, to the listener; stop() cancels a report not yet made.
 */
package ar.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CloudRecognizer {

	public interface Listener {
		void onTargetFound(String targetId);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Listener listener;
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			String target = System.getProperty("scan.target", "");
			if (started && target.length() > 0) {
				started = false;
				listener.onTargetFound(target);
			}
		}
	};

	public CloudRecognizer(Context context, Listener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}

/*
 * Stand-in for the location client of the location SDK (an outside location service and the
 * device's positioning). It reports a fixed place configured by the System properties
 * "location.lat", "location.lng" and "location.addr" (defaults 39.9042, 116.4074,
 * "中国北京市"), as a network fix, to the registered listeners on the main thread: once right
 * after start(), then every scan span while started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("location.lat", "39.9042")),
					Double.parseDouble(System.getProperty("location.lng", "116.4074")),
					BDLocation.TypeNetWorkLocation,
					option.isNeedAddress ? System.getProperty("location.addr", "中国北京市") : null);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}

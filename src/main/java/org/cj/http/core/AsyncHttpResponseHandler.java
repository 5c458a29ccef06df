/*
 * Callback base whose four hooks are overridden as needed. Results are handed to the main looper,
 * so on each delivered result onSuccess or onFailure runs, then onFinish runs, all on the UI
 * thread.
 */
package org.cj.http.core;

import android.os.Handler;
import android.os.Looper;

/**
 * 网络应答的回调; sendSuccess/sendFailure可在任何线程调用, 回调都在主线程
 */
public class AsyncHttpResponseHandler {

	/**
	 * Bound to the main looper, so posted results run on the UI thread whichever thread calls
	 * sendSuccess or sendFailure.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void onStart() {
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}

	public void onFinish() {
	}

	public void sendSuccess(final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					onSuccess(content);
				} finally {
					// In finally, so onFinish still runs when onSuccess throws.
					onFinish();
				}
			}
		});
	}

	public void sendFailure(final Throwable error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					onFailure(error);
				} finally {
					onFinish();
				}
			}
		});
	}
}

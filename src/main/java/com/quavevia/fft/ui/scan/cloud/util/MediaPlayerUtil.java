/*
 * A single shared MediaPlayer plays a sound file from a path and posts Action.AUDIO_COMPLETE to
 * the given Handler when playback ends or fails. play lazily creates the player, and destory
 * releases it; the next play creates a new one.
 */
package com.quavevia.fft.ui.scan.cloud.util;

import android.media.MediaPlayer;
import android.os.Handler;

import com.quavevia.fft.ui.MyApplication;
import com.quavevia.fft.ui.scan.cloud.game.view.Action;

/**
 * 播放游戏包里的读音; 播完(或播放失败)发 Action.AUDIO_COMPLETE
 */
public class MediaPlayerUtil {

	static MediaPlayerUtil instance = new MediaPlayerUtil();
	MediaPlayer player;

	private MediaPlayerUtil() {
	}

	public static MediaPlayerUtil get() {
		return instance;
	}

	public void init() {
		if (player == null)
			player = new MediaPlayer();
	}

	public void play(final Handler handler, String path) {
		init();
		try {
			// reset stops any sound still playing and returns the reused player to a state where
			// setDataSource is allowed.
			player.reset();
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					handler.sendEmptyMessage(Action.AUDIO_COMPLETE);
				}
			});
			// prepare is synchronous and blocks the calling thread until the file is ready.
			player.prepare();
			player.start();
		} catch (Exception e) {
			MyApplication.get().getLogUtil().w(e);
			// The failure path sends the same message as completion, so the caller carries on as
			// if the sound had finished.
			handler.sendEmptyMessage(Action.AUDIO_COMPLETE);
		}
	}

	public void destory() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}

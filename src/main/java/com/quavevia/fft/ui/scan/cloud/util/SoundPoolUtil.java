/*
 * Plays short effect sounds through one shared SoundPool. The pool is created on first use. The
 * first play of a path only starts loading it, and the load-complete listener plays it once
 * loading succeeds. Later plays of that path use the cached sample id directly.
 */
package com.quavevia.fft.ui.scan.cloud.util;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * 播放游戏包里的短音效(答对/答错); 第一次播放时先加载, 加载完再播
 */
public class SoundPoolUtil {

	static SoundPoolUtil instance = new SoundPoolUtil();
	SoundPool pool;
	/** 文件路径 -> soundId */
	HashMap<String, Integer> sounds = new HashMap<String, Integer>();
	/**
	 * Only the most recent stream is kept, so stop halts just the last sound started.
	 */
	int streamId;

	private SoundPoolUtil() {
	}

	public static SoundPoolUtil get() {
		return instance;
	}

	@SuppressWarnings("deprecation")
	public void init() {
		if (pool != null)
			return;
		// Up to 4 streams can play at once on the music stream.
		pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// A status of 0 means the load succeeded. The loaded sample is then played at full
				// volume, once, at normal rate.
				if (status == 0)
					streamId = soundPool.play(sampleId, 1, 1, 1, 0, 1);
			}
		});
	}

	public void play(String path) {
		init();
		Integer id = sounds.get(path);
		// pool.load returns the sample id at once, and it is cached before loading finishes.
		if (id == null)
			sounds.put(path, pool.load(path, 1));
		else
			streamId = pool.play(id, 1, 1, 1, 0, 1);
	}

	public void stop() {
		if (pool != null)
			pool.stop(streamId);
	}
}

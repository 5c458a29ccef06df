/*
 * Stand-in for the MP3 voice recorder library (an outside library driving the microphone). There
 * is no microphone here, so nothing is recorded from a device: while "recording" it posts the
 * elapsed seconds to the given handler once a second (what=101, obj=Integer), and stop() writes a
 * valid MP3 file of silent frames, as long as the recording lasted, to the given file. With
 * maxSec > 0 it stops by itself after maxSec seconds (the last tick carries maxSec).
 */
package com.czt.mp3recorder;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MP3Recorder {
	private static final String TAG = "MP3Recorder";
	private static final int MSG_TIME = 101;
	// MPEG-1 Layer III, 32 kbit/s, 48 kHz, mono, no CRC: 96 bytes = 1152 samples = 24 ms
	private static final byte[] FRAME_HEADER = { (byte) 0xFF, (byte) 0xFB, (byte) 0x14, (byte) 0xC0 };
	private static final int FRAME_SIZE = 96;
	private static final int FRAME_MS = 24;

	/** 录音文件的默认位置 */
	public static String pathUrl = new File(System.getProperty("java.io.tmpdir"), "recordvoice.mp3")
			.getAbsolutePath();

	private File file;
	private Handler handler;
	private int maxSec;
	private boolean recording;
	private long startTime;
	private int generation;

	public MP3Recorder(File file, Handler handler, int maxSec) {
		this.file = file;
		this.handler = handler;
		this.maxSec = maxSec;
	}

	public synchronized void start() throws IOException {
		if (recording) {
			return;
		}
		// 先建出文件, 不能写时在这里报错
		new FileOutputStream(file).close();
		recording = true;
		startTime = System.currentTimeMillis();
		final int current = ++generation;
		new Thread("MP3Recorder") {
			@Override
			public void run() {
				int secs = 0;
				while (true) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					synchronized (MP3Recorder.this) {
						if (!recording || generation != current) {
							return;
						}
					}
					secs++;
					boolean last = maxSec > 0 && secs >= maxSec;
					if (last) {
						stop();
					}
					handler.sendMessage(handler.obtainMessage(MSG_TIME, Integer.valueOf(secs)));
					if (last) {
						return;
					}
				}
			}
		}.start();
	}

	/**
	 * 结束录音并写出文件; 没在录音时什么也不做
	 */
	public synchronized void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		long ms = System.currentTimeMillis() - startTime;
		if (maxSec > 0 && ms > maxSec * 1000L) {
			ms = maxSec * 1000L;
		}
		long frames = Math.max(1, (ms + FRAME_MS - 1) / FRAME_MS);
		byte[] frame = new byte[FRAME_SIZE];
		System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
		try {
			OutputStream out = new FileOutputStream(file);
			for (long i = 0; i < frames; i++) {
				out.write(frame);
			}
			out.close();
		} catch (IOException e) {
			Log.w(TAG, "write " + file + ": " + e);
		}
	}

	/**
	 * 读出文件的全部字节, 读不了时返回 null
	 */
	public static byte[] getBytesFromFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			Log.w(TAG, "read " + file + ": " + e);
			return null;
		}
	}
}

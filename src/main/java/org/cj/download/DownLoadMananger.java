/*
 * Process-wide entry point that queues each download as a DownloadThread on one worker thread, so
 * downloads run one at a time in the order they were submitted. shutDown stops the worker thread,
 * and the next execute builds a new one.
 */
package org.cj.download;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cj.download.info.DownInfo;

/**
 * 下载管理, 任务在一个后台线程里依次执行
 */
public class DownLoadMananger {

	private static DownLoadMananger instance;
	private ExecutorService executor;

	private DownLoadMananger() {
	}

	public static synchronized DownLoadMananger getInstance(Context context) {
		if (instance == null)
			instance = new DownLoadMananger();
		return instance;
	}

	public synchronized void execute(DownInfo info, IDownloadListener listener) {
		// The executor is created lazily, so after shutDown a later execute starts a fresh
		// single-thread executor.
		if (executor == null)
			executor = Executors.newSingleThreadExecutor();
		executor.execute(new DownloadThread(info, listener));
	}

	/**
	 * 停止所有下载
	 */
	public synchronized void shutDown() {
		if (executor != null) {
			// shutdownNow interrupts the running download and drops the queued ones;
			// DownloadThread checks that interrupt.
			executor.shutdownNow();
			executor = null;
		}
	}
}

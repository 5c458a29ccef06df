/*
 * Streams one HTTP GET into a file and reports each stage to the listener as a RespObj. It sends
 * START first, then whole-percent PROGRESS steps, then DONE or FAILED. An interrupt, such as one
 * from shutdownNow, aborts the transfer, deletes the partial file and suppresses the FAILED
 * report.
 */
package org.cj.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cj.download.info.DownInfo;

/**
 * 下载一个文件到 info.getPath()+info.getName(), 并把状态告诉 listener
 */
public class DownloadThread implements Runnable {

	DownInfo info;
	IDownloadListener listener;

	public DownloadThread(DownInfo info, IDownloadListener listener) {
		this.info = info;
		this.listener = listener;
	}

	@Override
	public void run() {
		String url = info.getUrl();
		// The folder and the name are joined without a separator, so getPath() must end with one.
		File file = new File(info.getPath() + info.getName());
		listener.onResponse(new RespObj(url, RespObj.START, 0));
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("http " + conn.getResponseCode());
			// This is -1 when the server sends no length; in that case no PROGRESS events are
			// sent.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int last = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					// The interrupt is checked after each read, so a cancel takes effect at the
					// next 8 KB chunk.
					if (Thread.currentThread().isInterrupted())
						throw new IOException("cancelled");
					out.write(buf, 0, n);
					done += n;
					if (total > 0) {
						// For example, done=512 and total=2048 gives 25; an event is sent only
						// when the whole percent changes, so there are at most 100.
						int progress = (int) (done * 100 / total);
						if (progress != last) {
							last = progress;
							listener.onResponse(new RespObj(url, RespObj.PROGRESS, progress));
						}
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			listener.onResponse(new RespObj(url, RespObj.DONE, 100));
		} catch (Exception e) {
			// Removes the partial file on any failure, including a bad HTTP status or a cancel.
			file.delete();
			// shutDown() 取消的下载不再回调
			if (!Thread.currentThread().isInterrupted())
				listener.onResponse(new RespObj(url, RespObj.FAILED, 0));
		}
	}
}

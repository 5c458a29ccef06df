/*
 * Shows a progress dialog and downloads the new package to FileUtils.APK on a background thread.
 * Progress, completion and errors are posted back to the UI thread. The listener and the
 * DownLoadInfo must both be set before showDialog, which reads info at once and calls the listener
 * later. Cancelling the dialog sets a flag that the download loop checks.
 */
package org.cj.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cj.R;
import org.cj.comm.FileUtils;

/**
 * 下载新版本的安装包到 FileUtils.APK, 显示进度; 完成后由监听者安装
 */
public class AppUpgrade {

	public interface AppUpgradeListener {
		void onError(Object message);

		void onComplete(int mode);

		void onCancle(int mode);
	}

	private final Activity activity;
	private AppUpgradeListener listener;
	private DownLoadInfo info;
	/**
	 * It is volatile because it is written on the UI thread by the cancel listener and read by the
	 * download thread.
	 */
	private volatile boolean cancelled;

	public AppUpgrade(Activity activity) {
		this.activity = activity;
	}

	public void setAppUpgradeListener(AppUpgradeListener listener) {
		this.listener = listener;
	}

	public void setUpgradeAttr(DownLoadInfo info) {
		this.info = info;
	}

	public void showDialog() {
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.dialog_upgrade);
		final ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
		final TextView text = (TextView) dialog.findViewById(R.id.textView1);
		// 必须升级时不能取消
		dialog.setCancelable(info.getMode() != 2);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				cancelled = true;
				listener.onCancle(info.getMode());
			}
		});
		bar.setMax(100);
		text.setText("0%");
		dialog.show();
		// The network work runs off the UI thread, and each view update is sent back through
		// runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(FileUtils.APK);
					byte[] buf = new byte[8192];
					long total = 0;
					int n;
					// The flag is tested before each read, so a cancel stops at the next 8 KB
					// chunk.
					while (!cancelled && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						total += n;
						// For example, size 1000000 and total 250000 gives 25; a size of 0 keeps
						// the bar at 0. A UI update is posted for every chunk.
						final int percent = info.getSize() > 0 ? (int) (total * 100 / info.getSize()) : 0;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bar.setProgress(percent);
								text.setText(percent + "%");
							}
						});
					}
					out.close();
					in.close();
					conn.disconnect();
					// A cancelled download returns without any completion callback, because the
					// cancel listener has already reported it.
					if (cancelled) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							listener.onComplete(info.getMode());
						}
					});
				} catch (final Exception e) {
					// Any failure closes the dialog and passes the exception message to onError.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							listener.onError(e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}

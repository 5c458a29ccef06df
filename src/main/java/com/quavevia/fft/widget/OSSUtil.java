/*
 * Sends image and audio bytes to the storage service and prepares photos before upload. Both
 * upload methods build a fresh object path with objectPath and hand it to put on a new thread. put
 * forms its URL from baseUrl, which only InitOSSEnviroment sets, so that call must come before any
 * upload. The static helpers stand apart from this: they decode and downscale bitmaps, read the
 * EXIF rotation and rotate to match, read a file into bytes, and compute the offset between server
 * and device clocks.
 */
package com.quavevia.fft.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.cj.comm.FileUtils;

/**
 * 文件存储 (图片, 录音) 和上传前的图片处理.
 * 存储服务的地址取 System 属性 "oss.url" (默认 http://127.0.0.1:8480/oss):
 * 上传 = 把数据 HTTP PUT 到 地址+对象路径, GET 同一地址取回. 对象路径以 "/" 开头,
 * 如 "/Homework/20160101/xxxx.jpg", 调用者把它拼在图片服务器地址后面.
 * 上传在后台线程进行, 方法立即返回对象路径, 结果通过 handler 通知.
 */
public class OSSUtil {
	private static final String TAG = "OSSUtil";
	/**
	 * Holds the service address read at InitOSSEnviroment time. Every object path in put is
	 * appended to it.
	 */
	private String baseUrl;

	public void InitOSSEnviroment(Context context) {
		// Calling getUrl with an empty object gives just the service address. Because it is read
		// once here, later changes to the system property do not reach uploads.
		baseUrl = getUrl("");
	}

	/**
	 * 上传的对象取回的地址 (存储服务地址 + 对象路径)
	 */
	public static String getUrl(String object) {
		return System.getProperty("oss.url", "http://127.0.0.1:8480/oss") + object;
	}

	/**
	 * 上传一个文件; 成功后 handler 收到 what=3
	 * @param type 0 图片(jpg), 1 录音(mp3)
	 * @param dir 存储目录, 如 "Homework"
	 */
	public String uploadData(Context context, final byte[] data, final int type, String dir,
			int count, final Handler handler) {
		final String object = objectPath(type, dir);
		new Thread() {
			@Override
			public void run() {
				// Sends what=3 only when put returns true. A failed upload posts nothing.
				if (put(object, data, type)) {
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
		return object;
	}

	/**
	 * 上传一个文件; 结束后 handler 收到 what=998, obj=Boolean 是否成功 (每个文件一条)
	 */
	public String uploadDataMesg(Context context, final byte[] data, final int type, String dir,
			int count, final Handler handler) {
		final String object = objectPath(type, dir);
		new Thread() {
			@Override
			public void run() {
				boolean ok = put(object, data, type);
				// Unlike uploadData, this posts a message whether or not put succeeded, so a
				// caller sending several files gets exactly one reply per file.
				handler.sendMessage(handler.obtainMessage(998, Boolean.valueOf(ok)));
			}
		}.start();
		return object;
	}

	/**
	 * Returns /dir/<yyyyMMdd>/<uuid>.ext, using the device's current local date and a random UUID
	 * with its dashes removed (32 hex characters). For example, type 1 with dir Homework gives
	 * /Homework/<yyyyMMdd>/<uuid>.mp3. Any type other than 1 gets .jpg.
	 */
	private String objectPath(int type, String dir) {
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String name = UUID.randomUUID().toString().replace("-", "");
		return "/" + dir + "/" + date + "/" + name + (type == 1 ? ".mp3" : ".jpg");
	}

	private boolean put(String object, byte[] data, int type) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(baseUrl + object).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("PUT");
			conn.setRequestProperty("Content-Type", type == 1 ? "audio/mpeg" : "image/jpeg");
			// Fixed-length streaming sends a Content-Length of data.length and writes the body
			// directly, rather than buffering it first.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Reading the response code completes the request. Any 2xx status counts as success,
			// and every other status returns false without logging.
			int code = conn.getResponseCode();
			return code >= 200 && code < 300;
		} catch (IOException e) {
			// Network and IO errors are logged with the object path and reported as false instead
			// of being thrown from the worker thread.
			Log.w(TAG, "upload " + object + " failed: " + e);
			return false;
		} finally {
			if (conn != null) {
				// Runs on success and on failure alike, so each call releases its connection.
				conn.disconnect();
			}
		}
	}

	/**
	 * 服务器时间 (yyyyMMddHHmmss) 与本机时间相差的分钟数 (服务器减本机)
	 */
	public static long getTimeDur(String serverTime) throws ParseException {
		Date server = new SimpleDateFormat("yyyyMMddHHmmss").parse(serverTime);
		// Both times are read in device terms: the server string is parsed in the default time
		// zone. Integer division truncates toward zero, so a server 90 seconds ahead gives 1 and
		// 90 seconds behind gives -1.
		return (server.getTime() - System.currentTimeMillis()) / 60000;
	}

	/**
	 * 读出图片文件的全部字节
	 */
	public static byte[] getImageByteArray(String path) {
		return FileUtils.toByteArray(path);
	}

	/**
	 * 按比例缩小解码图片, 使宽不超过 ww, 高不超过 hh (采样率取整数)
	 */
	public static Bitmap getimage(String srcPath, float ww, float hh) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image size into outWidth and outHeight, without allocating
		// pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int be = 1;
		if (opts.outWidth > ww || opts.outHeight > hh) {
			// Takes the larger of the two rounded-up ratios so that both sides fit. For example, a
			// 1000x600 image into 240x240 gives max(ceil(4.17), ceil(2.5)) = 5.
			be = (int) Math.max(Math.ceil(opts.outWidth / ww), Math.ceil(opts.outHeight / hh));
		}
		// The second pass decodes real pixels with the chosen sample size, reusing the same
		// options object.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = be;
		return BitmapFactory.decodeFile(srcPath, opts);
	}

	/**
	 * 解码整张图片
	 */
	public static Bitmap getImage(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 照片 EXIF 中记录的旋转角度 (0, 90, 180, 270)
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			// Only the three pure rotations map to angles. Any other orientation value, or an
			// unreadable file, falls through to 0.
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			Log.w(TAG, "read exif " + path + ": " + e);
		}
		return 0;
	}

	/**
	 * 把图片旋转 angle 度
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Returns a new bitmap and leaves the source as it was. The final true filters pixels
		// while rotating, and a 90 or 270 turn swaps width and height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
	}
}

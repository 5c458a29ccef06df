/*
 * Works out the app's storage paths once under a "fft" folder and creates the subfolders. It also
 * wraps a few java.io.File calls for checking, deleting and reading files. Every path field stays
 * null until init has run.
 */
package org.cj.comm;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 应用的文件目录; 在Application中init一次
 */
public class FileUtils {

	public static String APP;
	public static String DOWNLOAD;
	public static String DOWNLOAD_TEMP_PATH;
	public static String USR;
	public static String IMAGE_CACHE;
	public static String APK;

	public static void init(Context context) {
		// When external storage is unavailable this is null, and internal app storage is used
		// instead.
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		APP = root.getAbsolutePath() + "/fft/";
		DOWNLOAD = APP + "download/";
		DOWNLOAD_TEMP_PATH = APP + "download_temp/";
		USR = APP + "usr/";
		IMAGE_CACHE = APP + "image_cache/";
		APK = APP + "fft.apk";
		// The APK path is a file, not a folder, so it is left out; its parent APP folder gets
		// created by these mkdirs calls.
		for (String dir : new String[] { DOWNLOAD, DOWNLOAD_TEMP_PATH, USR, IMAGE_CACHE }) {
			new File(dir).mkdirs();
		}
	}

	public static boolean isExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 删除文件或空目录
	 */
	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/**
	 * 删除目录及其中所有文件
	 */
	public static boolean deleteFile2(String path) {
		File file = new File(path);
		// listFiles gives null for a plain file or a missing path, which ends the recursion there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile2(child.getAbsolutePath());
			}
		}
		// Children are removed first because File.delete only removes empty folders; only this
		// top-level result is returned.
		return file.delete();
	}

	public static byte[] toByteArray(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			// Any read failure, including a missing file, gives null instead of an exception.
			return null;
		}
	}
}

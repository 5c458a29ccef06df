/*
 * Builds the full path for a photo file inside the app's photo directory, creating the directory
 * first.
 */
package com.quavevia.fft.widget;

import java.io.File;

import org.cj.comm.FileUtils;

/**
 * 拍照图片的保存位置
 */
public class ImgUtils {

	/**
	 * 拍照文件的完整路径 (目录不存在时创建)
	 */
	public static String getPhotopath(String fileName) {
		File dir = new File(FileUtils.APP + "photo/");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/" + fileName;
	}
}

/*
 * Holds one chosen image path and caches a thumbnail decoded to fit within 240 by 240 pixels.
 */
package com.quavevia.fft.widget.photoutils;

import android.graphics.Bitmap;

import com.quavevia.fft.widget.OSSUtil;

/**
 * 一张已选的图片: 本地路径和它的缩略图 (第一次取时按路径解码)
 */
public class ImageItem {
	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
		// Changing the path drops the cached thumbnail, so the next getBitmap decodes the new
		// file.
		this.bitmap = null;
	}

	public Bitmap getBitmap() {
		// Decodes on the first call, on the caller's thread. A null decode is not cached, so it is
		// tried again on the next call.
		if (bitmap == null && imagePath != null) {
			bitmap = OSSUtil.getimage(imagePath, 240f, 240f);
		}
		return bitmap;
	}
}

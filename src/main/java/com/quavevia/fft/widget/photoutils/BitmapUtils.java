package com.quavevia.fft.widget.photoutils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传作品时已选的图片 (相册, 拍照, 预览删除共用), 最多12张
 */
public class BitmapUtils {
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}

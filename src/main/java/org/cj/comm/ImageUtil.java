/*
 * Starts the gallery, camera and crop activities through startActivityForResult from an Activity
 * or a support Fragment. The camera and crop results are written to new timestamped JPEG paths
 * under FileUtils.USR, which are returned to the caller. The caller matches the request code in
 * onActivityResult and reads the file afterwards. A gallery Uri is turned into a path through the
 * media store.
 */
package org.cj.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * 选图片: 相册(requestCode 1)、拍照(requestCode 2)和裁剪; 照片和裁剪结果存在 FileUtils.USR
 */
public class ImageUtil {

	/**
	 * Request codes that callers compare in onActivityResult to tell a gallery result from a
	 * camera result.
	 */
	private static final int LOCAL = 1;
	private static final int CAMERA = 2;

	/** 从相册选图, 结果的 data.getData() 是图片Uri */
	public static void getPhotoByLocal(Activity activity) {
		activity.startActivityForResult(localIntent(), LOCAL);
	}

	/** 拍照, 返回照片的保存路径 */
	public static String getPhotoByCamera(Activity activity) {
		// The camera writes to the EXTRA_OUTPUT file instead of returning a bitmap, so the caller
		// must keep this path to find the photo.
		String path = newImagePath("photo_");
		activity.startActivityForResult(cameraIntent(path), CAMERA);
		return path;
	}

	public static void getFragmentPhotoByLocal(Fragment fragment) {
		fragment.startActivityForResult(localIntent(), LOCAL);
	}

	public static String getFragmentPhotoByCamera(Fragment fragment) {
		String path = newImagePath("photo_");
		fragment.startActivityForResult(cameraIntent(path), CAMERA);
		return path;
	}

	/** 相册返回的Uri转成文件路径; 查不到时返回null */
	public static String getImagePathFromLocal(Context context, Uri uri) {
		// A file Uri already holds the path; any other Uri is looked up in the media store's DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// An empty cursor or a null cursor leaves path as null.
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/** 裁剪成 w*h, 结果以 reqCode 返回; 返回裁剪图片的保存路径 */
	public static String cropBigImage(Activity activity, String path, int w, int h, int reqCode) {
		String cropPath = newImagePath("crop_");
		// Aspect and output both take w and h, so w=200, h=100 gives a 2:1 crop saved at 200x100
		// pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", w);
		intent.putExtra("aspectY", h);
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		intent.putExtra("scale", true);
		// With return-data false, the image is not passed back in the result intent; it is written
		// to cropPath.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, reqCode);
		return cropPath;
	}

	private static Intent localIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	private static Intent cameraIntent(String path) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		return intent;
	}

	private static String newImagePath(String prefix) {
		File dir = new File(FileUtils.USR);
		// Creates the folder again in case it was removed after init; the name becomes, for
		// example, photo_<current millis>.jpg.
		dir.mkdirs();
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}
}

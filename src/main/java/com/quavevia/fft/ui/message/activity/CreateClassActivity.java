/*
 * Lets the user enter a class name and optionally pick an avatar, then passes both to
 * CreateClassFinishActivity. Tapping the image opens a bottom dialog built once in initDialog. Its
 * album and camera buttons start ImageUtil picks, and onActivityResult crops the result to a
 * square and shows it. The image file location lives in the path field, which is saved and
 * restored with the instance state so it survives the camera round trip. Submitting sends the
 * trimmed name and, when set, path to the next screen and finishes this one.
 */
package com.quavevia.fft.ui.message.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavevia.fft.R;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.OSSUtil;

import org.cj.comm.ImageUtil;

public class CreateClassActivity extends Base implements View.OnClickListener{
	private static String TAGNAME = "创建班级";
	Button btn_submit; // 提交班级信息
	ImageView create_class_person_img;
	EditText et_groupname;
	private Dialog dialog;
	View dialog_view;
	/**
	 * Static handle to the live screen, set in initView; CreateClassFinishActivity reads it to
	 * close this screen once the class is created.
	 */
	static CreateClassActivity instance;
	String groupname;
	/**
	 * Request code handed to cropBigImage, so the crop result comes back to onActivityResult under
	 * this value, apart from the pick codes 1 and 2.
	 */
	private final static int IMAGE=1001;
	/**
	 * Location of the picked, photographed or cropped image; null or empty means no avatar, and
	 * then no "path" extra is sent on submit.
	 */
	private String path;
	private byte[] uploadBytes;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_create_class);
		setNewBack();
		instance = this;
		btn_submit = (Button) findViewById(R.id.create_class_submmit);
		et_groupname = (EditText) findViewById(R.id.create_class_write_class_name);
		
		create_class_person_img = (ImageView) findViewById(R.id.create_class_person_img);
		btn_submit.setOnClickListener(this);
		create_class_person_img.setOnClickListener(this);

		initDialog();
	}

	@Override
	public void back(View v) {
		finish();
	}
	
	public void initDialog() {
		dialog_view = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog,null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialog_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// 对话框显示在屏幕底部
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		dialog_view.findViewById(R.id.album).setOnClickListener(this);
		dialog_view.findViewById(R.id.photo).setOnClickListener(this);
		dialog_view.findViewById(R.id.cancle).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_class_submmit:
			groupname = et_groupname.getText().toString().trim();
			if(TextUtils.isEmpty(groupname)){
				showToast(getString(R.string.please_input_class_name));
				return;
			}else{
				Intent intent = new Intent(this,CreateClassFinishActivity.class);
				intent.putExtra("groupname", et_groupname.getText().toString().trim());
				if(path!=null&&!path.equals("")){
					intent.putExtra("path", path);
				}
				startActivity(intent);
				finish();
			}
			break;
		case R.id.create_class_person_img:
			dialog.show();
			break;
		case R.id.cancle:
			dialog.dismiss();
			break;
		case R.id.album:
			ImageUtil.getPhotoByLocal(CreateClassActivity.this);
			dialog.dismiss();
			break;
		case R.id.photo:
			// The camera target is stored before the camera starts because case 2 of
			// onActivityResult gets no location from the result and crops this stored path
			// instead.
			path = ImageUtil.getPhotoByCamera(CreateClassActivity.this);
			Log.i("dev_log", path);
			dialog.dismiss();
			break;
		default:
			break;

		}

	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("dev_log", "onRestoreInstanceState");
		// Brings back the stored path so case 2 still finds the camera file if the activity was
		// recreated while the camera was open.
		path = savedInstanceState.getString("path");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("dev_log", "onSaveInstanceState");
		outState.putString("path", path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results reach the switch; any other result with a request code other
		// than 1 clears path, while a cancelled album pick (code 1) keeps an earlier avatar.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			// Code 1 carries the picked image's Uri, which is turned into a file path and cropped
			// to a 234dip square whose result returns under IMAGE.
			case 1:
				if (data != null) {
					Uri uri = data.getData();
					path = ImageUtil.getImagePathFromLocal(this, uri);
					path = ImageUtil.cropBigImage(this, path,
							getResources().getDimensionPixelOffset(R.dimen.dimen_234_dip),
							getResources().getDimensionPixelOffset(R.dimen.dimen_234_dip),IMAGE);
				}else{
					showToast(R.string.get_photo_failed);
				}
				break;
			case 2:
				if(path!=null){
					path = ImageUtil.cropBigImage(this, path,
							getResources().getDimensionPixelOffset(R.dimen.dimen_234_dip),
							getResources().getDimensionPixelOffset(R.dimen.dimen_234_dip),IMAGE);
				}else{
					showToast(R.string.get_photo_failed);
				}
			      break;
			case IMAGE:
				// Reads the cropped file into bytes only for the preview; the next screen reads
				// the file from path again on its own.
				uploadBytes = OSSUtil.getImageByteArray(path);
				create_class_person_img.setImageBitmap(BitmapFactory.decodeByteArray(uploadBytes, 0, uploadBytes.length));
			default:
				break;
			}
		}else if(requestCode!=1){
			// 拍照或裁剪取消了: path 指向的文件不存在, 头像不变
			path="";
		}
	}
}

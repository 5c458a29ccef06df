/*
 * Edits an existing class's name, description and avatar, starting from the "groupname",
 * "groupdesc", "groupid" and "groupimg" extras. Tapping the avatar opens the same bottom photo
 * dialog as class creation, and picks flow through onActivityResult into a cropped local file held
 * in path. Submit requires both text fields. With a new image, the bytes are uploaded first and
 * the handler then calls updateClassInfo; otherwise it runs at once with an empty osspath. A
 * successful reply returns the new values through setResult and closes the screen.
 */
package com.quavevia.fft.ui.message.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.UpdateClassPermissionReq;
import com.quavevia.fft.http.protocol.response.UpdateClassPermissionResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.OSSUtil;

import org.cj.BaseFragmentActivity;
import org.cj.comm.ImageUtil;

public class EditClassInfoActivity extends Base implements View.OnClickListener{
	
	private static String TAGNAME = "编辑班级信息";
	ProgressDialog editDialog;
	ImageView edit_classinfo_icon;
	EditText edit_classinfo_class_name,edit_classinfo_class_introduce;
	Button edit_classinfo_submmit;
	private Dialog dialog;
	View dialog_view;
	private final static int IMAGE=1001;
	/**
	 * Starts empty rather than null because onClick and the update reply call equals on it
	 * directly; empty means keep the server image.
	 */
	private String path="";
	private byte[] uploadBytes;
	/**
	 * Object path from uploadData; stays empty unless a new image was uploaded, and is sent as the
	 * image field of the update.
	 */
	String osspath="";
	OSSUtil ossutils;
	String groupname,groupdesc,groupid,groupimg;
	public static EditClassInfoActivity instance;
	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_edit_classinfo);
		setNewBack();
		instance = this;
		groupname = getIntent().getStringExtra("groupname");
		groupdesc = getIntent().getStringExtra("groupdesc");
		groupid = getIntent().getStringExtra("groupid");
		groupimg = getIntent().getStringExtra("groupimg");
		
		edit_classinfo_icon = (ImageView) findViewById(R.id.edit_classinfo_icon);
		edit_classinfo_class_name = (EditText) findViewById(R.id.edit_classinfo_class_name);
		edit_classinfo_class_introduce = (EditText) findViewById(R.id.edit_classinfo_class_introduce);
		edit_classinfo_submmit = (Button) findViewById(R.id.edit_classinfo_submmit);
		edit_classinfo_class_name.setText(groupname);
		edit_classinfo_class_introduce.setText(groupdesc);
		edit_classinfo_icon.setOnClickListener(this);
		edit_classinfo_submmit.setOnClickListener(this);
		
		// Shows the current server image; a new local pick later replaces only the bitmap and
		// leaves groupimg unchanged.
		ImageLoader.getInstance().displayImage(groupimg, edit_classinfo_icon);
		initDialog();
	}

	public void initDialog() {
		dialog_view = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog,
				null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialog_view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
		case R.id.edit_classinfo_icon:
			dialog.show();
			break;
		case R.id.edit_classinfo_submmit:
			groupname = edit_classinfo_class_name.getText().toString().trim();
			groupdesc = edit_classinfo_class_introduce.getText().toString().trim();
			// The name is checked before the description, so when both are empty only the name
			// prompt appears.
			if(groupname!=null&&!groupname.equals("")){
				if(groupdesc!=null&&!groupdesc.equals("")){
					editDialog = new ProgressDialog(this);
					editDialog.setMessage(getString(R.string.updating));
					editDialog.setCanceledOnTouchOutside(false);
					editDialog.show();
					// A non-empty path means a cropped new image exists; uploadOSS sets osspath,
					// and the handler's message 3 then triggers updateClassInfo.
					if(!path.equals("")){
						uploadBytes = OSSUtil.getImageByteArray(path);
						uploadOSS();
					}else{
						updateClassInfo();
					}
				}else{
					showToast(R.string.please_input_class_desc);
				}
			}else{
				showToast(getString(R.string.please_input_class_name));
			}
			break;
		case R.id.cancle:
			dialog.dismiss();
			break;
		case R.id.album:
			ImageUtil.getPhotoByLocal(EditClassInfoActivity.this);
			dialog.dismiss();
			break;
		case R.id.photo:
			// Stored before the camera starts because case 2 of onActivityResult crops this path
			// rather than anything in the result.
			path = ImageUtil.getPhotoByCamera(EditClassInfoActivity.this);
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
		// Restores the camera or crop path if the activity was recreated while another app was in
		// front.
		path = savedInstanceState.getString("path");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("dev_log", "onSaveInstanceState");
		outState.putString("path", path);
	}
	
	public void updateClassInfo(){
		long key = Config.get().getRandom();
		// Unlike class creation, groupid sits between the fixed host text and the key in the
		// hashed string; the same key is also sent as text.
		String checksum = Md5.get32MD5(Config.get().getSession()+Config.get().getC_S()+"schoolapp.example"+groupid+key);
		execute(
				new UpdateClassPermissionReq(Config.get().getSession(),
						""+Config.get().getC_S(),groupid,
						key+"",
						groupname,osspath,groupdesc,checksum),
				new BaseFragmentActivity.AsyncResponesHandler() {

					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						Log.i("dev_log", content);
						// Dismissed before any branch, so the progress dialog closes on code 100,
						// success and failure alike.
						editDialog.dismiss();
						// The raw reply is searched for rc="100" before parsing; a match clears
						// the stored state via Config and shows no toast or result.
						if(content.contains("rc=\"100\"")){
							Config.get().clearState(EditClassInfoActivity.this);
						}else{
							UpdateClassPermissionResp resp = new UpdateClassPermissionResp();
							resp.parseResponseData(content);
							// Only rc "0" counts as success; toast, result and finish go through
							// runOnUiThread so they run on the main thread.
							if(resp.getRc().equals("0")){
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(EditClassInfoActivity.this, R.string.update_succ, Toast.LENGTH_SHORT).show();
										Intent resultIntent = new Intent(); 
										// groupimg is returned only when a new avatar was
										// uploaded, as the object-store address of osspath.
										// Otherwise the caller keeps its old image.
										if(path.equals("")){
											resultIntent.putExtra("groupname", groupname); 
											resultIntent.putExtra("groupdesc", groupdesc); 
										}else{
											resultIntent.putExtra("groupname", groupname); 
											resultIntent.putExtra("groupdesc", groupdesc); 
											resultIntent.putExtra("groupimg", OSSUtil.getUrl(osspath));
										}
										setResult(RESULT_OK, resultIntent); 
										finish();
									}
								});
							}else {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(EditClassInfoActivity.this, R.string.update_fail, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
						
					}
			
		}, -1);
	};
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// 图片上传完成后继续更新班级信息
			if (msg.what==3) {
				uploadBytes = null;
				updateClassInfo();
			}
		};
	};
	

	public void uploadOSS() {
		ossutils = new OSSUtil();
		ossutils.InitOSSEnviroment(this);
		osspath = ossutils.uploadData(this, uploadBytes,0,"Homework",1,handler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result with a code other than 1 empties path, so a cancelled photo or crop
		// uploads nothing, while a cancelled album pick keeps an earlier image.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			// Code 1 carries the picked image's Uri, which is resolved to a file path and cropped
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
				// Code 2 crops the camera file stored in path; if path is null, it shows the
				// failure toast and crops nothing.
				if(path!=null){
					path = ImageUtil.cropBigImage(this, path,
							getResources().getDimensionPixelOffset(R.dimen.dimen_234_dip),
							getResources().getDimensionPixelOffset(R.dimen.dimen_234_dip),IMAGE);
				}else{
					showToast(R.string.get_photo_failed);
				}
			      break;
			case IMAGE:
				// Shows the cropped file as the new avatar; path still points to it, so the next
				// submit uploads it.
				edit_classinfo_icon.setImageBitmap(OSSUtil.getImage(path));
			default:
				break;
			}
		}else if(requestCode!=1){
			// 拍照或裁剪取消了: path 指向的文件不存在, 头像不变
			path="";
		}
	}
	
}

/*
 * Second step of class creation: takes the name and optional image path from CreateClassActivity,
 * asks for a description and sends a CreateClassReq. With an image, onClick first uploads its
 * bytes through OSSUtil. uploadData returns the object path at once into osspath, and the handler
 * calls createClass when message code 3 arrives. Without an image, createClass runs directly with
 * an empty osspath. On success it opens CreateClassAddMemberActivity and closes both creation
 * screens.
 */
package com.quavevia.fft.ui.message.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.CreateClassReq;
import com.quavevia.fft.http.protocol.response.CreateClassResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.OSSUtil;

import org.cj.BaseFragmentActivity;

public class CreateClassFinishActivity extends Base implements View.OnClickListener {
	private static String TAGNAME = "完成创建班级";
	Button btn_finish; // 完成按钮
	CheckBox ch_switch;
	TextView tv_class_name; // 班级名称
	String groupname = "";
	EditText et_des; // 班级简介
	ImageView create_class_success_img; // 图片
	String groupdesc = "";
	String path = "";
	ProgressDialog createDialog;// 创建进度对话框
	OSSUtil ossutils;
	byte[] uploadBytes;
	/**
	 * Built with no Looper argument while the activity is constructed on the main thread, so the
	 * createClass call after the upload runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 图片上传完成后继续创建班级
			if (msg.what == 3) {
				uploadBytes = null;
				createClass();
			}
		};
	};
	/**
	 * Object path returned by uploadData; stays empty when no image is chosen and is sent as the
	 * class image field.
	 */
	String osspath = "";

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_create_class_success);
		setNewBack();
		btn_finish = (Button) findViewById(R.id.right);
		tv_class_name = (TextView) findViewById(R.id.create_class_success_name);
		et_des = (EditText) findViewById(R.id.create_class_success_class_introduce);
		create_class_success_img = (ImageView) findViewById(R.id.create_class_success_img);
		groupname = getIntent().getStringExtra("groupname");
		path = getIntent().getStringExtra("path");
		if (path != null && !path.equals("")) {
			create_class_success_img.setImageBitmap(OSSUtil.getimage(path, 114, 114));
		}
		tv_class_name.setText(groupname);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		groupdesc = et_des.getText().toString().trim();
		// An empty description stops here, so neither the progress dialog nor the upload starts.
		if (TextUtils.isEmpty(groupdesc)) {
			showToast(R.string.please_input_class_desc);
		} else {
			createDialog = new ProgressDialog(this);
			createDialog.setMessage(getString(R.string.creating));
			createDialog.setCanceledOnTouchOutside(false);
			createDialog.show();
			if (path != null && !path.equals("")) {
				uploadBytes = OSSUtil.getImageByteArray(path);
				uploadOSS();
			} else {
				createClass();
			}
		}
	}

	public void createClass() {
		// The same random key goes into the request and ends the checksum string; the hash input
		// is session, then C_S, then the fixed host text, then key.
		long key = Config.get().getRandom();
		String checksum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + "schoolapp.example" + key);
		execute(new CreateClassReq("" + Config.get().getC_S(), Config.get().getSession(), key, groupname, groupdesc, osspath, checksum),
				new BaseFragmentActivity.AsyncResponesHandler() {
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						CreateClassResp resp = new CreateClassResp();
						resp.parseResponseData(content);
						// Code 100 clears the stored state via Config and, since it is not 0, also
						// falls through to the failure toast below.
						if (resp.recode == 100) {
							Config.get().clearState(CreateClassFinishActivity.this);
						}
						if (resp.recode == 0) {
							createDialog.dismiss();
							startActivity(new Intent(CreateClassFinishActivity.this, CreateClassAddMemberActivity.class).putExtra("class_name", tv_class_name.getText().toString()).putExtra("path", path).putExtra("groupid", resp.getGroupid()));
							// Closes the first-step screen through the static instance it set in
							// initView, unless it is already finishing.
							if (!CreateClassActivity.instance.isFinishing()) {
								CreateClassActivity.instance.finish();
							}
							finish();
						} else {
							showToast(R.string.create_class_fail);
							createDialog.dismiss();
						}
					}
				}, -1);
	}

	@Override
	public void back(View v) {
		finish();
	}

	public void uploadOSS() {
		ossutils = new OSSUtil();
		ossutils.InitOSSEnviroment(this);
		osspath = ossutils.uploadData(this, uploadBytes, 0, "Homework", 1, handler);
	}
}

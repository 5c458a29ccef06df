/*
 * Shows the child's cached profile from SharePreferenceUtil and opens PersonalInfoEditActivity
 * when edit_layout is tapped. initData runs in both initView and onResume, so values stored by the
 * edit screen's relogin appear on return.
 */
package com.quavevia.fft.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevia.fft.R;
import com.quavevia.fft.ui.Base;

import org.cj.comm.SharePreferenceUtil;

/**
 * 孩子资料页
 */
public class PersonalInfoShowActivity extends Base implements View.OnClickListener {
	private static String TAGNAME = "个人信息";
	LinearLayout edit_layout;
	String baby_name;
	String birthday;
	TextView tv_baby_name;
	TextView tv_baby_sex;
	TextView tv_baby_birthday;
	TextView tv_baby_school;
	TextView tv_phone;
	String phone;
	String sex;
	String school;

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_personal_info);
		setNewBack();
		edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		tv_baby_name = (TextView) findViewById(R.id.tv_baby_name);
		tv_baby_sex = (TextView) findViewById(R.id.tv_sex);
		tv_baby_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_baby_school = (TextView) findViewById(R.id.tv_school);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		initData();
		edit_layout.setOnClickListener(this);
	}

	void initData() {
		baby_name = SharePreferenceUtil.get().getString("name");
		phone = SharePreferenceUtil.get().getString("tel");
		birthday = SharePreferenceUtil.get().getString("birthday");
		// Reads sex_name, the display text written at login, rather than the sex code the edit
		// screen uses.
		sex = SharePreferenceUtil.get().getString("sex_name");
		school = SharePreferenceUtil.get().getString("school_name");
		tv_baby_name.setText(baby_name);
		tv_baby_sex.setText(sex);
		tv_baby_birthday.setText(birthday);
		tv_baby_school.setText(school);
		tv_phone.setText(phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_layout:
			startActivity(new Intent(PersonalInfoShowActivity.this,PersonalInfoEditActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void back(View v) {
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading on every resume picks up preferences rewritten while the edit screen was
		// open.
		initData();
	}

	
}

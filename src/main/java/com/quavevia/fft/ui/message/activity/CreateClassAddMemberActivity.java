/*
 * Shows the new class name and avatar from the "class_name", "path" and "groupid" extras sent by
 * CreateClassFinishActivity. The return button only closes the screen. The add-member button opens
 * AddMembersActivity with the same group id and closes this screen, so going back from there skips
 * it.
 */
package com.quavevia.fft.ui.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevia.fft.R;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.OSSUtil;

public class CreateClassAddMemberActivity extends Base implements View.OnClickListener {
	private static String TAGNAME = "创建班级新增成员";
	Button btn_return;
	ImageView create_class_person_img;
	String class_name, path;
	TextView tv_class_name;
	Button add_class_member;// 直接添加成员的按钮
	String groupid;

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_create_class_addmember);
		setNewBack();
		class_name = getIntent().getStringExtra("class_name");
		path = getIntent().getStringExtra("path");
		groupid = getIntent().getStringExtra("groupid");
		tv_class_name = (TextView) findViewById(R.id.tv_class_name);
		create_class_person_img = (ImageView) findViewById(R.id.create_class_person_img);
		btn_return = (Button) findViewById(R.id.btn_return);
		add_class_member = (Button) findViewById(R.id.add_class_member);
		// The local avatar file is decoded only when a path was sent, scaled through
		// OSSUtil.getimage to 234 by 234; otherwise the layout's default image stays.
		if (path != null && !path.equals("")) {
			create_class_person_img.setImageBitmap(OSSUtil.getimage(path, 234, 234));
		}
		tv_class_name.setText(class_name);
		btn_return.setOnClickListener(this);
		add_class_member.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.add_class_member:
			startActivity(new Intent(this, AddMembersActivity.class).putExtra("groupid", groupid));
			finish();
			break;
		default:
			break;

		}
	}

}

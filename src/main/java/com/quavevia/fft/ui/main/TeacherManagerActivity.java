/*
 * Lists the teachers of the current school and lets the user open a teacher's details, add
 * teachers, or remove a teacher's role with a long press. Each server call sends the session, C_S,
 * a random value from Config and an MD5 checksum built from those values plus a fixed salt string,
 * and the checksum's input order differs per request. A reply whose raw text contains rc="100"
 * clears the login state instead of being parsed. initData loads the list when the screen is
 * built, after a removal reply, and when AddTeacherActivity returns RESULT_OK.
 */
package com.quavevia.fft.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.User;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.LoadClassTeacherReq;
import com.quavevia.fft.http.protocol.request.SetOrCancelTeacherReq;
import com.quavevia.fft.http.protocol.response.LoadClassTeacherResp;
import com.quavevia.fft.http.protocol.response.SetOrCancelTeacherResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.main.adapter.TeacherAdapter;
import com.quavevia.fft.widget.Md5;

import java.util.ArrayList;
import java.util.List;

import org.cj.BaseFragmentActivity;
import org.cj.comm.SharePreferenceUtil;

/**
 * 教师管理
 */
public class TeacherManagerActivity extends Base implements AdapterView.OnItemClickListener,View.OnClickListener,AdapterView.OnItemLongClickListener{
	/**
	 * Request code for AddTeacherActivity; only a result with this code and RESULT_OK reloads the
	 * list.
	 */
	public static final int ADD_TEACHER = 1500;
	private static String TAGNAME = "教师管理";
	List<User> list = new ArrayList<User>();
	TeacherAdapter ada ;
	Dialog dialog;
	ListView lv;
	TextView teacher_name;
	/**
	 * Userid of the teacher chosen by the last long press, sent by the removal request; it stays
	 * empty until the first long press.
	 */
	String toCancelid = "";
	ImageView add_teachers;//添加班级教师
	TextView school_title;
	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_teacher_manage);
		setNewBack();
		// The removal confirmation dialog is built once; each long press only changes its name
		// text and shows it.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(R.layout.popwindow_cancel_teacher);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
		teacher_name = (TextView) dialog.findViewById(R.id.teacher_name);
		dialog.findViewById(R.id.cancel).setOnClickListener(this);
		dialog.findViewById(R.id.cancel_teacher).setOnClickListener(this);
		
		school_title = (TextView) findViewById(R.id.school_title);
		lv = (ListView) findViewById(R.id.lv);
		add_teachers = (ImageView) findViewById(R.id.add_teachers);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
		add_teachers.setOnClickListener(this);
		ada = new TeacherAdapter(this);
		// The adapter starts on the empty list. initData later replaces the list object rather
		// than filling it, so it must call setData again.
		ada.setData(list);
		lv.setAdapter(ada);
		ada.notifyDataSetChanged();
		
		initData();
		
	}
	
	public void initData(){
		final long random = Config.get().getRandom();
		// The checksum input is session, C_S, the salt string and random, concatenated in that
		// order; the same random goes into the request so the two match.
		String checksum = Md5.get32MD5(Config.get().getSession()+Config.get().getC_S()+"checksum-salt.example"+random);
		execute(new LoadClassTeacherReq(Config.get().getSession(),Config.get().getC_S()+"",random+"",checksum),
				new BaseFragmentActivity.AsyncResponesHandler(){
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						if(content.contains("rc=\"100\"")){//退出重新登陆
							Config.get().clearState(TeacherManagerActivity.this);
						}else{
							LoadClassTeacherResp r =  new LoadClassTeacherResp();
							r.parseResponseData(content);
							// The count in the header comes from the reply's sum field, not from
							// the size of the list.
							school_title.setText(SharePreferenceUtil.get().getString("school_name")+"所有老师("+r.getSum()+"人)");
							list = r.getList();
							ada.setData(list);
							ada.notifyDataSetChanged();
						}
					}
		},R.string.wait);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		User u = ada.getItem(position);
		startActivity(new Intent(TeacherManagerActivity.this,TeacherManagerDetailsActivity.class)
		.putExtra("img", u.getImg())
		.putExtra("name", u.getName())
		.putExtra("userid", u.getUserid()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_teachers:
			startActivityForResult(new Intent(TeacherManagerActivity.this,AddTeacherActivity.class),ADD_TEACHER);
			break;
		case R.id.cancel:
			dialog.dismiss();
			break;
		case R.id.cancel_teacher:
			final long random = Config.get().getRandom();
			// For removal, the checksum order is session, C_S, toCancelid, salt, then the flag "0"
			// and random; the same "0" is passed as the flag argument of the request.
			String checksum = Md5.get32MD5(Config.get().getSession()+Config.get().getC_S()+toCancelid+"checksum-salt.example"+"0"+random);
			execute(new SetOrCancelTeacherReq(Config.get().getSession(), Config.get().getC_S()+"", random+"", toCancelid, "0", checksum), 
					new BaseFragmentActivity.AsyncResponesHandler(){
						@Override
						public void onParse(String content) throws Exception {
							super.onParse(content);
							if(content.contains("rc=\"100\"")){//退出重新登陆
								Config.get().clearState(TeacherManagerActivity.this);
							}else{
								SetOrCancelTeacherResp r = new SetOrCancelTeacherResp();
								r.parseResponseData(content);
								String desc = r.getDesc();
								Toast.makeText(TeacherManagerActivity.this, desc, Toast.LENGTH_SHORT).show();
								// The dialog stays open until the reply arrives, and then the list
								// is reloaded from the server.
								dialog.dismiss();
								initData();
							}
						}
			},R.string.wait);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK && requestCode==ADD_TEACHER){
			initData();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		User u = ada.getItem(position);
		teacher_name.setText(u.getName());
		toCancelid = u.getUserid();
		dialog.show();
		// Returning true consumes the long press, so onItemClick does not also open the details
		// screen.
		return true;
	}
}

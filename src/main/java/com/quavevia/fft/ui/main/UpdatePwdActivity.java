/*
 * Lets a logged-in user change the password and then logs them out. onClick checks both fields and
 * sends MD5 hashes of the old and new passwords in a signed request. If the reply carries a new
 * session id, it blanks the stored profile, ends the session and the chat login, and refreshes the
 * club and course views through static callbacks. It then closes the personal info screen if that
 * screen is open and opens the login screen. Both callbacks must be registered through
 * setUpdateUrlImpl and setCourseImpl before a change succeeds, because they are called directly.
 */
package com.quavevia.fft.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.UpdatePwdReq;
import com.quavevia.fft.http.protocol.response.UpdatePwdResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.club.fragment.ClubFragment;
import com.quavevia.fft.ui.course.fragment.CourseFragment;
import com.quavevia.fft.ui.homepage.fragment.HomeFragment;
import com.quavevia.fft.widget.Md5;

import java.io.IOException;

import org.cj.comm.SharePreferenceUtil;

public class UpdatePwdActivity extends Base implements View.OnClickListener{
	
	private static String TAGNAME = "修改密码";
	/**
	 * These static fields hold callbacks shared by every instance, and they are set from outside
	 * only through the two static setters.
	 */
	static CourseFragment.UpdateIter couse_date;
	static ClubFragment.UpdateUrlImpl clubRefreshImpl;
	EditText update_password_old_pwd,update_password_new_pwd;
	Button update_password_btn_submit;
	
	String old_pwd,new_pwd;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		old_pwd = "";
		new_pwd = "";
		setContentView(R.layout.activity_update_pwd);
		setNewBack();
		update_password_old_pwd = (EditText)findViewById(R.id.update_password_old_pwd);
		update_password_new_pwd = (EditText)findViewById(R.id.update_password_new_pwd);
		update_password_btn_submit = (Button)findViewById(R.id.update_password_btn_submit);
		update_password_btn_submit.setOnClickListener(this);
	}
	
	public static void setUpdateUrlImpl(ClubFragment.UpdateUrlImpl impl){
		clubRefreshImpl = impl;
	}
	
	public static void setCourseImpl(CourseFragment.UpdateIter inter){
		couse_date = inter;
	}

	@Override
	public void onClick(View v) {
		// Both fields are trimmed, so leading and trailing spaces never become part of a password.
		old_pwd = update_password_old_pwd.getText().toString().trim();
		new_pwd = update_password_new_pwd.getText().toString().trim();
		if(old_pwd.equals("")){
			Toast.makeText(UpdatePwdActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
		}else if(new_pwd.equals("")){
			Toast.makeText(UpdatePwdActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
		}else if (new_pwd.length()<6 || new_pwd.length()>24){
			showToast( getString(R.string.password_length_error));
		}else{
			long key = Config.get().getRandom();
			// Passwords are not sent as typed: both the request and the checksum use get32MD5 of
			// each password, together with the session and the random key.
			String checksum = Md5.get32MD5(
					Config.get().getSession() + Md5.get32MD5(old_pwd) 
					+ "checksum-salt.example" + Md5.get32MD5(new_pwd) + key);
			execute(new UpdatePwdReq(Config.get().getSession(), Md5.get32MD5(old_pwd), 
					Md5.get32MD5(new_pwd), Config.get().getC_S()+"", key+"", checksum), new AsyncResponesHandler() {
				@Override
				public void onParse(String content) throws Exception {
					super.onParse(content);
					if(content.contains("rc=\"100\"")){
						Config.get().clearState(UpdatePwdActivity.this);
					}else{
						UpdatePwdResp response = new UpdatePwdResp();
						response.parseResponseData(content);
						String sid = response.getNewsid();
						// An empty new session id ends handling here. A non-empty one starts the
						// logout below.
						if(!sid.equals("")){
							// The new session id is stored here, but the session is set to ""
							// again after the preferences are cleared.
							Config.get().setSession(sid);
							SharePreferenceUtil.get().set("pwd", new_pwd);
							Toast.makeText(UpdatePwdActivity.this, "修改成功,请重新登录", Toast.LENGTH_SHORT).show();
							try {
								// Each stored profile field is blanked and selflogin is set to
								// "false". An IOException stops the remaining sets in this block,
								// but the logout steps after the catch still run.
								SharePreferenceUtil.get().set("id", "");
								SharePreferenceUtil.get().set("name", "");
								SharePreferenceUtil.get().set("sex", "");
								SharePreferenceUtil.get().set("sex_name", "");
								SharePreferenceUtil.get().set("school_id", "");
								SharePreferenceUtil.get().set("school_name", "");
								SharePreferenceUtil.get().set("school_area", "");
								SharePreferenceUtil.get().set("img_url", "");
								SharePreferenceUtil.get().set("pwd", "");
								SharePreferenceUtil.get().set("birthday", "");
								SharePreferenceUtil.get().set("user_type", "");
								SharePreferenceUtil.get().set("class_id", "");
								SharePreferenceUtil.get().set("class_name", "");
								SharePreferenceUtil.get().set("selflogin", "false");
								SharePreferenceUtil.get().set("birthday", "");
								SharePreferenceUtil.get().set("user_type", "");
								SharePreferenceUtil.get().set("class_id", "");
								SharePreferenceUtil.get().set("class_name", "");
								HomeFragment.isChangeInfo = true;
							} catch (IOException e) {
								e.printStackTrace();
							}
							Config.get().setSession("");
							clubRefreshImpl.exitRefresh(false);
							couse_date.updateList();
							EMChatManager.getInstance().logout();
							// The instance is checked because the personal info screen may not be
							// open.
							if (PersonalInfoActivity.instance != null) {
								PersonalInfoActivity.instance.finish();
							}
							UpdatePwdActivity.this.startActivity(new Intent(UpdatePwdActivity.this, LoginActivity.class));
							UpdatePwdActivity.this.finish();
						}
					}
				}
			},R.string.wait);
		}
	}

}

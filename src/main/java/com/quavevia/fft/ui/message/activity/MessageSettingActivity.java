/*
 * Shows the settings for one chat group and runs its leave or dissolve action, choosing both the
 * label and the action from the intent flags isMyManager and isowner and the stored user_type.
 * When isMyManager is true and user_type is "2", the server is asked to delete the group and the
 * screen closes only when the reply arrives; when isMyManager is false and isowner is "1", the
 * user only gets a toast; every other case leaves the group through the chat library's group
 * manager and closes at once.
 */
package com.quavevia.fft.ui.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.DeleteGroupReq;
import com.quavevia.fft.http.protocol.response.DeleteGroupResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.Md5;

import org.cj.BaseFragmentActivity;
import org.cj.comm.SharePreferenceUtil;

public class MessageSettingActivity extends Base implements View.OnClickListener{
	
	private static String TAGNAME = "消息设置";
	/**
	 * Result code, equal to 2, set when a group deletion reply has been handled.
	 */
	public static final int DELETE = 0X0002;
	TextView group_name;
	TextView exit_group;
	TextView tv_cancel;
	String groupname;
	String groupid;
	/**
	 * Stays empty unless isMyManager is false, since only that branch reads the isowner extra.
	 */
	String isowner = "";
	boolean isMyManager;
	String groupdesc;
	boolean is_allow_to_chat;
	@Override
	public void initView(Bundle savedInstanceState) {

		TAG = TAGNAME;
		setContentView(R.layout.popwindow_private_chat_setting);
		group_name = (TextView) findViewById(R.id.private_chat_gardon_class_name);
		exit_group = (TextView) findViewById(R.id.private_chat_quit_class);
		tv_cancel = (TextView) findViewById(R.id.private_chat_cancle);
		groupname = getIntent().getStringExtra("groupname");
		groupid = getIntent().getStringExtra("groupid");
		isMyManager = getIntent().getBooleanExtra("isMyManager", false);
		groupdesc = getIntent().getStringExtra("groupdesc");
		group_name.setText(groupname);
		
		// The label uses the same conditions as onClick, so "cancel class" is shown exactly where
		// the tap dissolves the group or refuses, and "quit class" where it leaves.
		if(isMyManager){
			if(SharePreferenceUtil.get().getString("user_type").equals("2")){
				exit_group.setText(getString(R.string.cancel_class));
			}else{
				exit_group.setText(getString(R.string.quit_class));
			}
		}else{
			isowner = getIntent().getStringExtra("isowner");
			if(isowner.equals("1")){
				exit_group.setText(getString(R.string.cancel_class));
			}else{
				exit_group.setText(getString(R.string.quit_class));
			}
		}
		
		tv_cancel.setOnClickListener(this);
		exit_group.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.private_chat_quit_class:
			
			if(isMyManager){
				if(SharePreferenceUtil.get().getString("user_type").equals("2")){
					deleteGroup();
					break; // deleteGroup finishes once the server's reply is in
				}else{
					try {
						EMGroupManager.getInstance().exitFromGroup(groupid);
						Toast.makeText(MessageSettingActivity.this, R.string.exited_group, Toast.LENGTH_SHORT).show();
						
					} catch (EaseMobException e) {
						// A failed exit is only printed; no toast is shown and the screen still
						// closes below.
						e.printStackTrace();
					}
				}
			}else{
				if(isowner.equals("1")){
					Toast.makeText(this, "请您回到您的园所进行操作", Toast.LENGTH_LONG).show();
				}else{
					try {
						EMGroupManager.getInstance().exitFromGroup(groupid);
						Toast.makeText(MessageSettingActivity.this, R.string.exited_group, Toast.LENGTH_SHORT).show();
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}
			// Every branch but deleteGroup's finishes here at once.
			finish();
			break;

		case R.id.private_chat_cancle:
			
			finish();
			break;
		}
	}
	
	private void deleteGroup() {
		
		long key = Config.get().getRandom();
		String checksum = Md5.get32MD5(
				Config.get().getSession()+Config.get().getC_S() + groupid + "ifeifeitu.com"+key);
		execute(
				new DeleteGroupReq(Config.get().getSession(),Config.get().getC_S() + "",key + "", groupid, checksum),
				new BaseFragmentActivity.AsyncResponesHandler() {
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						
						// A reply containing rc="100" only clears the stored state, and this
						// screen stays open.
						if(content.contains("rc=\"100\"")){
							Config.get().clearState(MessageSettingActivity.this);
						}else{
							DeleteGroupResp resp = new DeleteGroupResp();
							resp.parseResponseData(content);
							
							// Any other reply closes the chat screen through its static instance,
							// unless it is already finishing, then reports DELETE to the caller
							// and closes.
							if (!ChatActivity.instance.isFinishing())
								ChatActivity.instance.finish();
							Toast.makeText(getApplicationContext(),	R.string.exit_succ,Toast.LENGTH_SHORT).show();
							setResult(DELETE);
							finish();
						}
				}
		}, R.string.chatting_is_dissolution);

	}
}

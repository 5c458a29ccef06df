/*
 * Shows one class member's name, photo and phone, and lets the viewer call, message, remove or
 * change the member's teacher and class-manager roles. initView reads the member from intent
 * extras and the viewer's own user_type from SharePreferenceUtil, then sets button labels and
 * visibility from both. Each server action takes a random value, sends it with an MD5 checksum
 * over the session, C_S and the request fields through execute, and handles the reply in onParse.
 * A reply containing rc="100" clears stored state through Config.clearState; any other reply is
 * parsed into the typed response.
 */
package com.quavevia.fft.ui.message.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.User;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.RemoveUserReq;
import com.quavevia.fft.http.protocol.request.SetOrCancelClassTeacherReq;
import com.quavevia.fft.http.protocol.request.SetOrCancelTeacherReq;
import com.quavevia.fft.http.protocol.request.TeacherAddChatUserReq;
import com.quavevia.fft.http.protocol.response.RemoveUserResp;
import com.quavevia.fft.http.protocol.response.SetOrCancelClassTeacherResp;
import com.quavevia.fft.http.protocol.response.SetOrCancelTeacherResp;
import com.quavevia.fft.http.protocol.response.TeacherAddChatUserResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.message.db.DBManager;
import com.quavevia.fft.widget.Md5;

import org.cj.BaseFragmentActivity;
import org.cj.comm.SharePreferenceUtil;

public class ClassMemberInfoActivity extends Base implements View.OnClickListener {

	TextView user_name;
	TextView phone;
	ImageView user_img;
	ImageButton btn_out, img_send, img_call;
	Button set_or_cancel_teacher,set_or_cancel_class_manager;
	private static String TAGNAME = "成员信息";
	/**
	 * Member fields copied from the intent in initView; only the first five start as "", the rest
	 * stay null until initView runs.
	 */
	String name = "", mobile = "", imgurl = "", easymoid = "", groupid = "", usertype, isTeacher,changeIsTeacher, from, userid,changeUserType;
	boolean isMyManager;
	/**
	 * Set in initView to the most recently created screen of this class.
	 */
	public static ClassMemberInfoActivity instance;
	/**
	 * The viewer's own type from preferences, unlike usertype, which is the member's.
	 */
	String user_type;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_member_info);
		setNewBack();
		instance = this;
		user_type = SharePreferenceUtil.get().getString("user_type");
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		mobile = intent.getStringExtra("mobile");
		imgurl = intent.getStringExtra("imgurl");
		easymoid = intent.getStringExtra("easymoid");
		groupid = intent.getStringExtra("groupid");
		isMyManager = intent.getBooleanExtra("isMyManager", false);
		usertype = intent.getStringExtra("usertype");
		isTeacher = intent.getStringExtra("isTeacher");
		from = intent.getStringExtra("from");
		userid = intent.getStringExtra("userid");
		// The change* fields start from the incoming values and hold the value of the last role
		// request the server accepted. usertype and isTeacher keep the values from the intent.
		changeUserType = usertype;
		changeIsTeacher = isTeacher;
		user_name = (TextView) findViewById(R.id.user_name);
		phone = (TextView) findViewById(R.id.phone);
		user_img = (ImageView) findViewById(R.id.user_img);
		btn_out = (ImageButton) findViewById(R.id.btn_out);
		img_send = (ImageButton) findViewById(R.id.imgbtn_send);
		img_call = (ImageButton) findViewById(R.id.imgbtn_call);
		set_or_cancel_teacher = (Button)findViewById(R.id.set_or_cancel_teacher);
		set_or_cancel_class_manager = (Button)findViewById(R.id.set_or_cancel_class_manager);
		
		user_name.setText(name);
		phone.setText(mobile);
		// The number is shown only to a manager, matching the call check in onClick.
		if (!isMyManager) {
			phone.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(imgurl, user_img);
		
		// Labels offer the opposite of the current role: usertype "1" with isTeacher "0" gives
		// "set class manager" and "cancel teacher". usertype "0" hides the class-manager button
		// until setOrCancelTeacher makes the member a teacher. Any other usertype keeps the
		// layout's labels.
		if (usertype.equals("1") && isTeacher.equals("1")) {
			set_or_cancel_class_manager.setText(R.string.cancel_class_manager);
			set_or_cancel_teacher.setText(R.string.cancel_teacher);
		}else if (usertype.equals("1") && isTeacher.equals("0")) {
			set_or_cancel_class_manager.setText(R.string.set_class_manager);
			set_or_cancel_teacher.setText(R.string.cancel_teacher);
		}else if(usertype.equals("0")){
			set_or_cancel_class_manager.setVisibility(View.GONE);
			set_or_cancel_teacher.setText(R.string.set_teacher);
		}

		img_call.setOnClickListener(this);
		img_send.setOnClickListener(this);
		btn_out.setOnClickListener(this);
		
		// For a manager viewer the button is hidden when the member is not usertype "0" and
		// isTeacher is "1", and a viewer of type "2" sees it anyway. Example: viewer "1", member
		// usertype "1", isTeacher "1" gives hidden; viewer "2" gives visible.
		if (!isMyManager) {
			btn_out.setVisibility(View.GONE);
		}else {
			 if(!usertype.equals("0") && isTeacher.equals("1")){
				 btn_out.setVisibility(View.GONE);
			 }else {
				 btn_out.setVisibility(View.VISIBLE);
			}
			 if (SharePreferenceUtil.get().getString("user_type").equals("2")) {
				 btn_out.setVisibility(View.VISIBLE);
			}
		}
		
		// Runs after the label logic and overrides it: both role buttons are hidden unless the
		// viewer is type "2" and the member is not. When shown, the class-manager button keeps the
		// visibility set above.
		if (SharePreferenceUtil.get().getString("user_type").equals("2") && !usertype.equals("2")) {
			set_or_cancel_teacher.setVisibility(View.VISIBLE);
		}else {
			set_or_cancel_teacher.setVisibility(View.GONE);
			set_or_cancel_class_manager.setVisibility(View.GONE);
		}
		
		set_or_cancel_teacher.setOnClickListener(this);
		set_or_cancel_class_manager.setOnClickListener(this);
	}

	@Override
	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_or_cancel_teacher:
			setOrCancelTeacher();
			break;
		case R.id.set_or_cancel_class_manager:
			setOrCancelClassTeacher();
			break;
		case R.id.btn_out:
			// The member id is sent lowercased, as it also is for the chat "to" extra below.
			deleteMembersFromGroup(easymoid.toLowerCase());
			break;
		case R.id.imgbtn_call:
			if (!isMyManager) {
				Toast.makeText(this, R.string.you_havenot_permission, Toast.LENGTH_SHORT).show();
			} else {
				// ACTION_CALL dials at once instead of opening the dialer, which needs the
				// CALL_PHONE permission on Android.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
				startActivity(intent);
			}
			break;
		case R.id.imgbtn_send:
			if (!isMyManager) {
				Toast.makeText(this, R.string.you_havenot_permission, Toast.LENGTH_SHORT).show();
			} else {
				User user = new User();
				user.setEmusername(easymoid);
				user.setName(name);
				user.setImg(imgurl);
				// 保存到本地
				User u = DBManager.getInstance(this).select(easymoid);
				if (u == null) {
					DBManager.getInstance(this).saveUser(user);
				} else {
					if (!u.getName().equals(name) || !u.getImg().equals(imgurl)) {
						DBManager.getInstance(this).updateUser(user);
					}
				}

				// The checksum string is session, C_S, a fixed string, easymoid and random in that
				// order; random is also sent as a string so both sides hash the same value.
				long random = Config.get().getRandom();
				String checkSum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S()
						+ "checksum-host.example" + easymoid + random);
				execute(new TeacherAddChatUserReq(Config.get().getSession(), Config
						.get().getC_S()
						+ "", easymoid, random + "", checkSum), new BaseFragmentActivity.AsyncResponesHandler() {

					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						// Raw substring test on the reply text, done before any parsing.
						if (content.contains("rc=\"100\"")) {
							Config.get().clearState(ClassMemberInfoActivity.this);
						} else {
							TeacherAddChatUserResp resp = new TeacherAddChatUserResp();
							resp.parseResponseData(content);

							// The chat opens only on rc "0"; any other code leaves this screen
							// without a message.
							if (resp.getRc().equals("0")) {
								startActivity(new Intent(ClassMemberInfoActivity.this, ChatActivity.class)
										.putExtra("chat_to", name).putExtra("chat_type", ChatActivity.CHAT_FRIEND)
										.putExtra("img_url", imgurl).putExtra("to", easymoid.toLowerCase()).putExtra("isMyManager", isMyManager)
										.putExtra("from", from));
							}
						}
					}
				}, -1);
			}
			break;
		default:
			break;
		}
	}
	
	public void setOrCancelClassTeacher() {
		// Toggle: "0" asks for "1" and any other value for "0". changeIsTeacher takes the new
		// value once the server accepts it.
		final String newIsTeacher;
		if (changeIsTeacher.equals("0")) {
			newIsTeacher = "1";//班主任
		}else {
			newIsTeacher = "0";//老师
		}
		long random = Config.get().getRandom();
		// Hash order here is session, C_S, groupid, fixed string, userid, the requested flag and
		// random; it differs from the order in setOrCancelTeacher.
		String checkSum = Md5.get32MD5(Config.get().getSession()+ Config.get().getC_S() + groupid + "checksum-host.example" + userid + newIsTeacher +random);
		execute(new SetOrCancelClassTeacherReq(Config.get().getSession(), Config.get().getC_S() + "", groupid, userid, newIsTeacher,random+"", checkSum), new BaseFragmentActivity.AsyncResponesHandler() {
			
			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				if (content.contains("rc=\"100\"")) {
					Config.get().clearState(ClassMemberInfoActivity.this);
				} else {
					SetOrCancelClassTeacherResp resp = new SetOrCancelClassTeacherResp();
					resp.parseResponseData(content);
					String desc = resp.getDesc();
					Toast.makeText(ClassMemberInfoActivity.this, desc, Toast.LENGTH_SHORT).show();
					// The server's desc is shown whether or not it succeeded; a nonzero recode
					// leaves changeIsTeacher and the label as they were.
					if (resp.recode != 0) {
						return;
					}
					changeIsTeacher = newIsTeacher;
					// The label follows the value the server accepted.
					if (changeIsTeacher.equals("1")) {
						set_or_cancel_class_manager.setText(R.string.cancel_class_manager);
					}else {
						set_or_cancel_class_manager.setText(R.string.set_class_manager);
					}
				}
			}
		}, R.string.wait);
	}
	
	public void setOrCancelTeacher() {
		// Toggle: "0" asks for "1" and any other value for "0". changeUserType takes the new
		// value once the server accepts it.
		final String newUserType;
		if (changeUserType.equals("0")) {
			newUserType = "1";
		}else {
			newUserType = "0";
		}
		long random = Config.get().getRandom();
		// Unlike the class-manager request, no groupid is hashed and userid comes before the fixed
		// string; the request takes random before userid.
		String checkSum = Md5.get32MD5(Config.get().getSession()+ Config.get().getC_S() + userid + "checksum-host.example" + newUserType +random);
		execute(new SetOrCancelTeacherReq(Config.get().getSession(), Config.get().getC_S() + "",random+"", userid, newUserType, checkSum), new BaseFragmentActivity.AsyncResponesHandler() {
			
			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				if (content.contains("rc=\"100\"")) {
					Config.get().clearState(ClassMemberInfoActivity.this);
				} else {
					SetOrCancelTeacherResp resp = new SetOrCancelTeacherResp();
					resp.parseResponseData(content);
					String desc = resp.getDesc();
					Toast.makeText(ClassMemberInfoActivity.this, desc, Toast.LENGTH_SHORT).show();
					if (resp.recode != 0) {
						return;
					}
					changeUserType = newUserType;
					// Becoming a teacher ("1") reveals the class-manager button with the "set"
					// label; going back to "0" hides it again.
					if (changeUserType.equals("1")) {
						set_or_cancel_teacher.setText(R.string.cancel_teacher);
						set_or_cancel_class_manager.setVisibility(View.VISIBLE);
						set_or_cancel_class_manager.setText(R.string.set_class_manager);
					}else {
						set_or_cancel_teacher.setText(R.string.set_teacher);
						set_or_cancel_class_manager.setVisibility(View.GONE);
					}
				}
			}
		}, R.string.wait);
	}

	
	/**
	 * Removes the member identified by username from groupid; on rc "0" it toasts and finishes,
	 * and ClassMembersActivity reloads its list in onResume.
	 */
	public void deleteMembersFromGroup(String username) {
		long random = Config.get().getRandom();
		String checkSum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + groupid
				+ "checksum-host.example" + username + random);
		execute(new RemoveUserReq(Config.get().getSession(), Config.get().getC_S() + "",
				groupid, username, random + "", checkSum), new BaseFragmentActivity.AsyncResponesHandler() {

			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				if (content.contains("rc=\"100\"")) {
					Config.get().clearState(ClassMemberInfoActivity.this);
				} else {
					RemoveUserResp resp = new RemoveUserResp();
					resp.parseResponseData(content);
					if (resp.getRc().equals("0")) {
						Toast.makeText(ClassMemberInfoActivity.this, name + "已经移除该班级", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		}, R.string.Are_removed);
	}

}

/*
 * Runs the login screen: it checks the form, sends a signed LoginReq, and on a parsed LoginResp
 * copies the user profile into SharePreferenceUtil. It also records the clock offset, sets the
 * session, refreshes the club and course fragments through their static callbacks, and then logs
 * into the chat service. Both the chat success and failure paths send a message to handler, which
 * sets result 10 and closes the screen. A TextWatcher keeps isTel in step with the username field,
 * and login is only sent while the field looks like a mobile number.
 */
package com.quavevia.fft.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.LoginReq;
import com.quavevia.fft.http.protocol.response.LoginResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.club.fragment.ClubFragment;
import com.quavevia.fft.ui.course.fragment.CourseFragment;
import com.quavevia.fft.ui.homepage.fragment.HomeFragment;
import com.quavevia.fft.widget.Md5;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cj.BaseFragmentActivity;
import org.cj.comm.SharePreferenceUtil;
import org.cj.http.core.AsyncHttpResponseHandler;
import org.cj.view.MyProgressDialog;

/**
 * 登录
 */
public class LoginActivity extends Base implements View.OnClickListener {

	private static String TAGNAME = "登录";
	EditText et_username;
	EditText et_password;
	Button btn_login;
	Button btn_register;
	Button login_btn_find_password;
	/**
	 * Static reference to the latest instance, assigned in initView and never cleared here.
	 */
	public static LoginActivity loginInstance;
	MyProgressDialog pd;

	/**
	 * Must be set through the static setters before a login response is parsed, because onParse
	 * calls both callbacks directly.
	 */
	static ClubFragment.UpdateUrlImpl updateUrlImpl;

	public static void setUpdateUrlImpl(ClubFragment.UpdateUrlImpl u) {
		updateUrlImpl = u;
	}

	static CourseFragment.UpdateIter couse_date;

	public static void setCourseImpl(CourseFragment.UpdateIter i) {
		couse_date = i;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_login);
		setNewBack();
		loginInstance = this;
		et_username = (EditText) findViewById(R.id.login_phonenum_edt);
		et_password = (EditText) findViewById(R.id.login_password_edt);
		btn_login = (Button) findViewById(R.id.login_btn_click);
		btn_register = (Button) findViewById(R.id.login_btn_register_user);
		login_btn_find_password = (Button) findViewById(R.id.login_btn_find_password);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		login_btn_find_password.setOnClickListener(this);

		et_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Uses the untrimmed text, while onClick trims before sending.
				if (IsMobildNum(et_username.getText().toString())) {
					isTel = true;
				} else {
					isTel = false;
				}
			}
		});
	}

	/**
	 * Accepts any 11-character string starting with "1", without checking that the rest are
	 * digits, so "13800000000" passes and "1380000000" fails. A null text throws a
	 * NullPointerException.
	 */
	public static boolean IsMobildNum(String text) {
		if (text.length() == 11 && text.startsWith("1")) {// 符合手机号格式
			return true;
		}
		return false;
	}

	boolean isTel = false;
	/**
	 * Only the minute part of the clock offset computed in onParse. It is also copied into
	 * MainActivity.minute.
	 */
	long minutes = 0;

	@Override
	public AsyncHttpResponseHandler getResponseHandler() {
		return new BaseFragmentActivity.AsyncResponesHandler() {

			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				final LoginResp resp = new LoginResp();
				resp.parseResponseData(content);

				SharePreferenceUtil.get().set("name", resp.getUser().getName());
				SharePreferenceUtil.get().set("tel", resp.getUser().getTel());
				SharePreferenceUtil.get().set("sex", resp.getUser().getSex());

				// Codes "1", "2" and "0" map to a display name, and any other code leaves the
				// earlier sex_name value unchanged.
				if (resp.getUser().getSex().equals("1")) {

					SharePreferenceUtil.get().set("sex_name",
							getResources().getString(R.string.male));

				} else if (resp.getUser().getSex().equals("2")) {

					SharePreferenceUtil.get().set("sex_name",
							getResources().getString(R.string.female));

				} else if (resp.getUser().getSex().equals("0")) {

					SharePreferenceUtil.get().set("sex_name", "未选择");

				}
				SharePreferenceUtil.get().set("userid",
						resp.getUser().getUserid());
				SharePreferenceUtil.get().set("school_id",
						resp.getUser().getSchool_id());
				SharePreferenceUtil.get().set("school_name",
						resp.getUser().getSchool_Name());
				SharePreferenceUtil.get().set("school_area",
						resp.getUser().getSchool_area());
				SharePreferenceUtil.get().set("img_url",
						resp.getUser().getImg());
				// Stores the MD5 of the raw password field text, which is not trimmed, unlike the
				// request value.
				SharePreferenceUtil.get().set("pwd",
						Md5.get32MD5(et_password.getText().toString()));
				SharePreferenceUtil.get().set("selflogin", "true");

				// A non-empty birthday is assumed to start with yyyyMMdd. For example, "19990412"
				// becomes "1999-04-12", and a value shorter than 8 characters throws.
				if (!resp.getUser().getBirthday().equals("")) {
					String year = resp.getUser().getBirthday().substring(0, 4);
					String month = resp.getUser().getBirthday().substring(4, 6);
					String day = resp.getUser().getBirthday().substring(6, 8);
					SharePreferenceUtil.get().set("birthday",
							year + "-" + month + "-" + day);
				} else {
					SharePreferenceUtil.get().set("birthday", "未选择");
				}

				SharePreferenceUtil.get().set("user_type",
						resp.getUser().getUser_type());
				SharePreferenceUtil.get().set("em_username",
						resp.getUser().getEmusername());
				SharePreferenceUtil.get().set("em_password",
						resp.getUser().getEmpwd());
				SharePreferenceUtil.get().set("school_emid",
						resp.getSchool_emid());

				CarrotChangeItem carrotItem = resp.getCarrot();
				// The carrot reward is optional, and carrot_sum is updated only when one comes
				// back.
				if (carrotItem != null) {
					Toast.makeText(
							LoginActivity.this,
							carrotItem.getCause() + " 送" + carrotItem.getValue()
									+ "胡萝卜", Toast.LENGTH_SHORT).show();
					SharePreferenceUtil.get().set("carrot_sum",
							carrotItem.getCarrot_sum());
				}

				// 计算服务器响应时间与本地时间的差值
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date = sdf.parse(resp.getResponse_time());
				Date date2 = new Date(System.currentTimeMillis());

				long millseconds = date.getTime();
				long millseconds2 = date2.getTime();
				// dif is local time minus server time, and the divisions split it into days, hours
				// and minutes. For example, 90061000 ms gives 1 day, then (90061000 - 86400000) /
				// 3600000 = 1 hour, then 1 minute, with the leftover second dropped. Only that
				// minutes remainder is kept.
				long dif = millseconds2 - millseconds;
				long days = dif / (60 * 60 * 1000 * 24);// 天
				long hours = (dif - days * (1000 * 60 * 60 * 24))
						/ (1000 * 60 * 60);// 时
				minutes = (dif - days * (1000 * 60 * 60 * 24) - hours
						* (1000 * 60 * 60))
						/ (1000 * 60);// 分
				MainActivity.minute = minutes;

				Config.get().setSession(resp.getUser().getSid());

				// Both static callbacks are invoked before the chat login starts.
				updateUrlImpl.exitRefresh(false);
				couse_date.updateList();

				hxLogin(resp.getUser().getEmusername(),
						resp.getUser().getEmpwd());
			}
		};
	}

	/**
	 * Shows a progress dialog during the chat login, sending the username lowercased. Either
	 * outcome dismisses the dialog and sends message 1, so the screen closes whether or not chat
	 * login works.
	 */
	public void hxLogin(String em_name, String em_pwd) {
		pd = new MyProgressDialog(this);
		pd.show(R.string.logining);
		EMChatManager.getInstance().login(em_name.toLowerCase(), em_pwd,
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {

						// Fetching groups from the server is a network call, so it runs on a new
						// thread. The local group and conversation loading then goes back to the
						// UI thread.
						new Thread() {
							public void run() {
								try {
									EMGroupManager.getInstance()
											.getGroupsFromServer();
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								// 更新本地数据
								runOnUiThread(new Runnable() {
									public void run() {
										EMGroupManager.getInstance()
												.loadAllGroups();
										EMChatManager.getInstance()
												.loadAllConversations();
										pd.dismiss();
										handler.sendEmptyMessage(1);
									}
								});
							}
						}.start();

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						// 应用已登录, 聊天之后再登录(个人中心会重试)
						runOnUiThread(new Runnable() {
							public void run() {
								pd.dismiss();
								showToast("聊天登录失败");
								handler.sendEmptyMessage(1);
							}
						});
					}
				});
	}

	/**
	 * Every message is treated alike, whatever its what value. It returns result 10 to the caller,
	 * finishes the activity and flags HomeFragment to refresh user info.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setResult(10);// 刷新界面
			LoginActivity.this.finish();
			HomeFragment.isChangeInfo = true;
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_click:
			String username = et_username.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				showToast(this.getString(R.string.please_input_username));
				return;
			}
			if (TextUtils.isEmpty(password)) {
				showToast(this.getString(R.string.please_input_password));
				return;
			}
			// isTel comes from the TextWatcher. The sign is MD5(username + c_s + fixed mix string
			// + MD5(password) + random), and the same hashed password and random go into LoginReq.
			if (isTel) {
				long random = Config.get().getRandom();
				String sign = Md5
						.get32MD5(username + Config.get().getC_S()
								+ "ifeifeitu.com" + Md5.get32MD5(password)
								+ random);

				execute(
						new LoginReq(Config.get().getC_S() + "", Config
								.get().getUA(), username, Md5
								.get32MD5(password), random + "", sign, Config
								.get().getC_V()), R.string.logining);
			} else {
				showToast(this.getString(R.string.please_input_success_username));
			}

			// Set on every login tap, even when validation above stops the request.
			HomeFragment.isChangeInfo = true;
			break;
		case R.id.login_btn_find_password:
			Intent intent = new Intent(this, FindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn_register_user:

			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}

	/**
	 * Puts the current session after "sid=". For example, "x?sid=" with session "abc" becomes
	 * "x?sid=abc". A url that contains "sid" but not "sid=" comes back unchanged.
	 */
	private String addUrl(String url) {
		if (url.contains("sid")) {
			String _url = url.replace("sid=",
					"sid=" + Config.get().getSession());
			return _url;
		} else {
			return url;
		}
	}

}

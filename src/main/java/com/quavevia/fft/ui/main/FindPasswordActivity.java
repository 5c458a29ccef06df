/*
 * Runs the forgot-password screen in two steps, first requesting an SMS code and then submitting a
 * new password. Tapping "get" asks the server whether the phone is registered; if it is, an SMS
 * code is requested and a 60-second countdown locks the button. Tapping submit checks the form and
 * sends the typed code to SMSSDK for verification. When SMSSDK reports success through the
 * registered event handler, findPassword sends the signed reset request using the phone and pwd
 * fields saved at submit time.
 */
package com.quavevia.fft.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.FindPwdReq;
import com.quavevia.fft.http.protocol.request.ValidMobileReq;
import com.quavevia.fft.http.protocol.response.UpdatePwdResp;
import com.quavevia.fft.http.protocol.response.ValidMobileResp;
import com.quavevia.fft.hx.CommonUtils;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.Md5;

import org.cj.BaseFragmentActivity;

/**
 * 找回密码
 */
public class FindPasswordActivity extends Base implements View.OnClickListener {

	/**
	 * Copied into the inherited TAG in initView.
	 */
	private static String TAGNAME = "找回密码";
	EditText find_password_edt_phonenum;
	Button find_password_btn_get_validate;
	EditText find_password_edt_identifying_code;
	EditText find_password_edt_input_psd;
	EditText find_password_edt_confirm_psd;
	Button find_password_btn_submit;
	/**
	 * Set true once an SMS code has been requested, and never reset. Submit is refused until then.
	 */
	boolean isValid = false;
	/**
	 * Filled on each submit click and read later by findPassword, which runs from the SMS callback
	 * after the code is verified.
	 */
	String phone = "";
	String pwd = "";

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_find_password);
		setNewBack();
		initSMS();
		find_password_edt_phonenum = (EditText) findViewById(R.id.find_password_edt_phonenum);
		find_password_btn_get_validate = (Button) findViewById(R.id.find_password_btn_get_validate);
		find_password_edt_identifying_code = (EditText) findViewById(R.id.find_password_edt_identifying_code);
		find_password_edt_input_psd = (EditText) findViewById(R.id.find_password_edt_input_psd);
		find_password_edt_confirm_psd = (EditText) findViewById(R.id.find_password_edt_confirm_psd);
		find_password_btn_submit = (Button) findViewById(R.id.find_password_btn_submit);

		find_password_btn_get_validate.setOnClickListener(this);
		find_password_btn_submit.setOnClickListener(this);

	}

	/**
	 * Only verification-submit events are handled. A complete result starts the reset request, an
	 * error shows a toast, and every other event or result is ignored.
	 */
	private void initSMS() {
		EventHandler eventHandler = new EventHandler() {
			public void afterEvent(int event, final int result, final Object data) {

				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					if (result == SMSSDK.RESULT_COMPLETE) {
						// Hops to the UI thread because findPassword shows dialogs and toasts.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								findPassword();
							}
						});
					} else if (result == SMSSDK.RESULT_ERROR) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(getString(R.string.validateCode_valide_error));
								return;
							}
						});
					}
				}
			}
		};
		// Registered on each initView and removed in onDestroy, so the callback cannot outlive the
		// screen.
		SMSSDK.registerEventHandler(eventHandler); // 注册短信回调
	}

	/**
	 * 找回密码
	 */
	void findPassword() {
		long random = Config.get().getRandom();
		String pwd_p = Md5.get32MD5(pwd);
		String cs = Config.get().getC_S() + "";
		String mix = "ifeifeitu.com";
		// The sign is MD5(phone + MD5(pwd) + c_s + fixed mix string + random), and the request
		// carries the same hashed password, c_s and random, so the server can recompute it.
		String sign = Md5.get32MD5(phone + pwd_p + cs + mix + random);
		execute(
				new FindPwdReq(phone, Md5.get32MD5(pwd), Config.get().getC_S() + "", random + "", sign),
				new BaseFragmentActivity.AsyncResponesHandler() {

					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						UpdatePwdResp resp = new UpdatePwdResp();
						resp.parseResponseData(content);
						// Only rc "0" is acted on, with a toast and then closing the screen. Any
						// other code leaves the form open with no message from this handler.
						if (resp.getRc().equals("0")) {
							Toast.makeText(FindPasswordActivity.this, "密码已找回",
									Toast.LENGTH_SHORT).show();
							FindPasswordActivity.this.finish();
						}

					}
				}, R.string.wait);
	}

	/** 用于倒计时,控制几秒后可重发验证码 每秒执行一次runnableTimer */
	private Handler handler = new Handler();
	/**
	 * Seconds left before the code can be re-requested, reset to 60 whenever the countdown ends.
	 */
	private int decrementCount = 60;

	/**
	 * Counts down one second per run and reposts itself through handler. It stops posting at zero,
	 * where it restores the label, resets the count and re-enables the button.
	 */
	Runnable runnableTimer = new Runnable() {
		public void run() {
			// 每秒执行一次runnableTimer
			decrementCount--;
			find_password_btn_get_validate.setText("" + decrementCount + " 秒");
			// 倒计时结束时恢复按钮，不再继续执行
			if (decrementCount == 0) {
				find_password_btn_get_validate.setText("获取");// 重新显示
				decrementCount = 60;
				find_password_btn_get_validate.setFocusable(true);
				find_password_btn_get_validate.setEnabled(true);
			} else { // 否则1秒后再执行一次
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Checks the phone format again, then requests the SMS code and starts the countdown. isValid
	 * is set before the request, so submit becomes allowed even if the SMS never arrives.
	 */
	private void sendValidate() {
		String phonenum = find_password_edt_phonenum.getText().toString()
				.trim();
		if (LoginActivity.IsMobildNum(phonenum)) {
			isValid = true;
			SMSSDK.getVerificationCode("86", phonenum); // 获取验证码
			Toast.makeText(this, "发送验证码给" + phonenum + ",请等待接收",
					Toast.LENGTH_SHORT).show();
			// Called directly rather than posted, so the label reads "59 秒" at once and later
			// ticks follow at one-second intervals. The button re-enables about 59 seconds later.
			runnableTimer.run(); // 开始倒计时

		} else {
			showToast(getString(R.string.phone_is_error));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_password_btn_get_validate:
			if (CommonUtils.isNetWorkConnected(this)) {
				final String phonenum = find_password_edt_phonenum.getText()
						.toString().trim();
				long random = Config.get().getRandom();
				// Sign order here is c_s + mix + phone + random, which differs from the order used
				// by the reset request.
				String sign = Md5.get32MD5(Config.get().getC_S()
						+ "ifeifeitu.com" + phonenum + random);
				execute(
						new ValidMobileReq(Config.get().getC_S() + "", phonenum, random + "", sign),
						new BaseFragmentActivity.AsyncResponesHandler() {

							@Override
							public void onParse(String content) throws Exception {
								super.onParse(content);

								ValidMobileResp resp = new ValidMobileResp();
								resp.parseResponseData(content);
								// An isReg of "0" means the number is not registered, so no code
								// is sent.
								if (resp.getIsReg().equals("0")) {
									Toast.makeText(FindPasswordActivity.this,
											R.string.phone_is_notreged, Toast.LENGTH_SHORT)
											.show();
								} else if (!LoginActivity.IsMobildNum(phonenum)) {
									showToast(getString(R.string.phone_is_error));
								} else {
									sendValidate();
									// Disabled only after sendValidate has started the timer. The
									// timer's zero branch is what turns the button back on.
									find_password_btn_get_validate
											.setEnabled(false); // 防止重复点击获取验证码按钮
								}

							}
						}, -1);
			} else {
				showToast(getString(R.string.please_check_network));
			}
			break;
		case R.id.find_password_btn_submit:
			// Captured before validation so that the later SMS callback resets exactly the values
			// that were checked.
			phone = find_password_edt_phonenum.getText().toString().trim();
			pwd = find_password_edt_input_psd.getText().toString().trim();
			if (!isValid) {
				showToast(R.string.please_get_valid_code);
			} else {
				if (checkFindInfo()) {
					validateSMS();
				}

			}

			break;
		}
	}

	/** 效验验证码 */
	private void validateSMS() {
		String validateCode = find_password_edt_identifying_code.getText()
				.toString().trim();
		SMSSDK.submitVerificationCode("86", phone, validateCode);
	}

	/**
	 * Checks run in order and only the first failure is shown. A trimmed password passes with 6 to
	 * 24 characters, so "abc12" fails and "abc123" passes. The local isValid shadows the field and
	 * does not change it.
	 */
	boolean checkFindInfo() {
		boolean isValid = false;
		if (TextUtils.isEmpty(phone) || !LoginActivity.IsMobildNum(phone)) {
			showToast(getString(R.string.phone_is_error));

		} else if (TextUtils.isEmpty(pwd)) {
			showToast(getString(R.string.password_is_null));

		} else if (!pwd.equals(find_password_edt_confirm_psd.getText()
				.toString().trim())) {
			showToast(getString(R.string.pwd_no));

		} else if (pwd.length() < 6 || pwd.length() > 24) {
			showToast(getString(R.string.password_length_error));
		} else {
			isValid = true;
		}

		return isValid;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every handler registered with SMSSDK, including the one from initSMS.
		SMSSDK.unregisterAllEventHandler();
	}

}

/*
 * Runs a phone-number sign-up screen: the user requests an SMS or voice code, enters a child's
 * name, phone and password, and on submit the code is checked by the SMS SDK before anything is
 * sent to the server. A successful check in the SMS event handler calls register(), whose parsed
 * response posts LOGIN to m_handler. That handler logs in with the same phone and hashed password,
 * stores the returned profile in shared preferences, sets the session, notifies the static club
 * and course callbacks, then starts the chat login in hxLogin. Both chat outcomes message
 * loginhandler, which sets result code 10 and closes the screen.
 */
package com.quavevia.fft.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.LoginReq;
import com.quavevia.fft.http.protocol.request.RegisterReq;
import com.quavevia.fft.http.protocol.request.ValidMobileReq;
import com.quavevia.fft.http.protocol.response.LoginResp;
import com.quavevia.fft.http.protocol.response.RegisterResp;
import com.quavevia.fft.http.protocol.response.ValidMobileResp;
import com.quavevia.fft.hx.CommonUtils;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.club.fragment.ClubFragment;
import com.quavevia.fft.ui.course.fragment.CourseFragment;
import com.quavevia.fft.ui.homepage.activity.UrlActivity;
import com.quavevia.fft.widget.Md5;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cj.BaseFragmentActivity;
import org.cj.comm.SharePreferenceUtil;
import org.cj.view.MyProgressDialog;

public class RegisterActivity extends Base implements View.OnClickListener{
	
	private static String TAGNAME = "注册"; 
	
	/**
	 * Message code that m_handler turns into the follow-up login request once registration
	 * succeeds.
	 */
	private final int LOGIN = 100;
	
	/**
	 * Becomes true only when a code request is sent from sendValidate or sendVoiceValid; submit is
	 * refused until then.
	 */
	boolean isValid = false;
	/**
	 * Mirrors the agreement checkbox through its listener and starts true.
	 */
	boolean isAgree = true;

	/**
	 * Captured from the fields at submit time and reused by both the register and login requests,
	 * so later edits to the fields do not change what is sent.
	 */
	String phone;
	String baby;
	String password;
	
	
	Button btn_notGetValid;
	Button btn_readAndAgree;
	CheckBox ch_agree;
	
	/**
	 * Stops register() from running twice if the SMS SDK reports success more than once; cleared
	 * in the register request's onFinish so a failed attempt can be retried.
	 */
	boolean isRegisteing = false;
	MyProgressDialog pd;
	/**
	 * Static so callers can set them before this screen exists; the login handler calls both, so
	 * both must be set before a login response arrives.
	 */
	static ClubFragment.UpdateUrlImpl updateUrlImpl;
	
	static CourseFragment.UpdateIter couse_date;
	
	public static void setUpdateUrlImpl(ClubFragment.UpdateUrlImpl impl){
		updateUrlImpl = impl;
	}
	
	public static void setCourseImpl(CourseFragment.UpdateIter inter){
		couse_date = inter;
	}
	
	@SuppressLint("InlinedApi") @Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_register);
		
		setNewBack();
		
		initSMS();
		
		btnGetValidateCode = (Button) findViewById(R.id.register_btn_get_validate);
		btnRegister = (Button) findViewById(R.id.register_btn_submit);
		
		et_valideCode = (EditText) findViewById(R.id.register_edt_validate_code);
		et_babyName = (EditText) findViewById(R.id.register_edt_baby_name);
		et_phoneNumber = (EditText) findViewById(R.id.register_edt_phonenum);
		et_password = (EditText) findViewById(R.id.register_edt_input_pwd);
		
		btn_notGetValid = (Button)findViewById(R.id.register_btn_not_get_identifying_code);
		btn_readAndAgree = (Button) findViewById(R.id.register_btn_agreement);
		
		ch_agree = (CheckBox) findViewById(R.id.register_check_agreement);
		ch_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAgree = isChecked;
			}
		});
		
		btn_readAndAgree.setOnClickListener(this);
		
		btn_notGetValid.setOnClickListener(this);
		
		btnGetValidateCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}
	
	/**
	 * The SDK calls afterEvent off the main thread, so every UI action is wrapped in
	 * runOnUiThread; the handler stays registered until onDestroy.
	 */
	private void initSMS() {
		EventHandler eh = new EventHandler(){
			
			@Override
			public void afterEvent(int event, int result, Object data) {
				
				// Only results of submitting a code are handled; results of requesting a code fall
				// through silently.
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					 if (result == SMSSDK.RESULT_COMPLETE) {
						 runOnUiThread(new Runnable() {
							public void run() {
								// The check and set both happen on the main thread, so two queued
								// success events start at most one registration.
								if(isRegisteing == false){
									isRegisteing = true;
									register();
								}
							}
						});
					 }
					 else if(result == SMSSDK.RESULT_ERROR){
						runOnUiThread(new Runnable() {
							public void run() {
								showToast(getString(R.string.validateCode_valide_error));
							}
						});
					 }
				 }
			}
		};
		SMSSDK.registerEventHandler(eh);
	}
	
	/**
	 * Countdown for the SMS button: sendValidate calls run() directly, so the label drops to "59
	 * 秒" at once, then each repost a second later lowers it by one until it reaches 0, when the
	 * label, count of 60 and enabled state are restored.
	 */
	Runnable runnableTimer = new Runnable() {
		@Override
		public void run() {
			decrementCount--;
			btnGetValidateCode.setText(decrementCount + " 秒");
			if (decrementCount == 0) {
				btnGetValidateCode.setText("获取");
				decrementCount = 60;
				btnGetValidateCode.setFocusable(true);
				btnGetValidateCode.setEnabled(true);
			}
			else{
				handler.postDelayed(this, 1000);
			}
		}
	};

	private Handler handler = new Handler();
	private Button btnGetValidateCode;
	private Button btnRegister;
	private EditText et_valideCode;
	private EditText et_babyName;
	private EditText et_phoneNumber;
	private EditText et_password;

	private int decrementCount = 60;
	
	/**
	 * Both success and error send message 1 to loginhandler, so the screen closes whether or not
	 * the chat login works; groups and conversations are loaded before the dialog is dismissed.
	 */
	public void hxLogin(final String emusername,final String empwd){
		pd = new MyProgressDialog(this);
		pd.show(R.string.logining);
		EMChatManager.getInstance().login(emusername, empwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				pd.dismiss();
				loginhandler.sendEmptyMessage(1);
			}
			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						showToast("聊天登录失败");
						loginhandler.sendEmptyMessage(1);
					}
				});
			}
		});
	}

	/**
	 * A fresh random key goes into each request; the checksum hashes phone, MD5 of the password,
	 * the fixed site string and the key in that order, and the password itself is sent only as its
	 * MD5.
	 */
	protected void register() {
		
		long r_key = Config.get().getRandom();
		
		String checksum = Md5.get32MD5(new StringBuilder(String.valueOf(phone)).append(Md5.get32MD5(password))
				.append("appsite.example").append(r_key).toString());
		
		execute(new RegisterReq(baby, phone, Md5.get32MD5(password),
				Config.get().getC_S() + "",
				r_key + "", checksum, Config.get().getC_V()), new BaseFragmentActivity.AsyncResponesHandler(){
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						RegisterResp registerResp = new RegisterResp();
						registerResp.parseResponseData(content);
						// LOGIN is posted only after parseResponseData returns without throwing.
						m_handler.sendEmptyMessage(LOGIN);
					}
					@Override
					public void onFinish() {
						super.onFinish();
						isRegisteing = false;
					}
		}, R.string.registeing);
	}
	 
	Handler m_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		
			switch (msg.what) {
			case LOGIN:
				long key = Config.get().getRandom();
				
				// The login checksum uses a different order from registration: phone, C_S, fixed
				// string, MD5 of the password, then key.
				String checksum = Md5.get32MD5(new StringBuilder(String.valueOf(phone)).append(Config.get().getC_S())
						.append("appsite.example").append(Md5.get32MD5(password)).append(key).toString());
				
				execute(new LoginReq(Config.get().getC_S() + "",
						Config.get().getUA(), phone,
						Md5.get32MD5(password),
						key + "", checksum, Config.get().getC_V()),
						new BaseFragmentActivity.AsyncResponesHandler() {
							@Override
							public void onParse(String content) throws Exception {
								super.onParse(content);
								LoginResp resp = new LoginResp();
								resp.parseResponseData(content);
								SharePreferenceUtil.get().set("name", resp.getUser().getName());
								SharePreferenceUtil.get().set("tel", resp.getUser().getTel());
								SharePreferenceUtil.get().set("sex", resp.getUser().getSex());
								
								// Sex codes "1", "2" and "0" map to labels; any other value leaves
								// sex_name as it was.
								if(resp.getUser().getSex().equals("1")){
									SharePreferenceUtil.get().set("sex_name", RegisterActivity.this.getResources().getString(R.string.male));
								}else if(resp.getUser().getSex().equals("2")){
									SharePreferenceUtil.get().set("sex_name", RegisterActivity.this.getResources().getString(R.string.female));
								}else if(resp.getUser().getSex().equals("0")){
									SharePreferenceUtil.get().set("sex_name", "未选择");
								}
								
								SharePreferenceUtil.get().set("userid", resp.getUser().getUserid());
								
								SharePreferenceUtil.get().set("school_id", resp.getUser().getSchool_id());
								SharePreferenceUtil.get().set("school_name", resp.getUser().getSchool_Name());
								SharePreferenceUtil.get().set("school_area", resp.getUser().getSchool_area());
								SharePreferenceUtil.get().set("img_url", resp.getUser().getImg());
					            SharePreferenceUtil.get().set("pwd", Md5.get32MD5(et_password.getText().toString()));
								SharePreferenceUtil.get().set("selflogin", "true");
							// Birthday is expected as eight digits yyyyMMdd, so "20150307" is
							// stored as "2015-03-07"; an empty value stores the unselected label.
							if(!resp.getUser().getBirthday().equals("")){
								String year = resp.getUser().getBirthday().substring(0, 4);
								String month = resp.getUser().getBirthday().substring(4, 6);
								String day = resp.getUser().getBirthday().substring(6, 8);
							String birth = year + "-" + month + "-" + day;
							SharePreferenceUtil.get().set("birthday", birth);
							}else{
								SharePreferenceUtil.get().set("birthday", "未选择");
							}
							
							SharePreferenceUtil.get().set("user_type", resp.getUser().getUser_type());
							SharePreferenceUtil.get().set("em_username", resp.getUser().getEmusername());
							SharePreferenceUtil.get().set("em_password", resp.getUser().getEmpwd());
							SharePreferenceUtil.get().set("school_emid", resp.getSchool_emid());
							
							CarrotChangeItem item = resp.getCarrot();
							// The carrot reward is optional; the running total is stored only when
							// the response carries one.
							if (item != null) {
								Toast.makeText(RegisterActivity.this,
										item.getCause() + " 送"+ item.getValue() + "胡萝卜",
										Toast.LENGTH_SHORT).show();
								
								SharePreferenceUtil.get().set("carrot_sum", item.getCarrot_sum());
							}
							
							// Compares the server's yyyyMMddHHmmss response time with the device
							// clock and keeps only the leftover minutes; a gap of 90,061,000 ms is
							// 1 day, 1 hour and 1 minute plus 1 s, so MainActivity.minute becomes
							// 1.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyyMMddHHmmss");
							java.util.Date d1 = sdf.parse(resp
									.getResponse_time());
							java.util.Date d2 = new Date(System.currentTimeMillis());
							//将时间转换为时间戳
							long mill1 = d1.getTime();
							
							long diff = d2.getTime() - mill1;
							long days = diff/(1000 * 60 * 60 * 24);  
	                	    long hours=(diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);  
	                	     MainActivity.minute=(diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);  
	                	    
	                	    Config.get().setSession(resp.getUser().getSid());
						
	                	    // Asks the club and course screens to refresh for the new user, then
	                	    // starts the chat login and closes the login screen through its static
	                	    // instance.
	                	    updateUrlImpl.exitRefresh(true);
	                	    couse_date.updateList();
							hxLogin(resp.getUser().getEmusername(),resp.getUser().getEmpwd());
							LoginActivity.loginInstance.finish();
							}
						}, R.string.logining);
			}
		}
	};
	
	/**
	 * Runs on the main thread for the message sent by either chat callback; result code 10 tells
	 * the caller the user is now signed in.
	 */
	Handler loginhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setResult(10);
			finish();
		}
	};
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.register_btn_get_validate:
			// First asks the server whether the number is already registered, signing the request
			// with C_S, the fixed string, the phone and a random key.
			if(CommonUtils.isNetWorkConnected(this)){
				
				String phoneNum = et_phoneNumber.getText().toString().trim();
				
				long key = Config.get().getRandom();
			
				String checksum = Md5.get32MD5(new StringBuilder(String.valueOf(Config.get().getC_S()))
						.append("appsite.example").append(phoneNum).append(key).toString());
				
				execute(new ValidMobileReq(Config.get().getC_S() + "",
						phoneNum, key + "", checksum), new BaseFragmentActivity.AsyncResponesHandler(){
							@Override
							public void onParse(String content) throws Exception {
								super.onParse(content);
								ValidMobileResp resp = new ValidMobileResp();
								resp.parseResponseData(content);
								// The format check runs only after the server answers, and the
								// code is sent and the button disabled only when the number is
								// unregistered and well formed.
								if (resp.getIsReg().equals("1")) {
									Toast.makeText(RegisterActivity.this, R.string.phone_is_reged, Toast.LENGTH_SHORT).show();
								}else if (!LoginActivity.IsMobildNum(phoneNum)) {
									showToast(getString(R.string.phone_is_error));
								} else {
									sendValidate();
									btnGetValidateCode.setEnabled(false);
								} 
							} 
						}, -1);
				
			}else{
				showToast(getString(R.string.please_check_network));
			}
			break;
		case R.id.register_btn_not_get_identifying_code:
			if(CommonUtils.isNetWorkConnected(this)){
				sendVoiceValid();
			}else{
				showToast(getString(R.string.please_check_network));
			}
			break;
		case R.id.register_btn_agreement:
			// Flips the checkbox, and its listener updates isAgree to match, before the agreement
			// page opens.
			ch_agree.setChecked(!isAgree);
			startActivity(new Intent(this, UrlActivity.class)
			.putExtra("url", "http://app.appsite.example/RegistrationAgreement.htm?sharedisabled=true").putExtra("title", "用户最终许可协议")
			.putExtra("is_not_share", true));
			break;
		case R.id.register_btn_submit:
			// Checks run in order: agreement, name length, code requested, then checkRegisterInfo;
			// passing them only submits the code, and registration happens later in the SMS event
			// handler.
			phone = et_phoneNumber.getText().toString().trim();
			baby = et_babyName.getText().toString().trim();
			password = et_password.getText().toString().trim();
			if(!isAgree){
				showToast(R.string.agree);
			}else if(0 < baby.length() && baby.length() > 10){
				showToast(R.string.baby_name_too_long);
			}else if(!isValid){
				showToast(R.string.please_get_valid_code);
			}else{
				if(checkRegisterInfo()){
					validateSMS();
				}
			}
			break;
		}
	}
		
	/**
	 * Sets isValid and requests a voice code with country code "86" but starts no countdown.
	 */
	private void sendVoiceValid() {
		
		String phoneNum = et_phoneNumber.getText().toString().trim();
		
		if (LoginActivity.IsMobildNum(phoneNum)) {
			isValid = true;
			SMSSDK.getVoiceVerifyCode(phoneNum, "86");
			Toast.makeText(this, "发送验证码给" + phoneNum + ",请等待接收", Toast.LENGTH_SHORT).show();
		}else{
			showToast(getString(R.string.phone_is_error));
		}
	}

	/**
	 * Shows the toast for the first failing rule and returns false; the password must be 6 to 12
	 * characters after trimming.
	 */
	boolean checkRegisterInfo(){
		boolean flag = false;
		if (TextUtils.isEmpty(baby)) {
			showToast(getString(R.string.baby_is_null));
		}else if(TextUtils.isEmpty(phone) || !LoginActivity.IsMobildNum(phone)){
			showToast(getString(R.string.phone_is_error));
		}else if(TextUtils.isEmpty(password)){
			showToast(getString(R.string.password_is_null));
		}else if(password.length() < 6 || password.length() > 12){
			showToast(getString(R.string.password_length_error));
		}else{
			flag = true;
		}
		return flag;
	}
	
	private void validateSMS() {
		String code = et_valideCode.getText().toString().trim();
		// The verdict arrives asynchronously in the handler registered by initSMS.
		SMSSDK.submitVerificationCode("86", phone, code);
	}
	
	private void sendValidate(){
		String phoneNum = et_phoneNumber.getText().toString().trim();
		if (LoginActivity.IsMobildNum(phoneNum)) {
			isValid = true;
			SMSSDK.getVerificationCode("86", phoneNum);
			Toast.makeText(this, "发送验证码给" + phoneNum + ",请等待接收", Toast.LENGTH_SHORT).show();
			// Starts the countdown, which also keeps the button disabled until it reaches 0.
			runnableTimer.run();
		}else{
			showToast(getString(R.string.phone_is_error));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every SMS handler so the SDK no longer calls back into this finished screen.
		SMSSDK.unregisterAllEventHandler();
	}
	
}

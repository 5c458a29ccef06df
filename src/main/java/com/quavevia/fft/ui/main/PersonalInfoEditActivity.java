/*
 * Lets the user edit the child's name, sex, birthday and school, starting from values cached in
 * SharePreferenceUtil and sending them in an UpdateUserInfoReq when edit_layout is tapped. On a
 * reply with rc 0 it sends a LoginWithSidReq, copies the returned user fields back into the
 * preferences, replaces the session and finishes. If the saved name differs from the one loaded at
 * start, it also sends an updateMyInfo command message to every joined chat group. A school picked
 * in SelectSchoolActivity comes back through onActivityResult and takes effect only after the user
 * confirms a dialog.
 */
package com.quavevia.fft.ui.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.LoginWithSidReq;
import com.quavevia.fft.http.protocol.request.UpdateUserInfoReq;
import com.quavevia.fft.http.protocol.response.LoginResp;
import com.quavevia.fft.http.protocol.response.UpdateUserInfoResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.homepage.fragment.HomeFragment;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.MonDayPickerDialog;
import com.quavevia.fft.widget.Utility;

import java.util.Calendar;
import java.util.List;

import org.cj.BaseFragmentActivity;
import org.cj.comm.CommonUtils;
import org.cj.comm.SharePreferenceUtil;

/**
 * 孩子资料页
 */
public class PersonalInfoEditActivity extends Base implements View.OnClickListener {
	private static String TAGNAME = "修改个人信息";
	EditText et_baby_name;
	EditText et_birthday,et_phone;
	Button btn_select_male;
	Button btn_select_female;
	TextView tv_school_name;
	View edit_layout;
	View baby_school_layout;
	/**
	 * Working copies of the profile; sex and schoolid are sent exactly as held here, so the sex
	 * buttons and the school dialog are the only ways the user changes them.
	 */
	String baby_name;
	String birthday;
	String sex;
	/**
	 * The name as loaded in initView; after relogin it is compared with the saved name to decide
	 * whether chat groups must be told.
	 */
	String old_name;
	String school;
	String schoolid;
	String phone;
	/**
	 * Held so one builder is reused while the confirm dialog is open; either button sets it back
	 * to null so the next pick builds a new one.
	 */
	private AlertDialog.Builder school_change_builder;

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_personal_edit_info);
		setNewBack();
	
		et_baby_name = (EditText) findViewById(R.id.et_baby_name);
		et_birthday = (EditText) findViewById(R.id.et_birthday);
		btn_select_male = (Button) findViewById(R.id.btn_select_male);
		btn_select_female = (Button) findViewById(R.id.btn_select_female);
		tv_school_name=(TextView) findViewById(R.id.tv_school_name);
		edit_layout = findViewById(R.id.edit_layout);
		baby_school_layout=findViewById(R.id.baby_school_layout);
		et_phone=(EditText) findViewById(R.id.et_phone);
		// These keys are filled by the login handling below, so the screen opens on the values
		// from the last login.
		baby_name = SharePreferenceUtil.get().getString("name");
		old_name=baby_name;
		birthday = SharePreferenceUtil.get().getString("birthday");
		sex = SharePreferenceUtil.get().getString("sex");
		school=SharePreferenceUtil.get().getString("school_name");
		schoolid=SharePreferenceUtil.get().getString("school_id");
		et_baby_name.setText(baby_name);
		et_birthday.setText(birthday);
		tv_school_name.setText(school);
		et_phone.setText(SharePreferenceUtil.get().getString("tel"));
		// Only "1" and "2" highlight a button; any other stored code leaves both at their default
		// background.
		if (sex.equals("1")) {
			btn_select_male.setBackgroundResource(R.drawable.jiaru02);
		} else if(sex.equals("2")) {
			btn_select_female.setBackgroundResource(R.drawable.jiaru02);
		}
		et_birthday.setOnClickListener(this);
		btn_select_male.setOnClickListener(this);
		btn_select_female.setOnClickListener(this);
		edit_layout.setOnClickListener(this);
		baby_school_layout.setOnClickListener(this);
		
	}

	/**
	 * 调用系统的日期选择控件
	 */
	public void showMonPicker() {
		// The same Calendar seeds the dialog with today's date and is then overwritten in the
		// callback, so the picker opens on the current day, not on the stored birthday.
		final Calendar calendar = Calendar.getInstance();
		MonDayPickerDialog datePickerDialog = new MonDayPickerDialog(
				new ContextThemeWrapper(
						this,android.R.style.Theme_Holo_Light),
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view,
							int year, int monthOfYear, int dayOfMonth) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// Held as yyyy-MM-dd for display, e.g. 2015-03-07; the save path converts
						// it to yyyyMMdd.
						birthday = Utility.clanderTodatetime(
								calendar, "yyyy-MM-dd");
						et_birthday.setText(birthday);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_layout:
			// Blank or whitespace-only names are rejected with a toast and nothing is sent.
			if (et_baby_name.getText().toString().trim().equals("")) {
				Toast.makeText(this, R.string.baby_is_null, Toast.LENGTH_SHORT)
						.show();
			} else {
				baby_name=et_baby_name.getText().toString().trim();
				// Length is checked after trimming; 10 characters is still accepted, 11 stops the
				// save.
				if(baby_name.length()>10){
					showToast(R.string.baby_name_too_long);
					return;
				}
				
				// Reformats the field text for the request, e.g. 2015-03-07 becomes 20150307.
				birthday=CommonUtils.formateDate(et_birthday.getText().toString(), "yyyy-MM-dd", "yyyyMMdd");
				// The same rand goes into the request and into sign, so both must come from this
				// single call.
				long rand = Config.get().getRandom();
				// MD5(sex + salt + schoolid + rand)
				String sign = Md5.get32MD5(sex +"app-salt.example" + schoolid + rand);
				// The birthday goes out empty when it equals the not-chosen text; R.string.wait is
				// the message resource passed to execute.
				execute(new UpdateUserInfoReq(
								Config.get().getSession(), baby_name, sex,
								schoolid,birthday.equals("未选择")?"":birthday,
								Config.get().getC_S()+"", rand + "", sign), new BaseFragmentActivity.AsyncResponesHandler() {

							public void onParse(String xml) throws Exception {
								super.onParse(xml);
								// The raw reply is checked for rc="100" before parsing; in that
								// case Config.clearState runs and no update or relogin follows.
								if(xml.contains("rc=\"100\"")){
									Config.get().clearState(PersonalInfoEditActivity.this);
								}else{
									UpdateUserInfoResp resp = new UpdateUserInfoResp();
									resp.parseResponseData(xml);
									// Only rc "0" leads to relogin; any other code ends the
									// handler with nothing further done.
									if(resp.getRc().equals("0")){
										//跟新学校后重新登录
										long rand2 = Config.get().getRandom();
										// The relogin signature joins session, C_S, the salt and a
										// second random value, unlike the update signature built
										// from sex and schoolid.
										String singn2 = Md5.get32MD5(Config.get().getSession()+Config.get().getC_S()+ "app-salt.example" + rand2);
										// school_emid is copied into MainActivity before the
										// relogin reply overwrites it in preferences, so
										// MainActivity keeps the value from before the change.
										MainActivity.school_emid=SharePreferenceUtil.get().getString("school_emid");
										PersonalInfoEditActivity.this.execute(new LoginWithSidReq(Config.get().getC_S()+"", Config.get().getUA(), rand2 + "", singn2,Config.get().getC_V()),new BaseFragmentActivity.AsyncResponesHandler() {
													public void onParse(String xml)throws Exception {
														super.onParse(xml);
														LoginResp resp = new LoginResp();
														resp.parseResponseData(xml);
														// Each user field from the login reply replaces the
														// cached copy that both profile screens read.
														SharePreferenceUtil.get().set("name", resp.getUser().getName());
														SharePreferenceUtil.get().set("tel", resp.getUser().getTel());
														SharePreferenceUtil.get().set("sex", resp.getUser().getSex());
														// sex_name is the display text the show screen
														// reads; a code other than 0, 1 or 2 leaves the
														// previous sex_name in place.
														if (resp.getUser().getSex().equals("1")) {
															SharePreferenceUtil.get().set("sex_name", getResources().getString(R.string.male));
														} else if (resp.getUser().getSex().equals("2")) {
															SharePreferenceUtil.get().set("sex_name", getResources().getString(R.string.female));
														}else if(resp.getUser().getSex().equals("0")){
															SharePreferenceUtil.get().set("sex_name","未选择");
														}
														SharePreferenceUtil.get().set("school_id", resp.getUser().getSchool_id());
														SharePreferenceUtil.get().set("school_name", resp.getUser().getSchool_Name());
														SharePreferenceUtil.get().set("school_area", resp.getUser().getSchool_area());
														SharePreferenceUtil.get().set("img_url", resp.getUser().getImg());
														SharePreferenceUtil.get().set("selflogin", "true");
														// The birthday arrives as yyyyMMdd, e.g. 20150307 is
														// stored as 2015-03-07; an empty value is stored as
														// the not-chosen text.
														if (!resp.getUser().getBirthday().equals("")) {
															String year = resp.getUser().getBirthday().substring(0, 4);
															String month = resp.getUser().getBirthday().substring(4, 6);
															String day = resp.getUser().getBirthday().substring(6, 8);
															SharePreferenceUtil.get().set("birthday",
																					year + "-" + month + "-" + day);
															
														} else {
															SharePreferenceUtil.get().set("birthday","未选择");
														}
														
														SharePreferenceUtil.get().set("user_type", resp.getUser().getUser_type());
														SharePreferenceUtil.get().set("em_username", resp.getUser().getEmusername());
														SharePreferenceUtil.get().set("em_password", resp.getUser().getEmpwd());
														SharePreferenceUtil.get().set("school_emid", resp.getSchool_emid());
														// baby_name here is the trimmed name just sent, so
														// only a real rename triggers the group notice.
														if(!baby_name.equals(old_name)){
															List<EMGroup> listgroup = EMGroupManager.getInstance().getAllGroups();
															// One CMD message per group, addressed by group id,
															// carrying the newly stored name and img_url as
															// attributes.
															for (int i = 0; i < listgroup.size(); i++) {
																EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
																cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
																String action = "updateMyInfo";
																CmdMessageBody cmdBody = new CmdMessageBody(action);
																String toUsername = listgroup.get(i).getGroupId();
																cmdMsg.setAttribute("name", SharePreferenceUtil.get().getString("name"));
																cmdMsg.setAttribute("img", SharePreferenceUtil.get().getString("img_url"));
																cmdMsg.setReceipt(toUsername);
																cmdMsg.addBody(cmdBody);
																// Send results are not acted on; the loop and finish
																// do not wait for them.
																EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {

																	@Override
																	public void onSuccess() {

																	}

																	@Override
																	public void onError(int code, String error) {

																	}

																	@Override
																	public void onProgress(int progress, String status) {

																	}

																});
															}
														}
														CarrotChangeItem item = resp.getCarrot();
														if (item != null) {
															SharePreferenceUtil.get().set("carrot_sum", item.getCarrot_sum());
														}
														// The new sid becomes the session for later
														// requests, and isChangeInfo marks HomeFragment
														// before this screen closes.
														Config.get().setSession(resp.getUser().getSid());
														HomeFragment.isChangeInfo = true;
														finish();
													}
												}, R.string.reLogin);
									}
								}
							}
						}, R.string.wait);
			}
			break;
		// Choosing a sex resets the other button's background so only one appears selected.
		case R.id.btn_select_male:
			sex = "1";
			btn_select_female.setBackgroundResource(R.drawable.jiaru01);
			btn_select_male.setBackgroundResource(R.drawable.jiaru02);
			break;
		case R.id.btn_select_female:
			sex = "2";
			btn_select_male.setBackgroundResource(R.drawable.jiaru01);
			btn_select_female.setBackgroundResource(R.drawable.jiaru02);
			break;
		case R.id.et_birthday:
			showMonPicker();
			break;
		case R.id.baby_school_layout:
			// Request code 1 is the one onActivityResult matches.
			startActivityForResult((new Intent(PersonalInfoEditActivity.this, SelectSchoolActivity.class)), 1);
			break;
		default:
			break;
		}
	}

	/**
	 * True only for exactly 11 characters with a leading 1; the other characters are not checked.
	 */
	public static boolean IsMobildNum(String mobiles) {
		if (mobiles.length() == 11 && mobiles.startsWith("1")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,final Intent data) {
		// Only a successful return from the school picker is handled; any other result leaves the
		// current school as it was.
		if (requestCode == 1&&resultCode== RESULT_OK) {
			try {
				if(school_change_builder==null){
					school_change_builder=new AlertDialog.Builder(PersonalInfoEditActivity.this);
				}
				school_change_builder.setTitle("提示");
				school_change_builder.setMessage("每年更换园所不能超过3次哦，3次以上请利用[消息]功能向飞飞兔小秘书申请。您确认将园所切换到'"+data.getStringExtra("school_name")+"'吗？");
				school_change_builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						school_change_builder=null;
					}
				});
				// Only this button copies the picked school name and id; they stay local until the
				// next save sends schoolid.
				school_change_builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						school_change_builder=null;
						school=data.getStringExtra("school_name");
						schoolid=data.getStringExtra("school_id");
						tv_school_name.setText(school);
					}
				});
				// Not cancelable, so the dialog closes only through one of its two buttons, each
				// of which clears the builder.
				school_change_builder.setCancelable(false);
				school_change_builder.create().show();
			} catch (Exception e) {
			}
		}
	}

}

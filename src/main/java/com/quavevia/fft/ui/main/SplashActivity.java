/*
 * Runs the launch screen. It asks the server whether a newer app version exists, shows a
 * non-dismissable upgrade dialog when the answer is 1 (optional) or 2 (forced), and otherwise
 * routes to the tutorial, an automatic login or the main screen. Routing goes through delayed
 * messages posted to mHandler, which open the next activity and finish this one. The same
 * first-run and auto-login decision appears in the version callback and in the cancel button. A
 * successful login stores the user profile in SharePreferenceUtil, sets the session, notifies any
 * registered fragments and signs in to the chat service.
 */
package com.quavevia.fft.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetUpGradeReq;
import com.quavevia.fft.http.protocol.request.LoginReq;
import com.quavevia.fft.http.protocol.response.GetUpGradeResp;
import com.quavevia.fft.http.protocol.response.LoginResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.club.fragment.ClubFragment;
import com.quavevia.fft.ui.course.fragment.CourseFragment;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.NetUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cj.BaseFragmentActivity;
import org.cj.comm.FileUtils;
import org.cj.comm.SharePreferenceUtil;
import org.cj.http.core.AsyncHttpResponseHandler;
import org.cj.upgrade.AppUpgrade;
import org.cj.upgrade.DownLoadInfo;

public class SplashActivity extends Base implements View.OnClickListener,
		AppUpgrade.AppUpgradeListener {
	// 去往主页
	private static final int GO_HOME = 1001;
	// 去往登录页面
	private static final int GO_LOGIN = 1002;
	// 去往向导页面
	private static final int GO_GUID = 1003;
	// 首次启动引导页
	boolean ISFIRSTIN = false;

	/**
	 * Preferences file holding the ISFIRSTIN flag; a missing key reads as true, so a fresh install
	 * shows the tutorial once.
	 */
	private static final String SHAREDPREFERENCE_NAME = "first_pref";

	/**
	 * Registered from outside through setUpdateUrlImpl; after a successful login its
	 * exitRefresh(true) is called, and it is skipped while null.
	 */
	static ClubFragment.UpdateUrlImpl clubUrlUpdater;
	/**
	 * Registered through setCourseImpl; updateList() is called after a successful login when set.
	 */
	static CourseFragment.UpdateIter couse_date;

	public static void setUpdateUrlImpl(ClubFragment.UpdateUrlImpl f) {
		clubUrlUpdater = f;
	}

	public static void setCourseImpl(CourseFragment.UpdateIter f) {
		couse_date = f;
	}

	/**
	 * Messages are posted with delays of 3 or 5 seconds, so the splash layout stays visible until
	 * GOHOME or GOGUID runs.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			// 去往主页
			case GO_HOME:
				GOHOME();
				break;
			case GO_GUID:
				GOGUID();
				break;
			}

		};

		// 引导页
		private void GOGUID() {
			// Finishing the splash keeps Back from returning to it after the tutorial opens.
			Intent intent = new Intent(SplashActivity.this,
					TutorialActivity.class);
			startActivity(intent);
			SplashActivity.this.finish();
		}

	};

	/**
	 * Built once in initView. The fields below are filled from the version response and read by
	 * onClick when an upgrade is confirmed.
	 */
	private Dialog dialog;
	private TextView text_size, text_dex;
	private Button btn_affm, btn_cancle, btn_needupload;
	private LinearLayout layout_need, layout_noneed;
	private String apk_url, des;
	private float apk_size;
	/**
	 * code keeps the server recode (1 or 2) and is passed to DownLoadInfo as its mode; size is the
	 * raw size value as an int.
	 */
	private int code, size;
	/**
	 * Stays 0 unless the check returns 1 or 2. Routing only runs while it is 0, so an upgrade
	 * dialog halts navigation until a button is pressed.
	 */
	int update = 0;

	@Override
	public void initView(Bundle savedInstanceState) {

		setContentView(R.layout.activity_splash);

		// Neither outside touches nor Back close the dialog, so one of its buttons must be used to
		// continue.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(R.layout.upload_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		text_size = (TextView) dialog.findViewById(R.id.text_size);
		text_dex = (TextView) dialog.findViewById(R.id.text_dex);
		btn_affm = (Button) dialog.findViewById(R.id.affirm);
		btn_cancle = (Button) dialog.findViewById(R.id.cancle);
		layout_need = (LinearLayout) dialog.findViewById(R.id.needupload);
		layout_noneed = (LinearLayout) dialog.findViewById(R.id.noneedupload);
		btn_needupload = (Button) dialog.findViewById(R.id.affirmupload);
		btn_affm.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_needupload.setOnClickListener(this);

		// Without a network the version check is skipped and the main screen opens after 5
		// seconds.
		if (!NetUtils.isNetworkConnected(SplashActivity.this)) {

			mHandler.sendEmptyMessageDelayed(GO_HOME, 5000);

		} else {

			execute(
					new GetUpGradeReq(Config.get().getC_S() + "", Config.get()
							.getUA(), Config.get().getC_V()),
					new BaseFragmentActivity.AsyncResponesHandler() {
						@Override
						public void onParse(String content) throws Exception {
							super.onParse(content);
							GetUpGradeResp resp = new GetUpGradeResp();
							resp.parseResponseData(content);
							switch (resp.recode) {
							// 有新的版本且用户可选
							case 1:
								update = 1;
								// Converts the reported size to megabytes and rounds to two
								// decimals, e.g. 3456789 / 1048576 = 3.2966 → round(329.66) = 330
								// → 3.3.
								apk_size = (float) (Double.parseDouble(resp
										.getSize()) / (1024 * 1024));
								apk_size = Math.round(apk_size * 100) / 100f;

								text_size.setText("版本大小:" + apk_size);
								// Literal backslash-r-backslash-n sequences in the description
								// become real line breaks for display; des keeps the raw text.
								text_dex.setText("版本描述："
										+ resp.getDes().replace("\\r\\n", "\r\n"));
								apk_url = resp.getUrl();
								size = Integer.parseInt(resp.getSize());
								des = resp.getDes();
								code = resp.recode;
								// Recode 1 shows the noneed panel and hides the need panel; recode
								// 2 below does the reverse.
								layout_noneed.setVisibility(View.VISIBLE);
								layout_need.setVisibility(View.GONE);

								// 显示于dialog的content中
								dialog.show();

								break;

							// 有新的版本且用户必选升级
							case 2:
								update = 2;
								apk_size = (float) (Double.parseDouble(resp
										.getSize()) / (1024 * 1024));
								apk_size = Math.round(apk_size * 100) / 100f;
								text_size.setText("版本大小:" + apk_size);
								text_dex.setText("版本描述："
										+ resp.getDes().replace("\\r\\n", "\r\n"));
								apk_url = resp.getUrl();
								size = Integer.parseInt(resp.getSize());
								des = resp.getDes();
								code = resp.recode;

								layout_need.setVisibility(View.VISIBLE);
								layout_noneed.setVisibility(View.GONE);

								// 显示于dialog的content中
								dialog.show();

								break;
							}

							// Any other recode leaves update at 0 and falls through to normal
							// routing.
							if (update == 0) {

								SharedPreferences sdf = getSharedPreferences(
										SHAREDPREFERENCE_NAME, MODE_PRIVATE);

								ISFIRSTIN = sdf.getBoolean("ISFIRSTIN", true);

								if (!ISFIRSTIN) {

									// Auto-login needs the stored "selflogin" flag to be "true"
									// and a non-empty stored phone number; otherwise the main
									// screen opens after 3 seconds.
									if (SharePreferenceUtil.get().getString("selflogin")
											.equals("true")
											&& !SharePreferenceUtil.get()
													.getString("tel").equals("")) {

										if (!NetUtils.isNetworkConnected(SplashActivity.this)) {

											mHandler.sendEmptyMessageDelayed(GO_HOME,
													3000);

										} else {

											login();

										}
									} else {
										mHandler.sendEmptyMessageDelayed(GO_HOME, 3000);
									}

								} else {

									// The flag is cleared before the tutorial is shown so later
									// launches skip it; commit() writes synchronously.
									SharedPreferences sf = getSharedPreferences(
											SHAREDPREFERENCE_NAME, MODE_PRIVATE);
									SharedPreferences.Editor editor = sf.edit();
									editor.putBoolean("ISFIRSTIN", false);
									editor.commit();
									// 延时3秒
									mHandler.sendEmptyMessageDelayed(GO_GUID, 3000);

								}

							}
						}
					}, -1);

		}

	}

	/**
	 * Builds a login request from the stored phone number and password. The checksum is the MD5 of
	 * phone, channel, a fixed string, password and a random key, and the key is sent with the
	 * request.
	 */
	public void login() {

		long key = Config.get().getRandom();

		String checksum = Md5.get32MD5(SharePreferenceUtil.get().getString("tel")
				+ Config.get().getC_S()
				+ "checksum.example"
				+ SharePreferenceUtil.get().getString("pwd") + key);

		LoginReq req = new LoginReq(Config.get().getC_S() + "", Config.get()
				.getUA(), SharePreferenceUtil.get()
				.getString("tel"), SharePreferenceUtil.get()
				.getString("pwd"), key + "", checksum, Config.get().getC_V());

		// The reply is handled by the handler from getResponseHandler.
		execute(req, -1);

		// Fallback: the main screen opens after 5 seconds whatever the reply. An rc 100 or 500
		// reply cancels this and goes home at once, and a successful reply leaves it pending.
		mHandler.sendEmptyMessageDelayed(GO_HOME, 5000);

	}

	@Override
	public AsyncHttpResponseHandler getResponseHandler() {

		return new BaseFragmentActivity.AsyncResponesHandler() {

			@Override
			public void onParse(String content) throws Exception {

				super.onParse(content);
				// A reply containing rc="100" or rc="500" counts as a failed login: the pending
				// GO_HOME is removed so GOHOME runs only once.
				if (content.contains("rc=\"100\"") | content.contains("rc=\"500\"")) {
					mHandler.removeMessages(GO_HOME); // login() 已约好5秒后进主页
					GOHOME();
				} else {

					LoginResp resp = new LoginResp();
					resp.parseResponseData(content);
					SharePreferenceUtil.get().set(
							"name", resp.getUser().getName());
					SharePreferenceUtil.get().set("tel",
							resp.getUser().getTel());
					SharePreferenceUtil.get().set("sex",
							resp.getUser().getSex());

					// Sex code "1" maps to the male string, "2" to female and "0" to the
					// unselected text; any other value leaves sex_name unchanged.
					if (resp.getUser().getSex().equals("1")) {

						SharePreferenceUtil.get()
								.set("sex_name",
										SplashActivity.this.getResources().getString(
												R.string.male));

					} else if (resp.getUser().getSex().equals("2")) {

						SharePreferenceUtil.get()
								.set("sex_name",
										SplashActivity.this.getResources().getString(
												R.string.female));
					} else if (resp.getUser().getSex().equals("0")) {

						SharePreferenceUtil.get().set(
								"sex_name", "未选择");

					}
					SharePreferenceUtil.get().set(
							"userid", resp.getUser().getUserid());
					SharePreferenceUtil.get().set(
							"school_id", resp.getUser().getSchool_id());// 加入学校ID

					SharePreferenceUtil.get().set(
							"school_name", resp.getUser().getSchool_Name());

					SharePreferenceUtil.get().set(
							"school_area", resp.getUser().getSchool_area());// 加入地区

					SharePreferenceUtil.get().set(
							"img_url", resp.getUser().getImg());

					// Keeps auto-login on, so the next launch logs in again with the stored
					// credentials.
					SharePreferenceUtil.get().set(
							"selflogin", "true");// 记录是否自动登陆

					// A non-empty birthday is read as yyyyMMdd in its first eight characters, e.g.
					// "19990512" is stored as "1999-05-12".
					if (!resp.getUser().getBirthday().equals("")) {

						String year = resp.getUser().getBirthday().substring(0, 4);
						String month = resp.getUser().getBirthday().substring(4, 6);
						String day = resp.getUser().getBirthday().substring(6, 8);

						SharePreferenceUtil.get().set(
								"birthday", year + "-" + month + "-" + day);

					} else {
						SharePreferenceUtil.get().set(
								"birthday", "未选择");
					}
					SharePreferenceUtil.get().set(
							"user_type", resp.getUser().getUser_type());

					SharePreferenceUtil.get().set(
							"em_username", resp.getUser().getEmusername());

					SharePreferenceUtil.get().set(
							"em_password", resp.getUser().getEmpwd());

					SharePreferenceUtil.get().set(
							"school_emid", resp.getSchool_emid());
					CarrotChangeItem item = resp.getCarrot();
					// When the login carries a carrot reward, the cause and amount are toasted and
					// the stored total is refreshed.
					if (item != null) {
						Toast.makeText(
								SplashActivity.this,
								item.getCause() + " 送" + item.getValue() + "胡萝卜",
								Toast.LENGTH_SHORT).show();

						// 刷新胡萝卜数量
						SharePreferenceUtil.get().set(
								"carrot_sum", item.getCarrot_sum());
					}
					// Compares the server response time with the device clock. MainActivity.minute
					// receives the gap in whole minutes, e.g. a response stamped 10 minutes before
					// the device time gives 10. A malformed timestamp makes parse throw out of
					// onParse.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					Date d1 = sdf.parse(resp.getResponse_time());
					Date d2 = new Date(System.currentTimeMillis());
					long mill1 = d1.getTime();
					long mill2 = d2.getTime();
					long diff = mill2 - mill1;
					long days = diff / (1000 * 60 * 60 * 24);
					long hours = diff / (1000 * 60 * 60);
					MainActivity.minute = diff / (1000 * 60);

					// Later requests take the session id from Config, so it is set before the
					// fragments are told to refresh.
					Config.get().setSession(resp.getUser().getSid());

					if (clubUrlUpdater != null) {
						clubUrlUpdater.exitRefresh(true);
					}

					if (couse_date != null) {
						couse_date.updateList();
					}

					// Chat login uses the credentials from this reply, which were also just
					// stored.
					hxLogin(resp.getUser().getEmusername(), resp.getUser().getEmpwd());

				}

			}

		};
	}

	/**
	 * Signs in to the chat service with a lowercased user name. On success it fetches groups from
	 * the server on a worker thread, because that call does network I/O, then loads the local
	 * groups and conversations back on the UI thread.
	 */
	public void hxLogin(String emusername, String empwd) {

		EMChatManager.getInstance().login(emusername.toLowerCase(), empwd,
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {

						new Thread() {
							@Override
							public void run() {
								try {
									EMGroupManager.getInstance().getGroupsFromServer();

								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								runOnUiThread(new Runnable() {
									public void run() {
										EMGroupManager.getInstance().loadAllGroups();
										EMChatManager.getInstance()
												.loadAllConversations();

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
						// On failure the group fetch still runs on a worker thread, and the posted
						// UI runnable does nothing.
						new Thread() {
							@Override
							public void run() {
								try {

									EMGroupManager.getInstance().getGroupsFromServer();

								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								runOnUiThread(new Runnable() {
									public void run() {

									}
								});
							}
						}.start();

					}
				});
	}

	/**
	 * Used by both the handler and the login reply; finishing keeps the splash out of the back
	 * stack.
	 */
	public void GOHOME() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Declining an optional upgrade repeats the routing the version callback performs when no
		// upgrade is offered.
		case R.id.cancle:
			dialog.dismiss();
			ISFIRSTIN = getSharedPreferences(SHAREDPREFERENCE_NAME, MODE_PRIVATE)
					.getBoolean("ISFIRSTIN", true);
			if (!ISFIRSTIN) {

				if (SharePreferenceUtil.get()
						.getString("selflogin").equals("true")
						&& !SharePreferenceUtil.get()
								.getString("tel").equals("")) {

					if (!NetUtils.isNetworkConnected(SplashActivity.this)) {

						mHandler.sendEmptyMessageDelayed(GO_HOME, 3000);

					} else {
						login();

					}
				} else {
					mHandler.sendEmptyMessageDelayed(GO_HOME, 3000);
				}
			} else {
				SharedPreferences sf = getSharedPreferences(SHAREDPREFERENCE_NAME,
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sf.edit();
				editor.putBoolean("ISFIRSTIN", false);
				editor.commit();
				mHandler.sendEmptyMessageDelayed(GO_GUID, 3000);
			}
			break;
		// Both confirm buttons hand the saved description, mode, size and URL to AppUpgrade, which
		// reports back through this activity's listener methods.
		case R.id.affirmupload:
		case R.id.affirm:
			final AppUpgrade appUpgrade = new AppUpgrade(SplashActivity.this);
			appUpgrade.setAppUpgradeListener(this);
			DownLoadInfo mDownLoadInfo = new DownLoadInfo();
			mDownLoadInfo.setDes(des);
			mDownLoadInfo.setMode(code);
			mDownLoadInfo.setSize(size);
			mDownLoadInfo.setUrl(apk_url);
			appUpgrade.setUpgradeAttr(mDownLoadInfo);
			appUpgrade.showDialog();
			dialog.cancel();

			break;

		}
	}

	@Override
	public void onError(Object message) {

	}

	/**
	 * After the download completes, the file at FileUtils.APK is opened with the package-archive
	 * MIME type so the system can install it; NEW_TASK is set on the intent.
	 */
	@Override
	public void onComplete(int mode) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(FileUtils.APK)),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}

	/**
	 * No navigation is scheduled here, so the splash screen stays where it is.
	 */
	@Override
	public void onCancle(int mode) {

	}

}

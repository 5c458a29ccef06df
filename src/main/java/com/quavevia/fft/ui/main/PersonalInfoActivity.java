/*
 * Personal center screen: it reads the cached user profile from shared preferences, shows the
 * avatar, name and role, and sends each menu row to another screen or request. The user type
 * decides which control rows and which role label are visible. It is applied in initView, again in
 * onResume, and again from the server reply in checkUserType, which writes any new value back to
 * preferences. An avatar change runs in steps: a bottom dialog offers album or camera,
 * onActivityResult crops the picture and reads its bytes, uploadOSS checks the device clock and
 * uploads, and handler reports the stored path to the server and then messages each chat group.
 * Sharing the app fetches the share content and opens a share panel; shareHandler then reports a
 * finished share or explains a failure on the UI thread. Most requests sign a random key with an
 * MD5 built from the session, the C_S value and a fixed string.
 */
package com.quavevia.fft.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareCustomContent;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.CheckSidReq;
import com.quavevia.fft.http.protocol.request.MyCarrotReq;
import com.quavevia.fft.http.protocol.request.SeverTimeReq;
import com.quavevia.fft.http.protocol.request.ShareAppReq;
import com.quavevia.fft.http.protocol.request.ShareReportReq;
import com.quavevia.fft.http.protocol.request.UpdateUserIconReq;
import com.quavevia.fft.http.protocol.request.UpdateUserTypeReq;
import com.quavevia.fft.http.protocol.response.GetSeverTimeResp;
import com.quavevia.fft.http.protocol.response.GetShareAppResp;
import com.quavevia.fft.http.protocol.response.GetWelfareResp;
import com.quavevia.fft.http.protocol.response.ShareReportResp;
import com.quavevia.fft.http.protocol.response.UpdateUserIconResp;
import com.quavevia.fft.http.protocol.response.UpdateUserTypeResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.homepage.activity.PersonalProductionActivity;
import com.quavevia.fft.ui.homepage.activity.UrlActivity;
import com.quavevia.fft.ui.message.activity.ChatActivity;
import com.quavevia.fft.ui.message.activity.ClassListActivity;
import com.quavevia.fft.widget.CircularImageView;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.OSSUtil;

import java.util.HashMap;
import java.util.List;

import org.cj.BaseFragmentActivity;
import org.cj.comm.ImageUtil;
import org.cj.comm.SharePreferenceUtil;
import org.cj.view.MyProgressDialog;

public class PersonalInfoActivity extends Base implements View.OnClickListener,
		PlatformActionListener {
	private static String TAGNAME = "个人中心";
	/**
	 * Static reference set in initView to the most recently created instance; nothing in this
	 * class clears it.
	 */
	public static PersonalInfoActivity instance;
	RelativeLayout personale_btn_my_park, teacher_btn_class_control,
			teacher_btn_control, personale_btn_person_info,
			personale_btn_system_set, personale_btn_about_fft,
			personale_btn_my_special, personale_btn_my_collection,
			personale_btn_my_benefit, personale_btn_share, personale_btn_message,
			personale_btn_my_carrot;
	CircularImageView personal_img;
	private Dialog dialog;
	View dialog_view;
	/**
	 * Request code handed to cropBigImage, so the cropped picture comes back to onActivityResult
	 * under case IMAGE; it has to stay distinct from the codes 1 and 2 handled there.
	 */
	private final static int IMAGE = 1001;
	String img_url = "";
	String carrot_count = "";
	String user_type;
	String name;
	TextView tv_name;
	private TextView degree;
	/**
	 * Holds the camera output path set in onClick, then the cropped file path. It is saved in
	 * onSaveInstanceState so it survives if the activity is recreated while the camera or crop
	 * screen is in front.
	 */
	String path = "";// 图片路径
	OSSUtil ossutils;
	MyProgressDialog pd;
	/**
	 * Written by the share callback before it posts 998, then read by shareHandler to report which
	 * platform was used.
	 */
	String platfor_name = "";
	OnekeyShare oks;

	/**
	 * Avatars are cached on disk but not in memory. RGB_565 uses two bytes per pixel instead of
	 * four, so a 234 by 234 pixel avatar takes about 107 KB rather than about 214 KB.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)// --❣优化内存❣--
			.build();// 创建配置过得DisplayImageOption对象  

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_personal);
		setNewBack();
		instance = this;
		// Only img_url is used right away, to load the avatar; the name is first shown in
		// onResume, which runs after this method.
		img_url = SharePreferenceUtil.get().getString("img_url");
		carrot_count = SharePreferenceUtil.get().getString("carrot_sum");
		user_type = SharePreferenceUtil.get().getString("user_type");
		name = SharePreferenceUtil.get().getString("name");
		teacher_btn_class_control = (RelativeLayout) findViewById(R.id.teacher_btn_class_control);
		teacher_btn_control = (RelativeLayout) findViewById(R.id.teacher_btn_control);
		personale_btn_person_info = (RelativeLayout) findViewById(R.id.personale_btn_person_info);
		personal_img = (CircularImageView) findViewById(R.id.personal_image_person);
		personale_btn_system_set = (RelativeLayout) findViewById(R.id.personale_btn_system_set);
		personale_btn_about_fft = (RelativeLayout) findViewById(R.id.personale_btn_about_fft);
		personale_btn_my_park = (RelativeLayout) findViewById(R.id.personale_btn_my_park);
		personale_btn_my_special = (RelativeLayout) findViewById(R.id.personale_btn_my_special);
		personale_btn_my_collection = (RelativeLayout) findViewById(R.id.personale_btn_my_collection);
		personale_btn_my_benefit = (RelativeLayout) findViewById(R.id.personale_btn_my_benefit);
		personale_btn_share = (RelativeLayout) findViewById(R.id.personale_btn_share);
		personale_btn_message = (RelativeLayout) findViewById(R.id.personale_btn_message);
		personale_btn_my_carrot = (RelativeLayout) findViewById(R.id.personale_btn_my_carrot);
		tv_name = (TextView) findViewById(R.id.tv_name);
		degree = (TextView) findViewById(R.id.tv_degree);
		ImageLoader.getInstance().displayImage(img_url, personal_img, options);
		personale_btn_person_info.setOnClickListener(this);
		personale_btn_system_set.setOnClickListener(this);
		personale_btn_about_fft.setOnClickListener(this);
		teacher_btn_control.setOnClickListener(this);
		personale_btn_my_park.setOnClickListener(this);
		teacher_btn_class_control.setOnClickListener(this);
		personal_img.setOnClickListener(this);
		personale_btn_my_special.setOnClickListener(this);
		personale_btn_my_collection.setOnClickListener(this);
		personale_btn_my_benefit.setOnClickListener(this);
		personale_btn_share.setOnClickListener(this);
		personale_btn_message.setOnClickListener(this);
		personale_btn_my_carrot.setOnClickListener(this);
		// Role rule: "0" hides both control rows, "1" shows only class control, and any other
		// value shows both. The degree label is not touched here; onResume sets it.
		if (user_type.equals("0")) {
			// 家长不显示控班
			teacher_btn_control.setVisibility(View.GONE);
			teacher_btn_class_control.setVisibility(View.GONE);
		} else if (user_type.equals("1")) {
			// 老师显示个性化控班,不显示控校
			teacher_btn_control.setVisibility(View.GONE);
			teacher_btn_class_control.setVisibility(View.VISIBLE);
		} else {
			// 非教学
			teacher_btn_control.setVisibility(View.VISIBLE);
			teacher_btn_class_control.setVisibility(View.VISIBLE);
		}
		// The photo dialog is built once and reused. checkUserType then asks the server for the
		// current role while the screen is already shown.
		initDialog();
		checkUserType();
	}

	/**
	 * Compares the server role with the cached one. Only when they differ does it store the new
	 * role and redo the rows and degree label, using the same three-way rule as onResume. Unlike
	 * the menu requests, which pass R.string.wait, this request passes -1 to execute.
	 */
	public void checkUserType() {
		long key = Config.get().getRandom();
		// The checksum is the 32-character MD5 of the session, the C_S value, a fixed string and
		// the random key, in that order; the same key is also sent as text in the request.
		String checksum = Md5.get32MD5(Config.get().getSession()
				+ Config.get().getC_S() + "appserver.example" + key);
		UpdateUserTypeReq req = new UpdateUserTypeReq(Config.get().getC_S()
				+ "", Config.get().getSession(), key + "", checksum);
		execute(req, new BaseFragmentActivity.AsyncResponesHandler() {
			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				UpdateUserTypeResp resp = new UpdateUserTypeResp();
				resp.parseResponseData(content);
				if (!user_type.equals(resp.getUser_type())) {
					user_type = resp.getUser_type();
					SharePreferenceUtil.get().set("user_type", resp.getUser_type());
					// user_type的值为"0 家长; 1 老师; 2 管理员(园长)"
					if (user_type.equals("0")) {
						teacher_btn_control.setVisibility(View.GONE);
						teacher_btn_class_control.setVisibility(View.GONE);
						degree.setVisibility(View.GONE);
					} else if (user_type.equals("1")) {
						teacher_btn_control.setVisibility(View.GONE);
						teacher_btn_class_control.setVisibility(View.VISIBLE);
						degree.setText("老师");
					} else {
						teacher_btn_control.setVisibility(View.VISIBLE);
						teacher_btn_class_control.setVisibility(View.VISIBLE);
						degree.setText("园长");
					}
					// This runs after the branch, so the label is hidden for "0" and shown for
					// every other type.
					degree.setVisibility(user_type.equals("0") ? View.GONE : View.VISIBLE);
				}
				// The server's avatar URL is stored on every reply, but the image is reloaded only
				// when it differs from the img_url read in initView or onResume.
				SharePreferenceUtil.get().set("img_url", resp.getImg_url());
				if (!resp.getImg_url().equals(img_url)) {
					ImageLoader.getInstance().displayImage(resp.getImg_url(), personal_img, options);
				}
			}
		}, -1);
	}

	/**
	 * Builds the photo-source picker as a full-width dialog anchored low on the screen. Its album,
	 * photo and cancel buttons are routed to this class's onClick.
	 */
	public void initDialog() {
		dialog_view = LayoutInflater.from(this).inflate(
				R.layout.photo_choose_dialog, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialog_view,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y offset equal to the display height moves the window down to the bottom edge; x 0 and
		// a MATCH_PARENT width keep it spanning the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog_view.findViewById(R.id.album).setOnClickListener(this);
		dialog_view.findViewById(R.id.photo).setOnClickListener(this);
		dialog_view.findViewById(R.id.cancle).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cached profile is read again on every return to this screen, so values stored while
		// another screen was in front appear here.
		img_url = SharePreferenceUtil.get().getString("img_url");
		user_type = SharePreferenceUtil.get().getString("user_type");
		name = SharePreferenceUtil.get().getString("name");
		ImageLoader.getInstance().displayImage(img_url, personal_img, options);
		tv_name.setText(name);
		if (SharePreferenceUtil.get().getString("user_type").equals("0")) {
			// 家长不显示控班
			teacher_btn_control.setVisibility(View.GONE);
			teacher_btn_class_control.setVisibility(View.GONE);
			degree.setVisibility(View.GONE);
		} else if (SharePreferenceUtil.get().getString("user_type").equals("1")) {
			// 老师显示个性化控班,不显示控校
			teacher_btn_control.setVisibility(View.GONE);
			teacher_btn_class_control.setVisibility(View.VISIBLE);
			degree.setText("老师");
		} else {
			// 非教学
			teacher_btn_control.setVisibility(View.VISIBLE);
			teacher_btn_class_control.setVisibility(View.VISIBLE);
			degree.setText("园长");
		}
		degree.setVisibility(user_type.equals("0") ? View.GONE : View.VISIBLE);
	}

	@Override
	public void back(View v) {
		finish();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("gxh", "onRestoreInstanceState");
		path = savedInstanceState.getString("path");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("gxh", "onSaveInstanceState");
		outState.putString("path", path);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_image_person:
			// 拍照
			dialog.show();
			break;
		case R.id.personale_btn_person_info:
			// 个人中心
			startActivity(new Intent(PersonalInfoActivity.this,
					PersonalInfoShowActivity.class));
			break;

		case R.id.personale_btn_my_special:
			// 我的作品
			startActivity(new Intent(PersonalInfoActivity.this,
					PersonalProductionActivity.class).putExtra("user_id",
					SharePreferenceUtil.get().getString("userid")));
			break;
		case R.id.personale_btn_my_carrot:
			// 我的胡萝卜
			long key = Config.get().getRandom();
			String checksum = Md5.get32MD5(Config.get().getSession()
					+ Config.get().getC_S() + "appserver.example" + key);
			MyCarrotReq req = new MyCarrotReq(Config.get().getSession(),
					Config.get().getC_S() + "", key + "", checksum);
			execute(req, new BaseFragmentActivity.AsyncResponesHandler() {
				@Override
				public void onParse(String content) throws Exception {
					super.onParse(content);
					if (content.contains("rc=\"100\"")) {
						Config.get().clearState(PersonalInfoActivity.this);
					} else {
						GetWelfareResp resp = new GetWelfareResp();
						resp.parseResponseData(content);
						String url = resp.getUrl();
						// The flag is joined with "&", so the returned URL must already carry a
						// query; for example, "page?id=5" becomes "page?id=5&sharedisabled=true".
						startActivity(new Intent(PersonalInfoActivity.this,
								UrlActivity.class)
								.putExtra("url", url + "&sharedisabled=true")
								.putExtra("title", "我的胡萝卜"));
					}
				}
			}, R.string.wait);
			break;
		case R.id.personale_btn_my_benefit:
			// 我的福利
			startActivity(new Intent(PersonalInfoActivity.this,
					WalfareActivity.class));
			break;
		case R.id.personale_btn_my_collection:
			// 我的收藏
			startActivity(new Intent(PersonalInfoActivity.this,
					CollectActivity.class));
			break;
		case R.id.personale_btn_my_park:
			// 我的校园
			startActivity(new Intent(PersonalInfoActivity.this,
					MySchoolActivity.class));
			break;

		case R.id.teacher_btn_control:
			// 我的管控
			startActivity(new Intent(PersonalInfoActivity.this,
					TeacherManagerActivity.class));
			break;

		case R.id.teacher_btn_class_control:
			// 班级管控
			if (SharePreferenceUtil.get().getString("school_id").equals("")) {
				Toast.makeText(this, R.string.no_school, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// When chat is not logged in, the session is checked first and chat login starts from
			// the reply. ClassListActivity still opens right away, without waiting for either
			// step.
			if (!EMChat.getInstance().isLoggedIn()) {
				long key1 = Config.get().getRandom();
				String checksum1 = Md5.get32MD5(Config.get().getSession()
						+ Config.get().getC_S() + "appserver.example" + key1);
				CheckSidReq req1 = new CheckSidReq(Config.get().getSession(),
						Config.get().getC_S() + "", key1 + "", checksum1);
				execute(req1, new BaseFragmentActivity.AsyncResponesHandler() {
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						// rc="100" means the session has ended: the state is cleared and the user
						// is told to log in again. Any other reply containing the character "0"
						// starts chat login with the stored chat credentials.
						if (content.contains("rc=\"100\"")) {
							Config.get().clearState(PersonalInfoActivity.this);
							Toast.makeText(PersonalInfoActivity.this,
									"会话超时,请重新登录", Toast.LENGTH_SHORT).show();
						} else if (content.contains("0")) {
							hxLogin(SharePreferenceUtil.get().getString(
									"em_username"), SharePreferenceUtil.get()
									.getString("em_password"));
						}
					}
				}, -1);
			}
			startActivity(new Intent(PersonalInfoActivity.this,
					ClassListActivity.class));
			break;

		case R.id.personale_btn_message:
			// 我的啾啾
			if (!EMChat.getInstance().isLoggedIn()) {
				long key1 = Config.get().getRandom();
				String checksum1 = Md5.get32MD5(Config.get().getSession()
						+ Config.get().getC_S() + "appserver.example" + key1);
				CheckSidReq req1 = new CheckSidReq(Config.get().getSession(),
						Config.get().getC_S() + "", key1 + "", checksum1);
				execute(req1, new BaseFragmentActivity.AsyncResponesHandler() {
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						if (content.contains("rc=\"100\"")) {
							Config.get().clearState(PersonalInfoActivity.this);
							Toast.makeText(PersonalInfoActivity.this,
									"会话超时,请重新登录", Toast.LENGTH_SHORT).show();
						} else if (content.contains("0")) {
							hxLogin(SharePreferenceUtil.get().getString(
									"em_username"), SharePreferenceUtil.get()
									.getString("em_password"));
							startActivity(new Intent(PersonalInfoActivity.this,
									ChatActivity.class)
									.putExtra("chat_to", "飞飞兔小秘书")
									.putExtra("chat_type", ChatActivity.CHAT_FRIEND)
									.putExtra("img_url", "http://cdn-pic.appserver.example/Userface/assistant.png")
									.putExtra("to", "fft_xiaomishu"));
						}
					}
				}, -1);
				return;
			}
			// Reached only when chat is already logged in.
			startActivity(new Intent(PersonalInfoActivity.this,
					ChatActivity.class)
					.putExtra("chat_to", "飞飞兔小秘书")
					.putExtra("chat_type", ChatActivity.CHAT_FRIEND)
					.putExtra("img_url", "http://cdn-pic.appserver.example/Userface/assistant.png")
					.putExtra("to", "fft_xiaomishu"));
			break;

		case R.id.personale_btn_share:
			// 分享
			ShareSDK.initSDK(this);

			// Built in the same order as the other checksums: session, C_S value, fixed string,
			// then key.
			String sid = Config.get().getSession();
			String c_s = Config.get().getC_S() + "";
			String r_key = Config.get().getRandom() + "";
			String check_sum = Md5.get32MD5(sid + c_s + "appserver.example" + r_key);
			ShareAppReq req2 = new ShareAppReq(sid, c_s, r_key, check_sum);
			execute(req2, new BaseFragmentActivity.AsyncResponesHandler() {

				@Override
				public void onParse(String content) throws Exception {
					super.onParse(content);
					GetShareAppResp resp = new GetShareAppResp();
					resp.parseResponseData(content);
					ShareSDK.initSDK(PersonalInfoActivity.this);
					// A new OnekeyShare is created for each reply and kept in oks.
					oks = new OnekeyShare();
					// 关闭sso授权
					oks.disableSSOWhenAuthorize();
					String share_url = resp.getShare_url();
					// The separator depends on whether a query already exists: "a?x=1" becomes
					// "a?x=1&device=browser", and "a" becomes "a?device=browser".
					if (share_url.contains("?"))
						share_url += "&device=browser";
					else
						share_url += "?device=browser";
					oks.setTitle(resp.getShare_tilte());
					oks.setTitleUrl(share_url);
					oks.setText(resp.getShare_content());
					oks.setImageUrl(resp.getShare_img());
					oks.setUrl(share_url);
					oks.setComment(resp.getShare_content());
					oks.setSite("飞飞兔");
					oks.setSiteUrl(share_url);
					
					oks.setShareContentCustomizeCallback(new ShareCustomContent(resp.getShare_content(), share_url));
					// Share results are forwarded as messages to shareHandler: 999 carries the
					// throwable and 998 marks success. Cancel is ignored.
					oks.setCallback(new PlatformActionListener() {
						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							Message msg = new Message();
							msg.what = 999;
							msg.obj = throwable;
							shareHandler.sendMessage(msg);
						}

						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
							// This is set before 998 is sent, so the handler reads this platform's
							// name.
							platfor_name = platform.getName();
							shareHandler.sendEmptyMessage(998);
						}

						@Override
						public void onCancel(Platform platform, int action) {
						}

					});
					// 启动分享GUI
					oks.show(PersonalInfoActivity.this);
				}
			}, R.string.wait);
			break;
		case R.id.personale_btn_about_fft:
			// 关于飞飞兔
			startActivity(new Intent(PersonalInfoActivity.this,
					AboutActivity.class));
			break;

		case R.id.personale_btn_system_set:
			// 系统设置
			startActivity(new Intent(PersonalInfoActivity.this,
					SystemSettingActivity.class));
			break;
		case R.id.cancle:
			dialog.dismiss();
			break;
		case R.id.album:
			// The dialog closes after the picker is started; the chosen picture returns through
			// onActivityResult.
			ImageUtil.getPhotoByLocal(PersonalInfoActivity.this);
			dialog.dismiss();
			break;
		case R.id.photo:
			// path keeps the camera output location, which case 2 of onActivityResult later crops.
			path = ImageUtil.getPhotoByCamera(PersonalInfoActivity.this);
			dialog.dismiss();
			break;

		}
	}

	/**
	 * Logs in to the chat server with a lowercased username while a progress dialog shows. On
	 * success, the group list is fetched from the server on a worker thread. A failure there is
	 * only printed, and local groups and conversations are still loaded on the UI thread before
	 * the dialog closes. A login error closes the dialog and says so; progress is ignored.
	 */
	public void hxLogin(final String emusername, String empwd) {
		// The dialog is kept in the pd field, and the login callbacks below dismiss it through
		// that field.
		pd = new MyProgressDialog(this);
		pd.show(R.string.logining);

		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(emusername.toLowerCase(), empwd,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						new Thread(new Runnable() {
							public void run() {
								try {
									// 从服务器同步群组列表
									EMGroupManager.getInstance().getGroupsFromServer();
								} catch (EaseMobException e) {
									e.printStackTrace();
								}

								runOnUiThread(new Runnable() {
									public void run() {
										EMGroupManager.getInstance().loadAllGroups();
										EMChatManager.getInstance().loadAllConversations();
										pd.dismiss();
									}
								});
							}
						}).start();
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
							}
						});
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored. Code 1 reads a picked image from the
		// returned URI, and code 2 uses the path stored when the camera was started. Both are
		// cropped to a square with dimen_234_dip pixels on each side, and the cropped result
		// returns as IMAGE.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1: {
				if (data == null) {
					showToast(R.string.get_photo_failed);
					return;
				}
				Uri uri = data.getData();
				// The URI is turned into a file path first, because cropBigImage takes a path. Its
				// return value then replaces path.
				path = ImageUtil.getImagePathFromLocal(this, uri);
				path = ImageUtil.cropBigImage(this, path, getResources()
						.getDimensionPixelOffset(R.dimen.dimen_234_dip),
						getResources().getDimensionPixelOffset(
								R.dimen.dimen_234_dip), IMAGE);
				break;
			}
			case 2: {
				// A null path means no camera file location is known, so there is nothing to crop.
				if (path == null) {
					showToast(R.string.get_photo_failed);
					return;
				}
				path = ImageUtil.cropBigImage(this, path, getResources()
						.getDimensionPixelOffset(R.dimen.dimen_234_dip),
						getResources().getDimensionPixelOffset(
								R.dimen.dimen_234_dip), IMAGE);
				break;
			}
			// The cropped file is read once. The bytes are previewed at once and stay in
			// imageBytes for uploadOSS.
			case IMAGE: {
				imageBytes = OSSUtil.getImageByteArray(path);
				personal_img.setImageBitmap(BitmapFactory.decodeByteArray(
						imageBytes, 0, imageBytes.length));
				// 发送异步任务
				uploadOSS();
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set in case IMAGE of onActivityResult and read by uploadOSS once the server time check
	 * passes.
	 */
	byte[] imageBytes;

	/**
	 * First fetches the server time, and continues only on rc "0". The absolute gap from
	 * OSSUtil.getTimeDur must be at most 10: a gap of -12 gives 12 and stops with a toast, while
	 * 10 or -10 goes on to upload.
	 */
	public void uploadOSS() {

		execute(new SeverTimeReq(), new BaseFragmentActivity.AsyncResponesHandler() {
			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				GetSeverTimeResp resp = new GetSeverTimeResp();
				resp.parseResponseData(content);
				if (resp.getRc().equals("0")) {
					long dur = OSSUtil.getTimeDur(resp.getServer_time());
					long absdur = Math.abs(dur);
					if (absdur > 10) {
						// 系统时间与服务器时间相差过大, 则不能够用于上传
						showToast("当前系统时间不对,不能上传头像,请你修改时间后在上传");
					} else {
						// 发送异步任务
						ossutils = new OSSUtil();
						ossutils.InitOSSEnviroment(PersonalInfoActivity.this);
						// The upload returns the object path into osspath and reports back through
						// handler, whose message 3 then uses osspath.
						osspath = ossutils.uploadData(PersonalInfoActivity.this, imageBytes, 0, "Homework", 1,
								handler);
						showToast("上传到服务器,请稍候...");
					}

				}
			}
		}, R.string.wait);
	}

	/**
	 * Storage path of the latest avatar upload. handler signs it into the checksum and turns it
	 * into the public URL with OSSUtil.getUrl.
	 */
	String osspath = "";

	/**
	 * The activity's own PlatformActionListener methods do nothing; sharing uses the listener set
	 * on OnekeyShare in onClick.
	 */
	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
	}

	/**
	 * Created as a field initializer, so it is bound to the UI thread's looper and handleMessage
	 * runs there. Only what == 3 is acted on; any other value is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 3: 上传完成
			if (msg.what == 3) {
				long key = Config.get().getRandom();
				// Unlike the other requests, this checksum places osspath between the fixed string
				// and the key.
				String checksum = Md5.get32MD5(Config.get().getSession()
						+ Config.get().getC_S() + "appserver.example"
						+ osspath + key);
				UpdateUserIconReq req = new UpdateUserIconReq(Config.get()
						.getSession(), Config.get().getC_S() + "", osspath,
						key + "", checksum);
				execute(req,
						new BaseFragmentActivity.AsyncResponesHandler() {
							@Override
							public void onParse(String content) throws Exception {
								super.onParse(content);
								if (content.contains("rc=\"100\"")) {
									Config.get().clearState(PersonalInfoActivity.this);
								} else {
									UpdateUserIconResp resp = new UpdateUserIconResp();
									resp.parseResponseData(content);
									CarrotChangeItem item = resp.getItem();
									// The reward item is optional. When it is present, its cause
									// and value are shown and the new carrot total is cached.
									if (null != item) {
										Toast.makeText(PersonalInfoActivity.this, item.getCause() + " 送" + item.getValue() + "胡萝卜", Toast.LENGTH_SHORT).show();
										SharePreferenceUtil.get().set("carrot_sum", item.getCarrot_sum());
									}
									// The new URL is stored before the loop, so each group message
									// reads it back as the img attribute.
									SharePreferenceUtil.get().set("img_url", OSSUtil.getUrl(osspath));
									ImageLoader.getInstance().displayImage(
											OSSUtil.getUrl(osspath),
											personal_img,
											options);
									// Each joined group gets one CMD message with the action
									// updateMyInfo, carrying the current name and avatar URL. With
									// no groups, nothing is sent, and send results are ignored.
									List<EMGroup> listgroup = EMGroupManager.getInstance().getAllGroups();
									for(int i=0 ; i<listgroup.size() ; i++){
										EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
										//支持单聊和群聊，默认单聊，如果是群聊添加下面这行
										cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
										String action = "updateMyInfo";//action可以自定义
										CmdMessageBody cmdBody = new CmdMessageBody(action);
										String toUsername = listgroup.get(i).getGroupId();// 发送给群组
										cmdMsg.setReceipt(toUsername);
										cmdMsg.setAttribute("name", SharePreferenceUtil.get().getString("name"));
										cmdMsg.setAttribute("img", SharePreferenceUtil.get().getString("img_url"));
										cmdMsg.addBody(cmdBody);
										EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack(){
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
							}
						}, R.string.wait);
				}
		}
	};


	/**
	 * Also bound to the UI thread. Message 998 reports the completed share to the server, and 999
	 * turns the error type into a message.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 998) {
				String sid = Config.get().getSession();
				String c_s = Config.get().getC_S() + "";

				long key = Config.get().getRandom();
				// Here the checksum order is session, C_S value, platform name, fixed string, "3"
				// and key; "3" is also sent as a request field.
				String checksum = Md5.get32MD5(sid + c_s + platfor_name
						+ "appserver.example" + "3" + key);
				ShareReportReq shaReq = new ShareReportReq(sid, c_s, "3",
						platfor_name, "shareapp", key + "", checksum);
				execute(shaReq, new BaseFragmentActivity.AsyncResponesHandler() {
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						Log.d("wl", content);
						// The success toast appears for any reply, before parsing. A second toast
						// with the reward cause follows only for rc "0" and a value that is
						// neither null nor "-".
						showToast("分享成功");
						ShareReportResp resp = new ShareReportResp();
						resp.parseResponseData(content);
						if (resp.getRc().equals("0")) {
							if (resp.getItem().getValue() != null
									&& !resp.getItem().getValue().equals("-")) {
								showToast(resp.getItem().getCause());
							}
						}
					}
				}, R.string.wait);
			} else if (msg.what == 999) {
				// Errors are told apart by the throwable's simple class name, so the library's
				// exception classes are never referenced directly. Any name not listed gets the
				// generic failure toast.
				String expName = ((Throwable) msg.obj).getClass()
						.getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)
						|| "WechatFavoriteNotSupportedException".equals(expName)) {
					showToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
				} else if ("QQClientNotExistException".equals(expName)) {
					showToast("QQ 版本过低或者没有安装，需要升级或安装QQ才能使用！");
				} else if ("WhatsAppClientNotExistException".equals(expName)) {
					showToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
				} else {
					showToast("分享失败");
				}

			}
		};
	};

}

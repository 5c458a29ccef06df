/*
 * Builds the settings screen: it finds the screen's rows, prepares two modal dialogs (one for an
 * available upgrade, one to confirm clearing the cache) and routes every click through one onClick
 * switch on the view id. The upgrade check fills the fields code, apk_url, size and des from the
 * server reply. Either confirm button in the upgrade dialog then hands those fields to AppUpgrade,
 * which reports back through the listener methods at the end, and onComplete starts the package
 * installer. Logout clears stored profile keys and the session and then calls the two statically
 * registered fragment callbacks, so those setters must run before logout is used.
 */
package com.quavevia.fft.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetUpGradeReq;
import com.quavevia.fft.http.protocol.request.UserLogOutReq;
import com.quavevia.fft.http.protocol.response.GetUpGradeResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.club.fragment.ClubFragment;
import com.quavevia.fft.ui.course.fragment.CourseFragment;
import com.quavevia.fft.ui.homepage.fragment.HomeFragment;

import java.io.File;
import java.io.IOException;

import org.cj.BaseFragmentActivity;
import org.cj.comm.FileUtils;
import org.cj.comm.SharePreferenceUtil;
import org.cj.upgrade.AppUpgrade;
import org.cj.upgrade.DownLoadInfo;

/**
 * 设置
 */
public class SystemSettingActivity extends Base implements View.OnClickListener , AppUpgrade.AppUpgradeListener {
	private static String TAGNAME = "系统设置";
    private Dialog dialog; //升级弹出框
	/**
	 * Club fragment callback, registered through setUpdateUrlImpl; logout calls exitRefresh(false)
	 * on it, so it must be set before the logout button is pressed.
	 */
	static ClubFragment.UpdateUrlImpl updateUrlImpl;
	private Button btn_affm;
	private Button btn_cancle;
    private Button btn_needupload;
    private TextView text_dex;
    private TextView text_size;
    private LinearLayout layout_need; //需求强制更新
    private LinearLayout layout_noneed; //不需要强制更新
	RelativeLayout check_update_layout;
	RelativeLayout clear_cache_layout;
	RelativeLayout show_content_switch_layout;
	RelativeLayout update_pwd_layout;
	TextView current_version;
	Button clear_confirm;
	Button clear_cancel;
	Dialog clearDialog;
	CheckBox cb_show_content;
	boolean allow_show_content;
	Button btn_logout;
    /**
     * Upgrade details kept from the last check reply (recode 1 or 2) until a confirm button copies
     * them into a DownLoadInfo; size is the raw byte count, while apk_size is the megabyte figure
     * shown to the user.
     */
    private int code;
    private String apk_url;
    private String des;
    private int size;
    private float apk_size;
    public static void setUpdateUrlImpl(ClubFragment.UpdateUrlImpl updateUrlImpl) {
		SystemSettingActivity.updateUrlImpl = updateUrlImpl;
	}
	/**
	 * Course fragment callback, registered through setCourseImpl; logout calls updateList on it.
	 */
	static CourseFragment.UpdateIter couse_date;
	public static void setCourseImpl(CourseFragment.UpdateIter allDateRefresh) {
		couse_date = allDateRefresh;
	}
	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_system_setting);
		setNewBack();
		clear_cache_layout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
		update_pwd_layout =  (RelativeLayout) findViewById(R.id.update_pwd_layout);
		show_content_switch_layout = (RelativeLayout) findViewById(R.id.show_content_switch_layout);
		cb_show_content = (CheckBox) findViewById(R.id.cb_show_content);
		check_update_layout = (RelativeLayout) findViewById(R.id.check_update_layout);
		current_version = (TextView) findViewById(R.id.current_version);
		btn_logout = (Button) findViewById(R.id.btn_logout);
        // Both dialogs are built once here and later only shown or dismissed; neither closes on an
        // outside touch or the back key, so each must be closed by one of its own buttons.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(R.layout.upload_dialog); //添加整个布局文件
        dialog.setCanceledOnTouchOutside(false); //点击外部无效
        dialog.setCancelable(false);
        text_size = (TextView) dialog.findViewById(R.id.text_size);
        text_dex = (TextView) dialog.findViewById(R.id.text_dex);
        btn_affm = (Button) dialog.findViewById(R.id.affirm);
        btn_cancle = (Button) dialog.findViewById(R.id.cancle);
        layout_need = (LinearLayout) dialog.findViewById(R.id.needupload);
        layout_noneed = (LinearLayout) dialog.findViewById(R.id.noneedupload);
        btn_needupload = (Button) dialog.findViewById(R.id.affirmupload);
		// An empty session means no user is logged in, so the password change row and the logout
		// button are hidden.
		if (Config.get().getSession().equals("")) {
			update_pwd_layout.setVisibility(View.GONE);
			btn_logout.setVisibility(View.GONE);
		}
        btn_affm.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        btn_needupload.setOnClickListener(this);
        update_pwd_layout.setOnClickListener(this);
		// The stored flag is inverted: 0 means showing content is allowed and any other value
		// means it is not; the listener below writes 0 when checked and 1 when unchecked.
		allow_show_content = SharePreferenceUtil.get().getInt("allow_show_content")==0 ? true : false;
		cb_show_content.setChecked(allow_show_content);
		current_version.setText("当前版本:" + Config.get().getC_V());
		clearDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		clearDialog.setContentView(R.layout.clear_cache_dialog);
		clearDialog.setCanceledOnTouchOutside(false);
		clearDialog.setCancelable(false);
		clear_cancel = (Button) clearDialog.findViewById(R.id.cancel);
		clear_confirm = (Button) clearDialog.findViewById(R.id.ok);
		clear_cache_layout.setOnClickListener(this);
		clear_cancel.setOnClickListener(this);
		clear_confirm.setOnClickListener(this);
		show_content_switch_layout.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		check_update_layout.setOnClickListener(this);
		// Every change, whether from a tap on the box or from the row click in onClick, updates
		// the field and persists it; a failed write is only printed, which leaves the field and
		// the stored value out of step.
		cb_show_content.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				allow_show_content = isChecked;
				try {
					SharePreferenceUtil.get().set("allow_show_content", allow_show_content ? 0 : 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_cache_layout:
			clearDialog.show();
			break;
		case R.id.update_pwd_layout:
			startActivity(new Intent(this,UpdatePwdActivity.class));
			break;
		case R.id.cancel:
			clearDialog.dismiss();
			break;
		case R.id.show_content_switch_layout:
			// The row toggles the box from the field rather than from the box itself; the
			// checked-change listener then brings the field back in line.
			cb_show_content.setChecked(!allow_show_content);
			break;
		case R.id.check_update_layout:
			// Sends the client's C_S, UA and version. The reply's recode picks the branch: 0 only
			// shows a toast, while 1 and 2 fill the dialog and differ only in which of its two
			// button layouts is visible.
			execute(new GetUpGradeReq(Config.get().getC_S() + "",
					Config.get().getUA(), Config.get().getC_V()),
					new BaseFragmentActivity.AsyncResponesHandler() {
						@Override
						public void onParse(String content) throws Exception {
							super.onParse(content);
							GetUpGradeResp r = new GetUpGradeResp();
							r.parseResponseData(content);
							switch (r.recode) {
				                case 0: //不需要更新
                                    showToast(R.string.versiondes);
                                    break;
                                case 1: //可强制可在线更新
                                    // The size arrives as a byte string, and dividing by 1024*1024
                                    // gives megabytes. The next line rounds to two decimals: for
                                    // example, 1500000 bytes gives 1.4305..., times 100 rounds to
                                    // 143, and the dialog shows 1.43.
                                    apk_size = (float) (Double.parseDouble(r.getSize())/(1024*1024));
                                    apk_size = (float)Math.round(apk_size*100)/100;
                                    text_size.setText("版本大小:"+apk_size);
                                    // Turns the two-character sequences backslash-r backslash-n in
                                    // the description into real line breaks for display; des keeps
                                    // the raw text for the download.
                                    text_dex.setText("版本描述："+r.getDes().replace("\\r\\n", "\r\n"));
                                    apk_url = r.getUrl();
                                    size = Integer.parseInt(r.getSize());
                                    des = r.getDes();
                                    code = r.recode;
                                    layout_noneed.setVisibility(View.VISIBLE);
                                    layout_need.setVisibility(View.GONE);
                                    dialog.show();
                                    break;
                                case 2://需要强制升级
                                    apk_size = (float) (Double.parseDouble(r.getSize())/(1024*1024));
                                    apk_size = (float)Math.round(apk_size*100)/100;
                                    text_size.setText("版本大小:"+apk_size);
                                    text_dex.setText("版本描述："+r.getDes().replace("\\r\\n", "\r\n"));
                                    apk_url = r.getUrl();
                                    size = Integer.parseInt(r.getSize());
                                    des = r.getDes();
                                    code = r.recode;
                                    layout_need.setVisibility(View.VISIBLE);
                                    layout_noneed.setVisibility(View.GONE);
                                    dialog.show();
                                    break;
							}
						}
					}, R.string.wait);
			break;
		case R.id.ok:
			clearDialog.dismiss();
			try {
				// All four folders are emptied before the image loader caches are cleared; an
				// IOException stops the remaining steps, but the toast after the try is still
				// shown.
				deleteFolderFile(FileUtils.IMAGE_CACHE, true);
				deleteFolderFile(FileUtils.DOWNLOAD, true);
				deleteFolderFile(FileUtils.DOWNLOAD_TEMP_PATH, true);
				deleteFolderFile(FileUtils.USR, true);
				ImageLoader.getInstance().clearDiscCache();
				ImageLoader.getInstance().clearMemoryCache();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Toast.makeText(this, R.string.cache_cleared, Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.btn_logout:
			// The server logout request gets -1 where the other requests pass a wait-message
			// resource, and local state is cleared right after it without waiting for a reply.
			execute(new UserLogOutReq(Config.get().getRandom()), -1);// 通知服务器注销
			try {
				// Blanks the stored profile fields and password, sets selflogin to false and
				// raises HomeFragment.isChangeInfo.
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
				HomeFragment.isChangeInfo =true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			// After the session is emptied, the club and course callbacks run, the chat client
			// logs out, and an open PersonalInfoActivity is finished along with this screen.
			Config.get().setSession("");
			updateUrlImpl.exitRefresh(false);
			couse_date.updateList();
			EMChatManager.getInstance().logout();// 注销后的操作
			if(PersonalInfoActivity.instance!=null){
				PersonalInfoActivity.instance.finish();
			}
			finish();
			break;
            case R.id.cancle: //取消更新
                dialog.dismiss();
                break;
            case R.id.affirm: //更新弹窗点击事件
                // Both confirm buttons build the same DownLoadInfo from the fields saved by the
                // last check, with the mode set to the recode 1 or 2 that opened the dialog;
                // AppUpgrade shows its own progress dialog and calls this activity back through
                // AppUpgradeListener.
                AppUpgrade appUpgrade = new AppUpgrade(this);
                appUpgrade.setAppUpgradeListener(this);
                //下载信息封装
                DownLoadInfo downLoadInfo = new DownLoadInfo();
                downLoadInfo.setDes(des);
                downLoadInfo.setMode(code);
                downLoadInfo.setSize(size);
                downLoadInfo.setUrl(apk_url);
                //设置参数
                appUpgrade.setUpgradeAttr(downLoadInfo);
                //显示下载进度框
                appUpgrade.showDialog();
                dialog.cancel();
                break;
            case R.id.affirmupload: //更新弹窗点击事件
                AppUpgrade app = new AppUpgrade(this);
                app.setAppUpgradeListener(this);
                //下载信息封装
                DownLoadInfo info = new DownLoadInfo();
                info.setDes(des);
                info.setMode(code);
                info.setSize(size);
                info.setUrl(apk_url);
                //设置参数
                app.setUpgradeAttr(info);
                //显示下载进度框
                app.showDialog();
                dialog.cancel();
                break;
		}
	}

	/**
	 * 递归删除文件夹文件 deleteThisPath 是否删除当前文件夹，false 不删除当前文件夹
	 * 
	 * @param filePath
	 * @throws IOException
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath)
			throws IOException {
		// A null or empty path does nothing. For a directory, each child is visited with
		// deleteThisPath true, so files at any depth below it are deleted. Only plain files are
		// ever deleted, so the directory tree itself stays in place whatever deleteThisPath is.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);

			if (file.isDirectory()) {// 处理目录
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFolderFile(files[i].getAbsolutePath(), true);
				}
			}
			if (deleteThisPath) {
				if (!file.isDirectory()) {// 如果是文件，删除
					file.delete();
				}
			}
		}
	}

    //接口
    @Override
    public void onCancle(int model) {

    }

    /**
     * Download errors, like cancellations above, leave the screen as it is.
     */
    @Override
    public void onError(Object error) {

    }

    @Override
    public void onComplete(int model) {
        //这里是需要启动升级Apk进行安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The downloaded package is expected at FileUtils.APK; the package-archive MIME type lets
        // the system installer open it, and NEW_TASK is set on the intent.
        intent.setDataAndType(Uri.fromFile(new File(FileUtils.APK)), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}

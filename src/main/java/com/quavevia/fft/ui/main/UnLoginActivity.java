/*
 * Menu screen for a user who is not logged in, offering login, app sharing, an about page and
 * system settings. Sharing first fetches the title, text, image and link from the server and then
 * opens the one-key share dialog. Its callbacks post messages to shareHandler. On success the
 * handler reports the share to the server, and on failure it turns the exception's class name into
 * a toast. The platform name passes from the success callback to the handler through the
 * platfor_name field.
 */
package com.quavevia.fft.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareCustomContent;

import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.ShareAppReq;
import com.quavevia.fft.http.protocol.request.ShareReportReq;
import com.quavevia.fft.http.protocol.response.GetShareAppResp;
import com.quavevia.fft.http.protocol.response.ShareReportResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.Md5;

import java.util.HashMap;

public class UnLoginActivity extends Base implements View.OnClickListener{
	private static String TAGNAME = "退出登录";
	Context context;
	
	OnekeyShare oks;
	
	RelativeLayout rl_share_friend,rl_about_fft,rl_system_set;
	ImageView iv_login;
	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_unlogin);
		setNewBack();
		// ShareSDK is initialised here, before any share dialog can be opened from onClick.
		ShareSDK.initSDK(this);
		findView();
		context = this.getApplicationContext();
	}
	
	private void findView(){
		iv_login = (ImageView)findViewById(R.id.unlogin_image_person);
		rl_share_friend = (RelativeLayout)findViewById(R.id.unlogin_btn_share);
		rl_about_fft = (RelativeLayout)findViewById(R.id.unlogin_btn_about_fft);
		rl_system_set = (RelativeLayout)findViewById(R.id.unlogin_btn_system_set);
		
		iv_login.setOnClickListener(this);
		rl_share_friend.setOnClickListener(this);
		rl_about_fft.setOnClickListener(this);
		rl_system_set.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unlogin_image_person:
			Intent i = new Intent(UnLoginActivity.this,LoginActivity.class);
			startActivity(i);
			// This screen is finished after login starts, so it does not stay under the login
			// screen.
			this.finish();
			break;
		case R.id.unlogin_btn_share:
			String sid = Config.get().getSession();
            String c_s = Config.get().getC_S() + "";
            long r_key = Config.get().getRandom();
			// The checksum covers the session, the client code and the random key, and the same
			// key, as a string, goes into the request.
			String checksum = Md5.get32MD5(sid+c_s+"checksum-salt.example"+r_key);
			ShareAppReq req = new ShareAppReq(sid,c_s,r_key+"",checksum);
			execute(req, new AsyncResponesHandler(){
				@Override
				public void onParse(String content) throws Exception {
					super.onParse(content);
					GetShareAppResp resp = new GetShareAppResp();
					resp.parseResponseData(content);
					oks = new OnekeyShare();
					oks.disableSSOWhenAuthorize();
					String share_url = resp.getShare_url();
					// The browser marker is joined with "&" if the link already has a query string
					// and with "?" otherwise, so "p?a=1" becomes "p?a=1&device=browser" and "p"
					// becomes "p?device=browser".
					if (share_url.contains("?")) {
						share_url = share_url + "&device=browser";
					}else {
						share_url = share_url + "?device=browser";
					}
					oks.setTitle(resp.getShare_tilte());
					oks.setTitleUrl(share_url);
					oks.setText(resp.getShare_content());
					oks.setImageUrl(resp.getShare_img());
					oks.setUrl(share_url);
					oks.setComment(resp.getShare_content());
					oks.setSite("示例站点");
					oks.setSiteUrl(share_url);
					// The custom content callback receives the share text and the adjusted link
					// for per-platform content.
					oks.setShareContentCustomizeCallback(new ShareCustomContent(resp.getShare_content(),share_url));
					
					oks.setCallback(new PlatformActionListener() {
						
						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							// Errors are sent as what=999 with the Throwable as obj. Success
							// stores the platform name and sends 998, and cancel does nothing.
							Message msg = new Message();
							msg.what = 999;
							msg.obj = throwable;
							shareHandler.sendMessage(msg);
						}
						
						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
							platfor_name = platform.getName();
							shareHandler.sendEmptyMessage(998);
						}
						
						@Override
						public void onCancel(Platform platform, int action) {
							
						}
					});
					oks.show(UnLoginActivity.this);
					
					
				}
			},R.string.wait);
			break;
		case R.id.unlogin_btn_about_fft:
			Intent intent = new Intent(UnLoginActivity.this,AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.unlogin_btn_system_set:
			Intent s_intent = new Intent(UnLoginActivity.this,SystemSettingActivity.class);
			startActivity(s_intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Set in onComplete before message 998 is sent, and read by shareHandler when it reports the
	 * share.
	 */
	String platfor_name = "";
	public static final int LOGIN_SUCCESS = 10;
	private Handler shareHandler = new Handler(){
        public void handleMessage(Message msg) {
        	if (msg.what == 998) {
        		String sid = Config.get().getSession();
        		String c_s = Config.get().getC_S()+"";
        		long key = Config.get().getRandom();
        		// The report checksum covers the session, the client code, the platform name, the
        		// type "3" and the key, matching the "3" and the platform name sent in the
        		// request.
        		String checksum = Md5.get32MD5(sid+c_s+platfor_name+"checksum-salt.example"+"3"+key);
        		ShareReportReq shaReq = new ShareReportReq(sid, c_s, "3", platfor_name, "shareapp", key+"", checksum);
        		execute(shaReq, new AsyncResponesHandler(){
        			@Override
        			public void onParse(String content) throws Exception {
        				super.onParse(content);
        				Log.d("wl", content);
        				ShareReportResp resp = new ShareReportResp();
        				resp.parseResponseData(content);
        				showToast("分享成功");
        			}
        		},R.string.wait);
        	} else if(msg.what == 999) {
				// Only the exception's simple class name is compared. Missing-client and
				// unsupported-feature exceptions get install prompts, and any other error gets a
				// generic failure toast.
				String expName = ((Throwable)msg.obj).getClass().getSimpleName();
				if("WechatClientNotExistException".equals(expName) 
						|| "WechatTimelineNotSupportedException".equals(expName)
						|| "WechatFavoriteNotSupportedException".equals(expName)) {
					showToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
				} else if("QQClientNotExistException".equals(expName)){
					showToast("QQ 版本过低或者没有安装，需要升级或安装QQ才能使用！");
				} else if("WhatsAppClientNotExistException".equals(expName)) {
					showToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
				}else {
					showToast("分享失败");
				}
			}
        };
    };
}

/*
 * Shows a web page whose address, title and share image arrive as intent extras, and lets the user
 * share that page through the OneKeyShare sheet. The page's scripts can open other screens through
 * a bridge object named "fft". Share results from the SDK callback are posted as messages 998
 * (success) and 999 (error) to shareHandler. On success, shareHandler reports the share to the
 * server with an MD5 checksum, using the platform name the callback stored in platfor_name.
 */
package com.quavevia.fft.ui.homepage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareCustomBannerContent;

import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.ShareReportReq;
import com.quavevia.fft.http.protocol.response.ShareReportResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.course.activity.UploadActivity;
import com.quavevia.fft.ui.course.activity.VideoActivity;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.NetUtils;
import com.quavevia.fft.widget.ProgressWebView;

import java.util.HashMap;

import org.cj.BaseFragmentActivity;

public class UrlActivity extends Base {
	private static String TAGNAME = "链接";
	private static String TAG = "ActivityDetails";
	private ProgressWebView webview;
	private Button btn_refresh;
	private LinearLayout nodata_layout;
	private TextView mTitle;
	/**
	 * Filled once from the intent extras in initView; url is reused as the base of the shared
	 * link, as the host reference for link handling and as the reported link.
	 */
	private String url, imgurl, title;
	RelativeLayout titleBar;
	/**
	 * Written by the share callback just before message 998 is sent, then read by shareHandler for
	 * the checksum and report, so it holds the last platform that completed a share.
	 */
	String platfor_name = "";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.detailsactivoty);
		/* 返回键 */
		setNewBack();
		nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
		btn_refresh = (Button) findViewById(R.id.nodata_refresh);
		titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		Intent intent = getIntent();
		url = intent.getExtras().getString("url");
		title = intent.getExtras().getString("title");
		imgurl = intent.getExtras().getString("img_url");
		// When the boolean extra "club" is true the title bar is hidden; a missing extra reads as
		// false.
		if (intent.getExtras().getBoolean("club"))
			titleBar.setVisibility(View.GONE);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(title);

		webview = (ProgressWebView) findViewById(R.id.detailsatvity);
		webview.requestFocus();
		// 调用WebView支持JavaScript特效
		webview.getSettings().setJavaScriptEnabled(true);
		// Offline, the empty-state layout replaces the web view and sharing is hidden; the refresh
		// button below repeats this same check and loads url once a connection exists.
		if (!NetUtils.isNetworkConnected(this)) {
			webview.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
			findViewById(R.id.share).setVisibility(View.GONE);
		} else {
			webview.setVisibility(View.VISIBLE);
			nodata_layout.setVisibility(View.GONE);
			findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
			findViewById(R.id.share).setVisibility(View.VISIBLE);
			webview.loadUrl(url);

		}
		// A page address containing the flag "sharedisabled=true" keeps the share button hidden
		// whatever the network state.
		if (url.indexOf("sharedisabled=true")!=-1) {
			findViewById(R.id.share).setVisibility(View.GONE);
		}
		webview.setWebViewClient(new HelloWebViewClient());

		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetUtils.isNetworkConnected(UrlActivity.this)) {
					webview.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
					findViewById(R.id.share).setVisibility(View.GONE);
				} else {
					webview.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
					findViewById(R.id.share).setVisibility(View.VISIBLE);
					webview.loadUrl(url);
				}
			}
		});
		findViewById(R.id.share)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareSDK.initSDK(UrlActivity.this);
						OnekeyShare oks = new OnekeyShare();
						oks.disableSSOWhenAuthorize();
						String share_url = url;
						// Marks the shared link as opened from a browser: "page?a=1" becomes
						// "page?a=1&device=browser", while "page" becomes "page?device=browser".
						if(share_url.contains("?")){
							share_url+="&device=browser";
						}else{
							share_url+="?device=browser";
						}
						Log.d("wl",share_url);
						oks.setTitle("学习乐园");
						oks.setImageUrl(imgurl);
						oks.setComment(title);
						oks.setText(title);
						oks.setTitleUrl(share_url);
						oks.setSiteUrl(share_url);
						oks.setUrl(share_url);
						oks.setShareContentCustomizeCallback(new ShareCustomBannerContent(
								title, share_url));
						// The outcome is forwarded to shareHandler as a message, so toasts and the
						// report run on the thread that owns the handler; a cancel posts nothing.
						oks.setCallback(new PlatformActionListener() {
							@Override
							public void onError(Platform platform, int action, Throwable e) {
								Message mes = new Message();
								mes.what = 999;
								mes.obj = e;
								shareHandler.sendMessage(mes);

							}

							@Override
							public void onComplete(Platform platform, int action,
									HashMap<String, Object> res) {
								platfor_name = platform.getName();
								shareHandler.sendEmptyMessage(998);
							}

							@Override
							public void onCancel(Platform platform, int action) {

							}
						});
						oks.show(UrlActivity.this);
					}
				});

		// 如果页面中链接，如果希望点击链接继续在当前browser中响应
		webview.requestFocus();
		webview.getSettings().setJavaScriptEnabled(true);

		// Exposes the methods marked @JavascriptInterface in FFTJavaScriptInterface to page
		// scripts as the global object "fft".
		webview.addJavascriptInterface(new FFTJavaScriptInterface(this),
				"fft");
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String requesturl) {
				// The bridge "fft" is for the pages of the host this screen opened: a link to
				// another host opens in the browser, not in this view.
				if (!TextUtils.equals(Uri.parse(requesturl).getHost(), Uri.parse(url).getHost())) {
					// TextUtils.equals treats two null hosts as equal, so a host-less link stays
					// in the view only when url has no host either.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requesturl)));
					return true;
				}
				view.loadUrl(requesturl);
				return true;
			}

		});

	}

	/**
	 * Bridge called by page scripts; the context is this activity, so each method starts screens
	 * from it.
	 */
	final class FFTJavaScriptInterface {
		Context context;

		FFTJavaScriptInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void adSkipActivity(final String activity_id,
				final String activity_name, final String isOpen_camera) {
			// Bridge methods run on a WebView worker thread, so the screen switch is posted to the
			// UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A non-null, non-empty session counts as logged in; otherwise the user is
					// sent to LoginActivity instead.
					if (Config.get().getSession() != null&&!Config.get().getSession().equals("")) {
						String disabled;
						// The camera flag is inverted into "disabled": "0" gives "1", and any
						// other value, such as "1" or "", gives "0".
						if (isOpen_camera.equals("0")) {
							disabled = "1";
						} else {
							disabled = "0";
						}
						Intent it = new Intent(UrlActivity.this,
								ProductionActivity.class);
						it.putExtra("activityid", activity_id);
						it.putExtra("activityname", activity_name);
						it.putExtra("disabled", disabled);
						context.startActivity(it);
					} else {
						startActivity(new Intent(UrlActivity.this,
								LoginActivity.class));
					}
				}
			});

		}

		@JavascriptInterface
		public void uploadWork(final String activity_id) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Config.get().getSession() != null&&!Config.get().getSession().equals("")) {
						context.startActivity(new Intent(context,
								UploadActivity.class).putExtras(new Bundle())
								.putExtra("activityid", activity_id));
					} else {
						startActivity(new Intent(UrlActivity.this,
								LoginActivity.class));
					}
				}
			});
		}

		@JavascriptInterface
		public void playVideo(final String video_url, final String image_url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(UrlActivity.this,
							VideoActivity.class);
					intent.putExtra("url", video_url);
					intent.putExtra("img_url", image_url);
					context.startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void logIn() {
			// Starts LoginActivity directly from the calling thread, with no session check.
			context.startActivity(new Intent(UrlActivity.this,
					LoginActivity.class));
		}

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {// 指定点击链接后打开的界面
			view.loadUrl(url);// 点击链接后仍然在本页面显示
			return true;
		}
	}

	/**
	 * 是否安装了应用
	 */
	boolean isInstallApplication(String packagename) {
		boolean b;
		try {
			getPackageManager().getApplicationInfo(packagename,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			b = true;
		} catch (PackageManager.NameNotFoundException e) {
			b = false;
		}
		return b;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当点击的键为返回键，且网页可以后退时
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webview.canGoBack()) {
			this.webview.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Created as a field with no looper argument, so it is bound to the looper of the thread
	 * constructing the activity, and messages are handled there.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message mes) {
			if (mes.what == 998) { // 分享成功后上报
				String session = Config.get().getSession();
				String c_s = Config.get().getC_S() + "";
				long random = Config.get().getRandom();
				// The checksum is the MD5 of session, c_s, platform name, a fixed host string, the
				// number 5 and random, concatenated in that order.
				String checksum = Md5.get32MD5(session
						+ c_s
						+ platfor_name
						+ "app-host.example"
						+ 5
						+ random);
				ShareReportReq shaReq = new ShareReportReq(session, c_s,
						"5", platfor_name, url, random + "", checksum);
				execute(shaReq, new BaseFragmentActivity.AsyncResponesHandler() {
					@Override
					public void onParse(String data) throws Exception {
						super.onParse(data);
						Log.d("wl",data);
						ShareReportResp shaResp = new ShareReportResp();
						shaResp.parseResponseData(data);
						// Only rc "0" counts as success; a second toast shows the item's cause
						// when its value is non-null and not "-".
						if (shaResp.getRc().equals("0")) {
							showToast("分享成功");
							if(shaResp.getItem().getValue()!=null&&!shaResp.getItem().getValue().equals("-"))
								showToast(shaResp.getItem().getCause());
						}
					}
				}, R.string.wait);

			} else if (mes.what == 999) { // 分享中的错误请求
				Throwable t = (Throwable) mes.obj;
				// The error is classified by simple class name, so only these exact names get a
				// specific message and every other error shows the generic failure toast.
				final String expName = t.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)
						|| "WechatFavoriteNotSupportedException"
								.equals(expName)) {
					showToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
				} else if ("QQClientNotExistException".equals(expName)) {
					showToast("QQ 版本过低或者没有安装，需要升级或安装QQ才能使用！");
				} else if ("WhatsAppClientNotExistException".equals(expName)) {
					showToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
				} else {
					showToast("分享失败");
				}

			}

		}

	};
}

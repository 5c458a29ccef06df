/*
 * Shows the club's web page in a WebView and connects the page's JavaScript to native recording,
 * picture, sharing, video and login screens. initUrl asks the server for the page URL, sending the
 * session and a salted checksum, and then loads it. The page calls the bridge named "fft".
 * Recorded audio and chosen pictures are uploaded through OSSUtil, and share outcomes come back
 * from the share SDK. All three results are returned to the page by loading javascript: URLs from
 * the two Handlers. Other screens call the shared impl callback after login-state changes, and
 * that callback requests the URL again.
 */
package com.quavevia.fft.ui.club.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareCustomContent;

import com.baidu.mobstat.StatService;
import com.czt.mp3recorder.MP3Recorder;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.ShareBean;
import com.quavevia.fft.bean.ShareStatus;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.WelfareReq;
import com.quavevia.fft.http.protocol.response.WelfareResp;
import com.quavevia.fft.ui.BaseFragment;
import com.quavevia.fft.ui.course.activity.UploadActivity;
import com.quavevia.fft.ui.course.activity.VideoActivity;
import com.quavevia.fft.ui.homepage.activity.ProductionActivity;
import com.quavevia.fft.ui.homepage.fragment.HomeFragment;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.ui.main.MainActivity;
import com.quavevia.fft.ui.main.RegisterActivity;
import com.quavevia.fft.ui.main.SplashActivity;
import com.quavevia.fft.ui.main.SystemSettingActivity;
import com.quavevia.fft.ui.main.UpdatePwdActivity;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.OSSUtil;
import com.quavevia.fft.widget.ProgressWebView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.cj.comm.ImageUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("HandlerLeak") 
public class ClubFragment extends BaseFragment implements OnClickListener{
	
	
	private LinearLayout ll_popup;
	private PopupWindow pop;
	
	private static final String TAGNAME = "俱乐部";
	
	public ProgressWebView webview;
	/**
	 * Title last reported to the statistics service. While it is empty, a finished page only
	 * starts a page record and does not end one first.
	 */
	String currentTitle = "";
	/**
	 * Page URL returned by the server. Its host decides which links stay inside the WebView, and
	 * it is saved and restored with the instance state.
	 */
	String url = "";
	/**
	 * Message code for a share result on handler. It is kept apart from 101, 102 and 3, which the
	 * same handler also receives.
	 */
	final int SHARE_FLAG = 998;
	
	boolean is_load = false;
	
	OnekeyShare oks;
	ShareBean shareBean;
	
	//无数据时显示的布局
	LinearLayout nodata_layout;
	Button btn_nodata_refresh;
	
	//当前activity的context对象
	Context context;
	View parentView;
	
	/**
	 * Set before the camera starts so that request code 2 can read the file. It is saved in the
	 * instance state, so it survives recreation while the camera is open.
	 */
	String path = "";//图片本地路径
	boolean canClean = false;
	
	OSSUtil ossutils;//oss对象
	byte[] imageBytes;//byte数据
	String voice_file_name = "recordvoice";
	Dialog recoderDialog;//录音对话框
	/**
	 * Last value the recorder sent with message 101. It is copied into voicelength when recording
	 * stops.
	 */
	int timer = 0;//倒计时时间
	/**
	 * Limit passed from the page. It reaches the recorder only through the constructor, when
	 * mp3Recorder is first created.
	 */
	int voicetime;
	private File voice_file;//本地录音文件
	int voicelength = 0;//完成录音的时间
	/**
	 * Value returned by uploadData. voiceHandler reads it later, when message 3 arrives.
	 */
	private String upload_voice_path = "";//上传OSS以后的地址
	
	String share_platform_name = "";
	ShareStatus shareStatus;//分享状态
	/**
	 * Set by exitRefresh on logout. The next finished page that passes the title filter clears the
	 * history and resets the flag.
	 */
	boolean isClear = false;
	boolean is_back = false;
	boolean keepPage = false;//页面在等拍照、相册或分享的结果时, 暂停不重载
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("gxh", "onCreateView");
		 parentView = inflater.inflate(R.layout.fragment_club, null);
		 context = getActivity();
		 
		 //初始化OSS
		 ossutils = new OSSUtil();
		 // OSS is set up before any bridge call or activity result can reach uploadData.
		 ossutils.InitOSSEnviroment(getActivity());
		 
		// A single status object is reused and overwritten for every share result.
		shareStatus = new ShareStatus();
	
		 
		webview = (ProgressWebView) parentView.findViewById(R.id.clubWebView);
		nodata_layout = (LinearLayout) parentView.findViewById(R.id.nodata_layout);
		btn_nodata_refresh = (Button) parentView.findViewById(R.id.nodata_refresh);
		btn_nodata_refresh.setOnClickListener(this);
		
		webview.requestFocus();        
		webview.getSettings().setJavaScriptEnabled(true);
		
		//注册登录状态变化后刷新页面的回调
		LoginActivity.setUpdateUrlImpl(impl);
		// The same impl object goes to six activities and HomeFragment, so any of them can trigger
		// exitRefresh here.
		RegisterActivity.setUpdateUrlImpl(impl);
		SystemSettingActivity.setUpdateUrlImpl(impl);
		UpdatePwdActivity.setUpdateUrlImpl(impl);
		MainActivity.setUpdateUrlImpl(impl);
		SplashActivity.setUpdateUrlImpl(impl);
		HomeFragment.setClubData(impl);
				
		//设置自适应屏幕，两者合用
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.requestFocusFromTouch();
		//关闭webview中缓存
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		//调用JS方法.安卓版本大于17,加上注解 @JavascriptInterface
        webview.addJavascriptInterface(new FFTJavaScriptInterface(getActivity()), "fft");
        webview.setWebViewClient(new WebViewClient(){
                public boolean shouldOverrideUrlLoading(WebView view, String requesturl){//重写此方法
                  //在点击请求的是链接是才会调用，重写此方法返回true表明点击webview内部连接时，webview不会调用系统的内核
                	// The bridge "fft" is for the club's own pages: a link to another host opens
                	// in the browser, not in this view.
                	if (!TextUtils.equals(Uri.parse(requesturl).getHost(), Uri.parse(url).getHost())) {
                		// TextUtils.equals treats two nulls as equal. While url is still empty its
                		// host is null, so any link whose host is not null opens outside. Example:
                		// with url on host a.example, a link to a.example/x loads here and a link
                		// to b.example opens through ACTION_VIEW.
                		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requesturl)));
                		return true;
                	}
                	// The link is loaded into this view and true is returned, so navigation never
                	// leaves for the default handling.
                	view.loadUrl(requesturl);
                	return true;
                }
                @Override
    			public void onReceivedError(WebView view, int errorCode,
    					String description, String failingUrl) {
    				super.onReceivedError(view, errorCode, description, failingUrl);
    				// The no-data layout replaces the page. Its refresh button calls initUrl,
    				// which shows the WebView again.
    				nodata_layout.setVisibility(View.VISIBLE);
    				webview.setVisibility(View.GONE);
    			}
                
				@Override
				public void onPageFinished(WebView view, String pageUrl) {
					super.onPageFinished(view, pageUrl);
					Log.i("gxh", view.getTitle());
				   // Pages whose title contains ".aspx" or ".html" skip both the statistics update
				   // and the history clear.
				   if(!view.getTitle().contains(".aspx")&&!view.getTitle().contains(".html")){
					   // Only pages other than url with a new title are reported, and the previous
					   // title is ended before the new one starts. Example: currentTitle "A", then
					   // "B" finishes: onPageEnd("A"), then onPageStart("B").
					   if (!url.equals(pageUrl) && !currentTitle.equals(view.getTitle())) {
							if (!currentTitle.equals("")) {
								StatService.onPageEnd(getActivity(), currentTitle);
								currentTitle = view.getTitle();
								StatService.onPageStart(getActivity(), currentTitle);
							} else {
								currentTitle = view.getTitle();
								StatService.onPageStart(getActivity(), currentTitle);
							}
						}
				   
						//添加标记，登出后清空历史记录
						if(isClear){
							ClubFragment.this.webview.clearHistory();
							isClear = false;
						}
				   }
					
				}		
        });
        
		// On recreation the saved URL is loaded directly, without a new server request.
		if(savedInstanceState!=null){
			path = savedInstanceState.getString("path");
			url = savedInstanceState.getString("url");
			webview.loadUrl(url);		
		}else {
			initUrl();
		}
        
		//初始化底部Dialog
		initPhotoWindow();
		
		//重写覆盖webkit返回键
		webview.setOnKeyListener(new OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	boolean result=false;
               // Back is consumed only on key down while the WebView has history. Otherwise false
               // lets the host activity handle it.
               if(event.getAction()==KeyEvent.ACTION_DOWN){ //覆盖默认的后退键
                    if(keyCode==KeyEvent.KEYCODE_BACK&&webview.canGoBack()){
                   	 webview.goBack();
                   	 result = true;
                   	 }
                }
               return result;
			}
        });
		return parentView;
	}
	
	
	//初始化图片选择窗口
	private void initPhotoWindow(){
		pop = new PopupWindow(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background is set together with focusable and outside-touchable so that a touch
		// outside the window closes it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		// The cancel, camera and album items all go to onClick below, and the parent area only
		// dismisses.
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
		parent.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}
	
	/**
	 * 俱乐部界面
	 */
	public void initUrl(){
		// A fresh random key goes into the MD5 checksum of session, C_S, the fixed salt and the
		// key. The key is also sent as text so the server can compute the same digest.
		long key = Config.get().getRandom();
		final String checksum=Md5.get32MD5(Config.get().getSession()+Config.get().getC_S()+"checksum-salt.example"+key);
		// Visibility is reset first so that a retry from the no-data layout shows the WebView
		// again.
		webview.setVisibility(View.VISIBLE);
		nodata_layout.setVisibility(View.GONE);
		execute(new WelfareReq(Config.get().getSession(), Config.get().getC_S()+"",
				 key+"", checksum, Config.get().getC_V()), new AsyncResponesHandler(){
					 @Override
						public void onParse(String content) throws Exception {
							super.onParse(content);
							// A response containing rc="100" clears the stored login state through
							// Config and loads no page. Any other response is parsed for the URL
							// to load.
							if (content.contains("rc=\"100\"")){
								Config.get().clearState(getActivity());
							}else{
								WelfareResp resp= new WelfareResp();
								resp.parseResponseData(content);
								url = resp.getUrl();
								webview.loadUrl(url);
						}
						}
		 		},-1);
	}
	
	private void startVoice(){
		Log.d("wl", "start");
		// The recorder is built once, with the voicetime of the first call, and later calls reuse
		// it. An IOException from start is only printed and the page is not told.
		if(mp3Recorder==null){			
			mp3Recorder = new MP3Recorder(new File(MP3Recorder.pathUrl), handler,voicetime);
		}
		try {
			mp3Recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	MP3Recorder mp3Recorder = null;
	private void stopRecordeVoice(){
		if(mp3Recorder!=null){			
			mp3Recorder.stop();
		}
		// Message 102 is sent even when no recorder exists, so handler still reads the file and
		// uploads it.
		handler.sendEmptyMessage(102);
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		  super.onSaveInstanceState(outState);
		  Log.i("gxh", "onSaveInstanceState");
		  outState.putString("path", path);
		  // Pairs with the restore in onCreateView, which reads these two keys back.
		  outState.putString("url", url);		 
	}
	
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case SHARE_FLAG:
				// Type and status are inserted unquoted. Example: a completed share on the
				// platform coded "2" runs share_url(2,2).
				webview.loadUrl("javascript:share_url("+shareStatus.getType()+","+shareStatus.getStatus()+")");
				break;
			//录音计时刷新
			case 101:
				// msg.obj is the recorder's Integer count, which is kept until message 102 copies
				// it.
				timer = (Integer)msg.obj;
				break;
			//录音结束，上传录音文件
			case 102:
				voicelength = timer;
				Log.d("wl","stop"+voicelength);
				voice_file = new File(MP3Recorder.pathUrl);
				// Upload type 1 with voiceHandler routes the result to Transfer_Audio instead of
				// Transfer_Img.
				byte[] voiceBytes = MP3Recorder.getBytesFromFile(voice_file);
				upload_voice_path = ossutils.uploadData(getActivity(), voiceBytes, 1, "Homework", 1, voiceHandler);
				break;
			case 3:
				// Message 3 here comes from the image upload started by uploadOSS, which has
				// already stored its return value in pic_osspath.
				webview.loadUrl("javascript:Transfer_Img('"+pic_osspath+"')");
				break;
			}
			
		};
	};
	
	
	/**
	 * Result of the last image uploadData call, passed to the page as Transfer_Img's argument.
	 */
	String pic_osspath = "";

	
	
	@SuppressLint("JavascriptInterface")
	final class FFTJavaScriptInterface {		 
		Context context;		 
		FFTJavaScriptInterface(Context context) {
           this.context = context;
         }
		 
		@JavascriptInterface
		public void recoderVoice(int time){
			// voicetime must be set before startVoice, because the recorder constructor reads it.
			voicetime = time;
			Log.d("wl",time+"shasha");
			startVoice();		
		}
		 
		@JavascriptInterface
		public void stopVoice(){
			getActivity().runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	stopRecordeVoice();
			    }
			});
		}
		@JavascriptInterface
		public void selectPicture(){
			getActivity().runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	// The picker is anchored to the bottom of the fragment's root view.
			    	pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			    }
			});
		}
		 
		 
	     @JavascriptInterface
	     public void popShareWindow(final String title, final String content, final String pic, final String url) {		     
		     getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A new ShareBean is built for each call, and showShare reads every field from
					// it.
					shareBean = new ShareBean();
					shareBean.setTitle(title);
					shareBean.setContent(content);
					shareBean.setPic(pic);
					shareBean.setUrl(url);				
					showShare();
				}
			});
	     }		 
		 @JavascriptInterface
		 public void logIn() {	  
			 context.startActivity(new Intent(getActivity(), LoginActivity.class));
		 }
		 @JavascriptInterface
		 public void playVideo(final String video_url,final String image_url) {			  
			 getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(getActivity(), VideoActivity.class);
					intent.putExtra("url", video_url);
					intent.putExtra("img_url", image_url);
					context.startActivity(intent);
				}
			});
		 }
		 
		 @JavascriptInterface
		 public void adSkipActivity(final String activity_id,final String title,final String isOpen_camera) {			  
			 getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Without a session the login screen opens instead.
					if (Config.get().getSession()==null||Config.get().getSession().equals("")) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					} else {
						String disabled = "";
						// The flag is inverted. isOpen_camera "0" sends disabled "1", and any
						// other value sends "0".
						if(isOpen_camera.equals("0")){
							disabled = "1";
						} else{
							disabled = "0";
						}
						Intent intent = new Intent(getActivity(), ProductionActivity.class);
						intent.putExtra("activityid", activity_id);
						intent.putExtra("activityname", title);
						intent.putExtra("disabled", disabled);
						context.startActivity(intent);
					}
				}
			});
		 }
		 
		 @JavascriptInterface
		 public void uploadWork(final String activity_id) {				 
			 getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Config.get().getSession()==null||Config.get().getSession().equals("")) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					} else {
						// An empty Bundle is added and then the activity id is put as an extra.
						context.startActivity(new Intent(context, UploadActivity.class).putExtras(new Bundle()).putExtra("activityid", activity_id));
					}
				}
			});
		 }	 
	}
	
	//分享弹窗
	private void showShare() {
		ShareSDK.initSDK(getActivity());
		oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// Example: "p?id=3" becomes "p?id=3&device=browser", and "p" becomes "p?device=browser".
		String share_url = shareBean.getUrl();
		//根据url有无参数拼接
		if(share_url.contains("?")){
			share_url += "&device=browser";
		}else{
			share_url += "?device=browser";
		}
		
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(shareBean.getTitle());
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(share_url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(shareBean.getContent());
		oks.setImageUrl(shareBean.getPic());
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(share_url);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(shareBean.getContent());
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("示例应用");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(share_url);
		oks.setShareContentCustomizeCallback(new ShareCustomContent(shareBean.getContent(),share_url));
		// Keeps the pause caused by the share UI from reloading the page and losing its state.
		keepPage = true;
		
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				String status = "";
				// Platform names map to type codes 1 to 4, and any other name leaves the type
				// empty. Status "1" marks an error.
				if(platform.getName().equals("WechatMoments")|platform.getName().equals("Wechat")){
					status = "1";
				} else if(platform.getName().equals("QQ")){
					status = "2";
				} else if(platform.getName().equals("QZone")){
					status = "3";
				} else if(platform.getName().equals("SinaWeibo")){
					status="4";
				}
				shareStatus.setStatus("1");
				shareStatus.setType(status);				
				Message errormsg = new Message();
				errormsg.what = SHARE_FLAG;
				errormsg.obj= shareStatus;
				// The result goes through handler with SHARE_FLAG. The handler reads the shared
				// shareStatus fields when it runs, not msg.obj.
				handler.sendMessage(errormsg);
			}
			
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				share_platform_name = platform.getName();
				String status = "";
				if(platform.getName().equals("WechatMoments")|platform.getName().equals("Wechat")){
					status = "1";
				} else if(platform.getName().equals("QQ")){
					status = "2";
				} else if(platform.getName().equals("QZone")){
					status = "3";
				} else if(platform.getName().equals("SinaWeibo")){
					status="4";
				}
				// Status "2" marks a completed share. Otherwise it follows the same mapping and
				// path as onError.
				shareStatus.setStatus("2");
				shareStatus.setType(status);
				Message okmsg = new Message();
				okmsg.what = SHARE_FLAG;
				okmsg.obj= shareStatus;
				handler.sendMessage(okmsg);
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		// 启动分享GUI
		oks.show(getActivity());
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nodata_refresh:
			initUrl();
			break;
			
		case R.id.item_popupwindows_camera:// 拍照		
			// keepPage makes the pause while the camera is open skip the reload. The returned path
			// is what request code 2 reads.
			keepPage = true;
			path = ImageUtil.getFragmentPhotoByCamera(this);
			pop.dismiss();
			break;
		case R.id.item_popupwindows_Photo:// 从相册选择
			keepPage = true;
			// No path is stored for the album. The image arrives as a Uri in the result Intent
			// under request code 1.
			ImageUtil.getFragmentPhotoByLocal(this);
			pop.dismiss();
			break;
		case R.id.item_popupwindows_cancel:
			pop.dismiss();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK ends here without telling the page.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		//相册
		case 1:
			if (data == null) {
				showToast(R.string.get_photo_failed);
				return;
			}
			Uri uri = data.getData();			
			// The Uri is resolved to a file path and read into bytes, and then uploaded through
			// the same route as a camera photo.
			path  = ImageUtil.getImagePathFromLocal(getActivity(), uri);	
			imageBytes = OSSUtil.getImageByteArray(path); 	
			uploadOSS();
		
			break;
			
		//相机	
		case 2:
			if (path == null) {
				showToast(R.string.get_photo_failed);
				return;
			}
			imageBytes = OSSUtil.getImageByteArray(path);
			uploadOSS();
			break;
		}
	}
	
	//上传oss
	public void uploadOSS(){
		// Upload type 0 with the main handler leads to message 3 and Transfer_Img.
		pic_osspath = ossutils.uploadData(getActivity(), imageBytes, 0, "Homework",1, handler);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != mp3Recorder) {
			// A running recorder is stopped and dropped before the WebView is destroyed.
			mp3Recorder.stop();
			mp3Recorder = null;
		}
		webview.stopLoading();
		webview.destroy();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
		// The page that waits for a picture, a photo or a share keeps its state for the result.
		if (!keepPage) {
			webview.reload();
		}
		keepPage = false;
		webview.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// Resumes the WebView that onPause paused.
		webview.onResume();
	}
	
	//上传语音的handler
	private Handler voiceHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){	
			 case 3:
				// Example: with voicelength 12 and a stored path, this runs
				// Transfer_Audio(12,'<path>').
				webview.loadUrl("javascript:Transfer_Audio("+voicelength+",'"+upload_voice_path+"')");
				break;
			}
		}
	};
	
	UpdateUrlImpl impl = new UpdateUrlImpl() {
		
		@Override
		public void exitRefresh(boolean isSplash) {
			//如果是登出操作，需要清空历史记录,标记临时变量
			if(!isSplash){
				// Only a non-splash refresh marks the history for clearing. Both cases then
				// request the URL again.
				isClear = true;
			}
			initUrl();
		}
	};
	
	/**
	 * Callback that the login-related screens hold. The boolean tells a splash refresh apart from
	 * other changes.
	 */
	public interface UpdateUrlImpl{
		public void exitRefresh(boolean isSplash);
	}

}

/*
 * Runs a review game by first making sure a base resource zip and then a course zip are downloaded
 * and extracted under FileUtils.APP + "resource/", then parsing the course's index.xml into a Task
 * that drives a GameFramework view. Downloads start on a worker thread, and their status codes
 * come back to the main-thread handler, whose cases chain base extraction into the course download
 * and course extraction into Action.INIT_VIEWS. The base always finishes before the course starts.
 * Score sharing requests share content from the server, shows a OnekeyShare panel, and reports a
 * completed share through shareHandler.
 */
package com.quavevia.fft.ui.scan.cloud.game;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareCustomContent;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.Course;
import com.quavevia.fft.bean.game.Task;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.ShareGameReq;
import com.quavevia.fft.http.protocol.request.ShareReportReq;
import com.quavevia.fft.http.protocol.response.GameResourceResp;
import com.quavevia.fft.http.protocol.response.GameShareResp;
import com.quavevia.fft.http.protocol.response.ShareReportResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.scan.cloud.game.view.Action;
import com.quavevia.fft.ui.scan.cloud.game.view.GameFramework;
import com.quavevia.fft.ui.scan.cloud.game.view.ZipUtils;
import com.quavevia.fft.ui.scan.cloud.util.MediaPlayerUtil;
import com.quavevia.fft.widget.DownProgressDialog;
import com.quavevia.fft.widget.Md5;

import java.io.FileInputStream;
import java.util.HashMap;

import org.cj.BaseFragmentActivity;
import org.cj.MyApplication;
import org.cj.comm.FileUtils;
import org.cj.comm.SharePreferenceUtil;
import org.cj.download.DownLoadMananger;
import org.cj.download.IDownloadListener;
import org.cj.download.RespObj;
import org.cj.download.info.DownInfo;

public class PlayGame extends Base {

	/**
	 * Both defaults are replaced from intent extras in initView before the download thread starts.
	 */
	String course_url = "http://app.test.studyapp.example/Userupload/GameZip/afff8248802c2661e8eb8e94fdb562ad.zip";
	String base_url = "http://app.test.studyapp.example/8b90c5a805e0288751967288042dfc3b.zip";
	String course_name = "";
	String course_id = "";
	private static final String TAGNAME = "复习/游戏";
	private static final String TAG = "GAME";
	ProgressBar progressBar;
	TextView textView;
	private TextView textView2;
	GameFramework framework;
	Task task;
	int score;
	private String USERID;
	/**
	 * Set only after framework.init succeeds, and onTouchEvent checks it before touching
	 * framework.
	 */
	boolean loaded = false;

	@Override
	public void initView(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Extras are keyed by simple class names: the "Task" extra holds the course zip URL and
		// the "Course" extra holds the base zip URL.
		course_url = getIntent().getStringExtra(Task.class.getSimpleName());
		base_url = getIntent().getStringExtra(Course.class.getSimpleName());
		course_id = getIntent().getStringExtra("course_id");
		course_name = getIntent().getStringExtra("name");
		DownProgressDialog.getInstance().init(this);
		USERID = SharePreferenceUtil.get().getString("id");
		setLoadView();
		// 初始化ShareSDK应用
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		
	}

	void setLoadView() {

		try {
			setContentView(R.layout.activity_game_load);
            progressBar = (ProgressBar) findViewById(R.id.progressBar1);
			textView = (TextView) findViewById(R.id.textView1);
			textView2 = (TextView) findViewById(R.id.textView2);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Prepares a Looper so that code on this worker thread that needs one, such as
					// a Handler created during download or extraction, can run.
					Looper.prepare();
					downloadBaseResource(base_url);
				}
			}).start();
		} catch (Exception e) {
			// Reached if inflating the load layout or starting the thread throws.
			Toast.makeText(this, "加载失败请重试", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Built as a field initialiser on the main thread, so every case runs on the UI thread. Codes
	 * 0, 1, 4 and 5 are download statuses passed straight through as RespObj.getStatus(); the
	 * remaining codes are Action constants sent by GameFramework or this class.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				textView.setText("0%");
				break;
			case 1:

				RespObj progress = (RespObj) msg.obj;
				progressBar.setProgress(progress.getProgress());
				textView.setText(progress.getProgress() + "%");

				break;

			case 4:
				// 下载完成
				RespObj done = (RespObj) msg.obj;

				// The finished download's id is its URL, which tells which zip is done; for
				// example ".../x/b.zip" yields the archive name "b.zip".
				if (done.getId().equals(base_url)) {
					ectract(true, base_url.substring(base_url.lastIndexOf("/") + 1));
				} else {
					ectract(false, course_url.substring(course_url.lastIndexOf("/") + 1));
				}
				break;
			case 5:

				showToast(R.string.down_failed);
				finish();
				break;
			case Action.VIEW:
				// A true Boolean in obj means the base archive is being extracted, and false means
				// the course archive.
				textView2.setText((Boolean) msg.obj ? R.string.ectract_base : R.string.ectract_course);

			case Action.BACK:
				setResult(100010);
				finish();
				break;
			case Action.INIT_VIEWS:

				initView();
				break;
			case Action.SHARE_SCORE:
				score = (Integer) msg.obj;
				String sid = Config.get().getSession();
				String c_s = Config.get().getC_S() + "";
				String r_key = Config.get().getRandom() + "";
				// The checksum is a 32-char MD5 over the session, c_s, a fixed domain string, the
				// course id and the random key, in that order. The same sid, c_s and r_key are
				// sent in the request beside it.
				String code = Md5
						.get32MD5(sid + c_s + "studyapp.example" + course_id + r_key);
				final ShareGameReq req = new ShareGameReq(sid, c_s, r_key,
						course_id, score + "", code);

				execute(req, new BaseFragmentActivity.AsyncResponesHandler() {

					@Override
					public void onParse(String content) throws Exception {
						GameShareResp resp = new GameShareResp();
						resp.parseResponseData(content);
						// An rc of "0" is treated as success; any other rc only shows a failure
						// toast.
						if (resp.getRc().equals("0")) {

							oks.setLandscape();

							// 在自动授权时可以禁用SSO方式
							oks.disableSSOWhenAuthorize();
							String url = resp.getShare_url();
							if (url.contains("?")) {
								url += "&device=browser";
							} else {
								url += "?device=browser";
							}
							oks.setTitle(resp.getShare_tilte());
							oks.setTitleUrl(url);
							oks.setText(resp.getShare_content());
							oks.setImageUrl(resp.getShare_img());
							oks.setUrl(url);
							oks.setComment(resp.getShare_content());
							oks.setSite(resp.getShare_tilte());
							oks.setSiteUrl(url);
							oks.setShareContentCustomizeCallback(new ShareCustomContent(
									resp.getShare_content(), url));
							// Results are forwarded to shareHandler as 999 (error, with the
							// throwable) and 998 (complete), so the follow-up runs on
							// shareHandler's thread; a cancel does nothing.
							oks.setCallback(new PlatformActionListener() {

								@Override
								public void onError(Platform platform,
										int action, Throwable throwable) {

									Message msg = new Message();
									msg.what = 999;
									msg.obj = throwable;
									shareHandler.sendMessage(msg);
								}

								@Override
								public void onComplete(Platform platform,
										int action,
										HashMap<String, Object> result) {
									// Kept in a field because the 998 report reads it when
									// building its checksum and request.
									platfor_name = platform.getName();
									shareHandler
											.sendEmptyMessage(998);
								}

								@Override
								public void onCancel(Platform platform, int action) {
								}
							});
							oks.show(PlayGame.this);

						} else {
							showToast("分享失败");
						}
					}
				}, R.string.wait);

			default:
				break;
			}

			return false;
		}
	});

	OnekeyShare oks;

	void initView() {

		// Reads the course's extracted folder; for example, a course_url ending "/abc.zip" is read
		// from APP + "resource/abc/index.xml". The base directory is derived from base_url the
		// same way. If any step throws, only a stack trace is printed, loaded stays false, and the
		// load screen remains.
		GameResourceResp resp = new GameResourceResp(course_url);

		try {
			resp.parseResponseData(new FileInputStream(FileUtils.APP
					+ "resource/"
					+ course_url.substring(
							course_url.lastIndexOf("/") + 1,
							course_url.lastIndexOf(".")) + "/index.xml"));
			task = resp.getTask();
			task.getGameResource().setBase_dir(FileUtils.APP + "resource/"+base_url.substring(base_url.lastIndexOf("/")+1, base_url.lastIndexOf(".")));
			framework = (GameFramework) getLayoutInflater().inflate(
					R.layout.activity_game_framework, null);
			setContentView(framework);
			framework.init(handler, task);
			loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The media player is initialised on every resume and destroyed on every pause, so it
		// lives only while the activity is in the foreground.
		MediaPlayerUtil.get().init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MediaPlayerUtil.get().destory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownProgressDialog.getInstance().destory();
        if(framework!=null){
          framework.destory();
        }
		// Stops this activity's downloads so that listeners no longer post to handler after
		// destruction.
		DownLoadMananger.getInstance(PlayGame.this).shutDown();
        MediaPlayerUtil.get().destory();
		System.gc();
		System.gc();
		System.gc();

	}

	/**
	 * Handles three cases for the base archive. If the zip and its extracted folder both exist, it
	 * goes straight to the course. If only the zip exists, it extracts it. If the zip is absent,
	 * it downloads it and leaves the rest to handler case 4.
	 */
	void downloadBaseResource(String url) {
		final DownInfo info = new DownInfo();
		info.setUrl(url);
		info.setPath(FileUtils.DOWNLOAD);

		if (FileUtils.isExists(FileUtils.DOWNLOAD
				+ url.substring(url.lastIndexOf("/") + 1))) {

			if (!FileUtils.isExists(FileUtils.APP
					+ "resource/"
					+ url.substring(url.lastIndexOf("/") + 1,
							url.lastIndexOf(".")))) {

				ectract(true, url.substring(url.lastIndexOf("/") + 1));
			} else {
				downloadCourseResource(course_url);
			}

		} else {
			showStep(R.string.downing_base);
			DownLoadMananger.getInstance(PlayGame.this).execute(info,
					new IDownloadListener() {

						@Override
						public void onResponse(RespObj respObj) {
							// The status is used as the message code, so progress (1), completion
							// (4) and failure (5) land in the matching handler cases on the main
							// thread.
							handler.obtainMessage(respObj.getStatus(), respObj)
									.sendToTarget();
						}
					});
		}

	}

	// 下载线程里调用: 文字在主线程设置
	void showStep(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				textView2.setText(resId);
			}
		});
	}

	/**
	 * Mirrors downloadBaseResource, but the final step posts Action.INIT_VIEWS instead of chaining
	 * another download.
	 */
	void downloadCourseResource(String url) {
		final DownInfo info = new DownInfo();
		info.setUrl(url);
		info.setPath(FileUtils.DOWNLOAD);

		if (FileUtils.isExists(FileUtils.DOWNLOAD
				+ url.substring(url.lastIndexOf("/") + 1))) {

			if (!FileUtils.isExists(FileUtils.APP
					+ "resource/"
					+ url.substring(url.lastIndexOf("/") + 1,
							url.lastIndexOf(".")))) {

				ectract(false, url.substring(url.lastIndexOf("/") + 1));
			} else {

				// Posted rather than called directly because this may run on the worker thread,
				// and initView replaces the content view.
				handler.sendEmptyMessage(Action.INIT_VIEWS);
			}

		} else {
			showStep(R.string.downing_course);
			DownLoadMananger.getInstance(PlayGame.this).execute(info,
					new IDownloadListener() {

						@Override
						public void onResponse(RespObj respObj) {
							handler.obtainMessage(respObj.getStatus(), respObj)
									.sendToTarget();
						}
					});
		}

	}

	void ectract(final boolean base, final String name) {

		// The destination is the archive name without its extension, so "b.zip" extracts to APP +
		// "resource/b". Deleting it first keeps stale files from a previous extraction out of the
		// new one.
		final String des = FileUtils.APP + "resource/"
				+ name.substring(0, name.lastIndexOf("."));

		FileUtils.deleteFile2(des);

		try {
			ZipUtils.Ectract(FileUtils.DOWNLOAD + name, des);

		} catch (Exception e) {
			// On failure both the zip and the partial folder are removed, so the next launch
			// downloads again instead of reusing a bad archive.
			MyApplication.get().getLogUtil().w(e);
			showToast(R.string.file_error);
			FileUtils.deleteFile(FileUtils.DOWNLOAD + name);
			FileUtils.deleteFile(des);
			finish();

		} finally {
			// The progress dialog is cancelled whether or not extraction succeeded.
			DownProgressDialog.getInstance().cancle();
		}
		// A course extraction ends the chain by building the game view, while a base extraction
		// continues with the course archive.
		if (!base) {

			handler.sendEmptyMessage(Action.INIT_VIEWS);
			return;
		}
		downloadCourseResource(course_url);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Because && binds tighter than ?:, only MOVE and UP events go to framework, and only once
		// loaded is true. DOWN and all other events, or any event before loading, go to the
		// superclass.
		return loaded && (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) ? framework
				.handlerTouch(event) : super.onTouchEvent(event);

	}

	String platfor_name = "";
	
	/**
	 * Created with the no-argument constructor during construction on the main thread, so it is
	 * bound to the main looper.
	 */
	private Handler shareHandler= new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            
			if(msg.what==998){
					String sessionId = Config.get().getSession();
					String c_s = Config.get().getC_S()+"";
					String stype = "2";
					String rskey = Config.get().getRandom()+"";
					// This checksum has its own order: session, c_s, platform name, domain string,
					// share type "2", then the random key.
					String checkSum = sessionId + c_s + platfor_name + "studyapp.example" + stype + rskey;
					String localsum = Md5.get32MD5(checkSum);
					ShareReportReq req = new ShareReportReq(sessionId, c_s, stype, platfor_name, course_id, rskey, localsum);
					execute(req, new BaseFragmentActivity.AsyncResponesHandler() {
						
						@Override
						public void onParse(String content) throws Exception {
							super.onParse(content);
							ShareReportResp resp = new ShareReportResp();
							resp.parseResponseData(content);
							showToast("分享成功");
							// An extra toast with the cause appears only when rc is "0" and the
							// item value is non-null and not "-".
							if (resp.getRc().equals("0") && resp.getItem().getValue()!=null && !resp.getItem().getValue().equals("-")) {
								showToast(resp.getItem().getCause());
							}}
					}, R.string.wait);
			}else if(msg.what==999){
				
				Throwable throwable = (Throwable) msg.obj;
		        // The platform error is matched by the exception's simple class name to choose an
		        // install or upgrade hint; any other error shows a generic failure.
		        String error = throwable.getClass().getSimpleName();
		        if ("WechatClientNotExistException".equals(error)
		                || "WechatTimelineNotSupportedException".equals(error)
		                || "WechatFavoriteNotSupportedException".equals(error)) {
		            showToast( "目前您的微信版本过低或未安装微信，需要安装微信才能使用");
		        } else if ("QQClientNotExistException".equals(error)) {
		            showToast("QQ 版本过低或者没有安装，需要升级或安装QQ才能使用！");
		        } else if ("WhatsAppClientNotExistException".equals(error)) {
		            showToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
		        } else {
		            showToast("分享失败");
		        }
			}
        };
		};

		/**
		 * Returns true only if the package manager finds the package. The GET_UNINSTALLED_PACKAGES
		 * flag also counts packages that were uninstalled but whose data was kept.
		 */
		boolean isInstallApplication(String pkg) {
		boolean installed = false;

		try {
			getPackageManager().getApplicationInfo(pkg,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;

		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;


	}

}

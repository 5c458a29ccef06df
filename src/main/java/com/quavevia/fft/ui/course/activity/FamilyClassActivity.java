/*
 * Runs a course story screen: a video player in a 16:9 frame with play/pause buttons, a seek bar
 * and played/total time, above a scrollable story title and text whose font size can be changed.
 * initView builds the views and dialogs, then sends a GetStoryReq; its parsed response supplies
 * the video path, cover image, story text and an optional reward item. initData then wires every
 * listener. The play buttons, the gesture detector and the video callbacks all share the flags
 * isStart, isPaused, isComplete, isPlay and isControllerShow. myHandler refreshes progress every
 * 100 ms, hides the controls after a delay and shows the reward dialog.
 */
package com.quavevia.fft.ui.course.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetStoryReq;
import com.quavevia.fft.http.protocol.response.GetStoryResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.BitterVideoView;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.NetUtils;

import java.io.IOException;

import org.cj.BaseFragmentActivity;
import org.cj.comm.SharePreferenceUtil;

public class FamilyClassActivity extends Base implements OnClickListener {

	private String img, course_name, course_id;
	/**
	 * While false, a user drag on the seek bar seeks the video directly and the buffered
	 * (secondary) progress stays at 0.
	 */
	private boolean isOnline = false;
	private boolean isChangedVideo = false;
	private Uri videoListUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	private BitterVideoView mVideoView = null;
	private Button mFullBtn, mPlayBtn, mPlayBtn2;
	private ImageView mVideoImg = null;
	private SeekBar seekBar = null;
	private TextView durationTextView = null;
	private TextView playedTextView = null;
	private GestureDetector mGestureDetector = null;
	private AudioManager mAudioManager = null;
	private int maxVolume = 0;
	private int currentVolume = 0;

	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int controlHeight = 0;
	/**
	 * Playback position in milliseconds, captured in onPause.
	 */
	private int playedTime;
	/**
	 * Message codes handled by myHandler; 1001 is used directly for the reward dialog.
	 */
	private static final int HIDE_CONTROLER = 1;
	private static final int PROGRESS_CHANGED = 0;
	/**
	 * Delay in milliseconds before the controls auto-hide.
	 */
	private static final int TIME = 3000;
	/**
	 * isPaused is flipped at the end of every play/pause action, isStart turns true once a path is
	 * set, isPlay once the video is prepared, and isComplete when playback reaches the end.
	 */
	private boolean isControllerShow = true;
	private boolean isPaused = false;
	private boolean isFullScreen = false;
	private boolean isSilent = false;
	private boolean isSoundShow = false;
	private boolean isComplete = false;
	private boolean isStart = false;
	private boolean isPlay = false;
	private static int position;
	private static String TAGNAME = "科学家庭课程与语言故事";
	private static String TAG = "FamilyClassActivity";
	private String path = "";
	private String title = "";
	private String text = "";
	private String sub = "";
	private ScrollView mScroll;
	private LinearLayout mControl;
	private LinearLayout barrelativeLayout;
	private FrameLayout mFram;
	private static boolean backFromAD = false;

	private TextView mCoursename, mStoryname, mStorytext;
	private ImageView mImg;
	private Button mBtnAdd, mBtnDel;

	/**
	 * Font sizes for the story text, passed to setTextSize (scaled pixels); initView replaces
	 * these defaults with dimension values.
	 */
	private float min = 13;
	private float size = 16;
	private float max = 25;
	/**
	 * Shown with the item's cause and value when the story response carries a non-empty reward
	 * item.
	 */
	private Dialog Carrot_dialog;
	private CarrotChangeItem Item;
	private TextView text_tle, text_des, text_err;
	private Button btn_sure, btn_sureerr;
	/**
	 * The two option sets differ only in corner radius: 10 for the course image, 0 for square
	 * corners.
	 */
	private DisplayImageOptions options, option;
	private Button wifi_ensure, wifi_cancle;
	private Dialog wifi_dialog,error_dialog;

	@Override
	public void initView(Bundle savedInstanceState) {
		// Logs use the screen name from here on.
		TAG = TAGNAME;
		// Keeps the display awake while this screen is open so video playback is not interrupted
		// by sleep.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_family_class);

		findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Converts dimension pixels to density-independent units, e.g. 32 px at density 2.0 gives
		// 16.
		min = getResources().getDimensionPixelSize(R.dimen.text_little)
				/ Config.get().getDENSITY();
		size = getResources().getDimensionPixelSize(R.dimen.text_lv1)
				/ Config.get().getDENSITY();
		max = getResources().getDimensionPixelSize(R.dimen.text_lv9)
				/ Config.get().getDENSITY();

		Intent intent = getIntent();
		// The launching intent must carry extras; getExtras() returning null would throw here.
		course_id = intent.getExtras().getString("course_id");
		img = intent.getExtras().getString("course_img");
		course_name = intent.getExtras().getString("course_name");
		sub = intent.getExtras().getString("title");

		durationTextView = (TextView) findViewById(R.id.duration);
		playedTextView = (TextView) findViewById(R.id.has_played);

		// Static, so it is reset on each creation of this screen.
		position = -1;
		mVideoView = (BitterVideoView) findViewById(R.id.videoview);
		mVideoImg = (ImageView) findViewById(R.id.videoview_img);
		mPlayBtn = (Button) findViewById(R.id.playbtn);
		mPlayBtn2 = (Button) findViewById(R.id.playbtnn);
		mControl = (LinearLayout) findViewById(R.id.control);
		mFram = (FrameLayout) findViewById(R.id.fragment);
		mFullBtn = (Button) findViewById(R.id.playbtn1);
		barrelativeLayout = (LinearLayout) findViewById(R.id.title_bar);
		mScroll = (ScrollView) findViewById(R.id.video_scroll);
		mImg = (ImageView) findViewById(R.id.story_img);
		mCoursename = (TextView) findViewById(R.id.story_course_name);
		mStoryname = (TextView) findViewById(R.id.story_name);
		mStorytext = (TextView) findViewById(R.id.story_text);
		mBtnAdd = (Button) findViewById(R.id.text_add);
		mBtnDel = (Button) findViewById(R.id.text_del);

		// Item stays empty until the story response replaces it.
		Item = new CarrotChangeItem();
		Carrot_dialog = new Dialog(this, R.style.dialog);
		Carrot_dialog.setContentView(R.layout.uploaddialog);
		Carrot_dialog.setCanceledOnTouchOutside(false);
		text_des = (TextView) Carrot_dialog.findViewById(R.id.comet);
		text_tle = (TextView) Carrot_dialog.findViewById(R.id.title);
		btn_sure = (Button) Carrot_dialog.findViewById(R.id.btn_ensure);
		Carrot_dialog.setCancelable(false);
		Carrot_dialog = new Dialog(this, R.style.dialog);
		Carrot_dialog.setContentView(R.layout.uploaddialog);
		Carrot_dialog.setCanceledOnTouchOutside(false);
		text_des = (TextView) Carrot_dialog.findViewById(R.id.comet);
		text_tle = (TextView) Carrot_dialog.findViewById(R.id.title);
		btn_sure = (Button) Carrot_dialog.findViewById(R.id.btn_ensure);
		Carrot_dialog.setCancelable(false);
		
		// Asked before playing on a non-Wi-Fi network; both buttons are handled in onClick.
		wifi_dialog = new Dialog(this, R.style.dialog);
		wifi_dialog.setContentView(R.layout.dialog_is_wifi);
		wifi_ensure = (Button) wifi_dialog.findViewById(R.id.dialog_wifi_ensure);
		wifi_cancle = (Button) wifi_dialog.findViewById(R.id.dialog_wifi_cancle);
		wifi_dialog.setCancelable(false);
		wifi_ensure.setOnClickListener(this);
		wifi_cancle.setOnClickListener(this);
		
		// Shown by the video error listener; its button closes the screen.
		error_dialog = new Dialog(this, R.style.dialog);
		error_dialog.setContentView(R.layout.novalue_dialog);
		btn_sureerr = (Button) error_dialog.findViewById(R.id.novaluebtn_ensure);
		text_err = (TextView) error_dialog.findViewById(R.id.text);
		text_err.setText(getResources().getString(R.string.err));
		error_dialog.setCanceledOnTouchOutside(false);
		error_dialog.setCancelable(false);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang)
				.showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();

		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang)
				.showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		mCoursename.setText(course_name);
		ImageLoader.getInstance().displayImage(img, mImg, options);
		setTitle(sub);

		// The checksum is the MD5 of session, C_S, a fixed host string, course_id and a random
		// key. The same key is sent as a string, so the request carries the values that were
		// hashed.
		long r_key = Config.get().getRandom();
		String checksum = Md5.get32MD5(Config.get().getSession()
				+ Config.get().getC_S() + "app-host.example" + course_id + r_key);
		GetStoryReq req = new GetStoryReq(Config.get().getSession(),
				Config.get().getC_S() + "", course_id, r_key + "", checksum);
		execute(req, new BaseFragmentActivity.AsyncResponesHandler() {

			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);

				// A response containing rc="100" only clears stored state; path stays empty, so
				// pressing play shows the empty-path toast.
				if (content.contains("rc=\"100\"")) {
					Config.get().clearState(FamilyClassActivity.this);
				} else {
					GetStoryResp resp = new GetStoryResp();
					resp.parseResponseData(content);
					// The cover image is loaded only for a non-empty URL; otherwise the layout's
					// image remains.
					if (!"".equals(resp.getVideo_img())) {
						ImageLoader.getInstance().displayImage(
								resp.getVideo_img(), mVideoImg);
					}

					path = resp.getVideo_url();
					title = resp.getTitle();
					text = resp.getText();

					mStoryname.setText(title);
					// The text arrives with literal backslash-r-backslash-n sequences, which
					// become real line breaks; "a\\r\\nb" in the source turns into two lines, a
					// and b.
					mStorytext.setText(text.replace("\\r\\n", "\r\n"));

					Item = resp.getItem();
					// A non-empty reward value fills the dialog texts and posts 1001, so the
					// handler shows the dialog on the main thread.
					if (!Item.getValue().equals("")) {
						text_tle.setText(resp.getItem().getCause());
						text_des.setText(getResources().getString(
								R.string.carrotad)
								+ Item.getValue());
						myHandler.sendEmptyMessage(1001);
					}

				}
			}
		}, R.string.wait);

		// The music-stream volume range is read once; findAlphaFromSound and updateVolume use it.
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Sizes the video frame to full screen width with a 16:9 height, e.g. 1080 px wide gives
		// 1080*9/16 = 607 px.
		ViewGroup.LayoutParams lp = mFram.getLayoutParams();
		lp.width = Config.get().getSCREEN_WIDTH();
		lp.height = (Config.get().getSCREEN_WIDTH()) * 9 / 16;
		mFram.setLayoutParams(lp);
		// Must run after the views above are found, because it attaches listeners to them.
		initData();

	}

	@Override
	public void onClick(View v) {
		// Only the Wi-Fi dialog buttons route here.
		switch (v.getId()) {
		 case R.id.dialog_wifi_ensure:
			 wifi_dialog.cancel();
			 try {
				// Remembers consent, so later non-Wi-Fi taps play without asking again.
				SharePreferenceUtil.get().set("is_check_net_see_video",true);
				showVideo();
			} catch (IOException e) {
				e.printStackTrace();
			}
			 break;
		case R.id.dialog_wifi_cancle:
			 wifi_dialog.cancel();
			 break;
		}
		
	}
	
	/**
	 * Play/pause state machine shared by the Wi-Fi path. The first call only sets the path;
	 * playback begins in onPrepared. Later calls restart from 0 after completion, resume when
	 * paused, or otherwise pause. The pause branch schedules no hide, so the controls stay
	 * visible.
	 */
	public void showVideo(){
		cancelDelayHide();
		if (isStart) {

			if (isComplete) {
				isComplete = false;
				isPaused = true; // flipped to false below: the video plays again
				mVideoView.seekTo(0);
				mVideoView.start();
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.yinyuebofang_pause));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.video_pause));
				hideControllerDelay();
			} else if (isPaused) {
				mVideoView.start();
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.yinyuebofang_pause));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.video_pause));
				hideControllerDelay();
			} else {
				mVideoView.pause();
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.yinyuebofang_play));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.video_star));
			}

		} else {
			// An empty path shows a toast and returns before the isPaused flip, leaving all state
			// unchanged.
			if (path.equals("")) {
				showToast("视频路径为空");
				return;
			}
			mVideoView.setVideoPath(path);
			isStart = true;
		}

		// Toggles after each action. On the first call false becomes true, and onPrepared then
		// resets it to false.
		isPaused = isPaused ? false : true;
	}

	@SuppressLint("NewApi")
	public void initData() {
		mPlayBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// On Wi-Fi, or after the user has accepted mobile data once, playback proceeds;
				// otherwise the confirmation dialog appears.
				boolean isWifi = NetUtils.isWifi(FamilyClassActivity.this);
				if (isWifi) {
					showVideo();
				}else{
					if(SharePreferenceUtil.get().getBoolean("is_check_net_see_video")){
						showVideo();
					}else{
						wifi_dialog.show();
					}
				}
				
			}
		});

		// Same steps as showVideo but without the network check.
		mPlayBtn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				cancelDelayHide();
				if (isStart) {

					if (isComplete) {
						isComplete = false;
						isPaused = true; // flipped to false below: the video plays again
						mVideoView.seekTo(0);
						mVideoView.start();
						mPlayBtn.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.yinyuebofang_pause));
						mPlayBtn2.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.video_pause));
						hideControllerDelay();
					} else if (isPaused) {
						mVideoView.start();
						mPlayBtn.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.yinyuebofang_pause));
						mPlayBtn2.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.video_pause));
						hideControllerDelay();
					} else {
						mVideoView.pause();
						mPlayBtn.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.yinyuebofang_play));
						mPlayBtn2.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.video_star));
					}

				} else {
					if (path.equals("")) {
						showToast("视频路径为空");
						return;
					}
					mVideoView.setVideoPath(path);
					isStart = true;
				}

				isPaused = isPaused ? false : true;

			}
		});

		// Only requests the orientation; the resizing happens in onConfigurationChanged when the
		// activity receives the change.
		mFullBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}

			}
		});

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		// Auto-hide is cancelled while the thumb is dragged and re-armed for TIME ms after
		// release.
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				myHandler.removeMessages(HIDE_CONTROLER);
			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {

				// Progress set by the handler arrives with fromUser false, so only real drags seek
				// and the 100 ms refresh causes no seek loop.
				if (fromUser) {
					if (!isOnline) {
						mVideoView.seekTo(progress);
					}
				}

			}
		});

		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Carrot_dialog.dismiss();

			}
		});

		// Fed from onTouchEvent; handles double tap, single tap and long press on the screen.
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						
						// A double tap flips isFullScreen and, if the controls are showing, shows
						// them again.
						isFullScreen = !isFullScreen;
						Log.d(TAG, "onDoubleTap");
						if (isControllerShow) {
							showController();
						}
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {

						// Before the video is prepared (isPlay false) a tap only cancels and tries
						// to hide; once prepared it toggles the controls, auto-hiding them again
						// after TIME ms.
						if (isStart) {
							if (isPlay) {
								if (!isControllerShow) {
									//通知其显示
									showController();
									hideControllerDelay();
								} else {
									//通知其隐藏
									cancelDelayHide();
									hideController();
								}
							} else {
								cancelDelayHide();
								hideController();
							}
						}

						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						// A long press toggles pause like the buttons but skips the isComplete
						// restart, so after completion it resumes at the end position.
						if (isPaused) {
							mVideoView.start();
							mPlayBtn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.yinyuebofang_pause));
							mPlayBtn2.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.video_pause));
							cancelDelayHide();
							hideControllerDelay();
						} else {
							mVideoView.pause();
							mPlayBtn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.yinyuebofang_play));
							mPlayBtn2.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.video_star));
							cancelDelayHide();
							showController();
						}

						isPaused = isPaused ? false : true;
					}
				});

		// Called after setVideoPath finishes preparing. It sets the seek range, shows the length,
		// starts playback and begins the progress loop.
		mVideoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				isFullScreen = false;
				if (isControllerShow) {
					//通知其显示
					showController();
				}
				int duration = mVideoView.getDuration();
				Log.d("onCompletion", duration + "");
				seekBar.setMax(duration);
				// Duration in milliseconds is split into h:m:s, e.g. 3725000 ms gives 3725 s, then
				// 62 minutes giving hour 1, second 5 and minute 2, shown as 01:02:05.
				duration = duration / 1000;
				int minute = duration / 60;
				int hour = minute / 60;
				int second = duration % 60;
				minute %= 60;
				durationTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				isPlay = true;
				// Playback starts below, so the paused flag must be false for the next button
				// press to pause.
				isPaused = false;

				mVideoImg.setVisibility(View.GONE);
				mVideoView.start();

				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.yinyuebofang_pause));
				
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.video_pause));

				hideControllerDelay();

				// Starts the self-repeating 100 ms progress update.
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});

		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				isOnline = false;
				// With isComplete set, the next play press seeks to 0 before starting.
				isComplete = true;
				mVideoView.pause();
				seekBar.setSecondaryProgress(0);
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.yinyuebofang_play));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.video_star));

			}
		});

		mVideoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				//弹出错误框
				error_dialog.show();
				// Returning false makes MediaPlayer also call the completion listener after this.
				return false;
			}
		});

		mBtnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBtnDel.setEnabled(true);
				mBtnDel.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.f8_td_downnor));
				// Each press adds 1 until max; the press at max disables this button. For example,
				// from 16 with max 25 nine presses reach 25 and the tenth disables it. Any press
				// re-enables the decrease button.
				if (size < max) {
					size += 1;
					mStorytext.setTextSize(size);
				} else {
					mBtnAdd.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.f8_ta_down));
					mBtnAdd.setEnabled(false);
				}
			}
		});

		mBtnDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBtnAdd.setEnabled(true);
				mBtnAdd.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.f8_ta_downnor));
				// Mirror of the increase button: subtracts 1 down to min, then disables itself,
				// re-enabling the increase button.
				if (size > min) {
					size -= 1;
					mStorytext.setTextSize(size);
				} else {
					mBtnDel.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.f8_td_down));
					mBtnDel.setEnabled(false);
				}

			}

		});

		btn_sureerr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				error_dialog.dismiss();
				// The error dialog's confirm button closes the screen, as playback cannot
				// continue.
				finish();
				
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Gestures take priority; the default handling runs only when the detector did not consume
		// the event.
		boolean result = mGestureDetector.onTouchEvent(event);
		if (!result) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
			}
			result = super.onTouchEvent(event);
		}

		return result;
	}

	@Override
	protected void onPause() {
		// Saves position and marks paused, so the next play press resumes rather than pauses.
		playedTime = mVideoView.getCurrentPosition();
		mVideoView.pause();
		isPaused = true;
		mPlayBtn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.yinyuebofang_play));
		mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.video_star));
		super.onPause();
	}

	@Override
	protected void onResume() {

		// Icons reflect the actual player state after returning to the screen.
		if (mVideoView.isPlaying()) {

			mPlayBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.yinyuebofang_pause));
			mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.video_pause));
			hideControllerDelay();
		} else {
			mPlayBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.yinyuebofang_play));
			mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.video_star));
			hideControllerDelay();
		}

		// Forces portrait unless landscape full screen was explicitly requested.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onResume();
	}

	/**
	 * 播放中时隐藏控制器
	 */
	private void hideController() {
		// Hides only while playing, so a paused or finished video keeps its controls visible.
		if (mVideoView.isPlaying()) {
			mPlayBtn.setVisibility(View.GONE);
			mControl.setVisibility(View.GONE);
			isControllerShow = false;
		}
	}

	/**
	 * 延迟一段时间后隐藏控制器
	 */
	private void hideControllerDelay() {

		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
	}

	/**
	 * 显示控制器
	 */
	private void showController() {
		mPlayBtn.setVisibility(View.VISIBLE);
		mControl.setVisibility(View.VISIBLE);
		isControllerShow = true;
	}

	private void cancelDelayHide() {
		myHandler.removeMessages(HIDE_CONTROLER);
	}

	private int findAlphaFromSound() {
		// Maps volume to an alpha in 85..204, e.g. 7 of 15 gives 85 + 833/15 = 85 + 55 = 140; 204
		// when no audio manager exists.
		return mAudioManager != null ? 85 + 119 * currentVolume / maxVolume
				: 204;
	}

	private void updateVolume(int index) {
		if (mAudioManager != null) {
			// When silent, the stream is set to 0 but currentVolume still stores index, so the
			// level can be restored on unmute.
			if (isSilent) {
				mAudioManager
						.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index,
						0);
			}
			currentVolume = index;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Landscape: the window goes full screen, the story and title bar hide, and the video and
		// frame fill the display.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mFullBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.video_narrow));
			mScroll.setVisibility(View.GONE);
			barrelativeLayout.setVisibility(View.GONE);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int mSurfaceViewWidth = dm.widthPixels;
			int mSurfaceViewHeight = dm.heightPixels;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			lp.width = mSurfaceViewWidth;
			lp.height = mSurfaceViewHeight;
			android.view.ViewGroup.LayoutParams lp1 = mVideoView
					.getLayoutParams();
			lp1.width = mSurfaceViewWidth;
			lp1.height = mSurfaceViewHeight;
			mVideoView.setLayoutParams(lp1);
			mFram.setLayoutParams(lp);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Clearing the fullscreen flag brings back the status bar in portrait.
			getWindow().setFlags(0,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mFullBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.video_expand));
			mScroll.setVisibility(View.VISIBLE);
			barrelativeLayout.setVisibility(View.VISIBLE);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int mSurfaceViewWidth = dm.widthPixels;
			int mSurfaceViewHeight = dm.heightPixels;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			android.view.ViewGroup.LayoutParams lp1 = mVideoView
					.getLayoutParams();
			lp.width = mSurfaceViewWidth;
			// Back to a 16:9 frame at full width, e.g. 720 px wide gives 405 px high.
			lp.height = mSurfaceViewWidth * 9 / 16;
			lp1.width = mSurfaceViewWidth;
			lp1.height = mSurfaceViewWidth * 9 / 16;
			mVideoView.setLayoutParams(lp1);
			mFram.setLayoutParams(lp);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Holds a display name and path pair.
	 */
	public class MovieInfo {
		String displayName;
		String path;
	}

	/**
	 * Created on the main thread, so its messages run there and may touch views.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case PROGRESS_CHANGED:
				int played = mVideoView.getCurrentPosition();
				seekBar.setProgress(played);

				if (isOnline) {
					int buffered = mVideoView.getBufferPercentage();
					// Buffer percent scaled to the seek range, e.g. 40% of a 200000 ms max gives
					// 80000.
					seekBar.setSecondaryProgress(buffered * seekBar.getMax() / 100);
				} else {
					seekBar.setSecondaryProgress(0);
				}
				played /= 1000;
				int minute = played / 60;
				int hour = minute / 60;
				int second = played % 60;
				minute %= 60;
				playedTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));

				// Reschedules itself, so updates continue until onDestroy removes all messages.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				break;

			case HIDE_CONTROLER:
				hideController();
				break;

			case 1001:
				Carrot_dialog.show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onBackPressed() {
		// In portrait, back stops playback and finishes with result code 150; in requested
		// landscape it only returns to portrait.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			mVideoView.stopPlayback();
			setResult(150);
			finish();
		} else {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mFullBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.video_expand));
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending messages stops the progress loop and delayed hides from touching views
		// after destruction.
		myHandler.removeCallbacksAndMessages(null);
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}
}

/*
 * Plays one video, taken from the "url" intent extra, full screen, showing the "img_url" poster
 * until the view reports it is prepared. firstPlay hands the path over at once; the prepared
 * callback sets the seek bar range and duration text, starts playback and launches a
 * self-reposting handler message that refreshes the played time every 100 ms. Play and pause state
 * is held in the shared flags isStart, isPaused and isComplete. The two play buttons, a long press
 * and the lifecycle callbacks all change these flags. Controls hide after three seconds through a
 * delayed handler message, which user actions cancel or post again, and playback errors open a
 * dialog that closes the activity.
 */
package com.quavevia.fft.ui.course.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.BitterVideoView;
import com.quavevia.fft.widget.NetUtils;

import java.io.IOException;

import org.cj.comm.SharePreferenceUtil;

/**
 * The activity itself is the click listener only for the two Wi-Fi dialog buttons; every other
 * view gets its own anonymous listener.
 */
public class VideoActivity extends Base implements View.OnClickListener{
	private static int position = 0;
	/**
	 * While true, user drags on the seek bar do not seek, and the handler draws the buffered share
	 * as secondary progress; completion sets it false.
	 */
	private boolean isOnline =false;
	private BitterVideoView mVideoView = null;
	private ImageView mVideoImg = null;
	private SeekBar seekBar = null;
	private TextView durationTextView = null;
	private TextView playedTextView = null;
	/**
	 * Handler message codes; HIDE_CONTROLER messages are posted with the TIME delay of 3000 ms and
	 * removed whenever a user action must keep the controls up.
	 */
	private static final int PROGRESS_CHANGED = 0;	
	private static final int HIDE_CONTROLER = 1;	
	private static final int TIME = 3000;	
	private GestureDetector mGestureDetector = null;
	private AudioManager mAudioManager = null;
	private int maxVolume = 0;
	private int currentVolume = 0;
	/**
	 * Starts true; firstPlay clears it when a path exists, because it hides the controls before
	 * preparation.
	 */
	private boolean isControllerShow = true;
	/**
	 * Flipped after each play/pause action, so true means the next toggle will start playback;
	 * onPause and onPrepared set it directly.
	 */
	private boolean isPaused = false;
	private boolean isFullScreen = false;
	private boolean isSilent = false;
	/**
	 * Set by the completion listener and consumed by the next play toggle, which restarts from
	 * position 0 instead of resuming.
	 */
	private boolean isComplete = false;
	/**
	 * True once the path has been handed to the video view, so later toggles act on the player
	 * instead of loading again.
	 */
	private boolean isStart = false;
	/**
	 * Set only in onPrepared; until then a single tap just hides the controls and never shows
	 * them.
	 */
	private boolean isPlay = false;
	private String path="";
	private String img_url="";
	private Button mPlayBtn;
	private LinearLayout mControl;
	private int playedTime;
	private FrameLayout mFram;
	private Dialog wifi_dialog;
	private Dialog error_dialog;
	private Button wifi_ensure;
	private Button wifi_cancle;
	private Button mPlayBtn2;
	private RelativeLayout re_cancle;
	private Button btn_sureerr;
	private TextView text_err;
	private static String TAGNAME = "视频";
	private static String TAG = "VideoActivity";
	@Override
	public void initView(Bundle savedInstanceState) {
		// TAG is static, so this assignment changes the log tag for every later use in the class.
		TAG = TAGNAME;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 加载页面layout
		setContentView(R.layout.video_activity);
		
		// 获取相应名称的对象
		durationTextView = (TextView) findViewById(R.id.duration);
		playedTextView = (TextView) findViewById(R.id.has_played);
		position = -1;
		mVideoView = (BitterVideoView) findViewById(R.id.videoview);
		mVideoImg = (ImageView) findViewById(R.id.videoview_img);
		mPlayBtn = (Button) findViewById(R.id.playbtn);
		mPlayBtn2 = (Button) findViewById(R.id.playbtnn);
		mControl = (LinearLayout)findViewById(R.id.control);
		mFram = (FrameLayout)findViewById(R.id.fragment);
		this.path=getIntent().getStringExtra("url");
		this.img_url=getIntent().getStringExtra("img_url");
		wifi_dialog = new Dialog(VideoActivity.this, R.style.dialog);
		wifi_dialog.setContentView(R.layout.dialog_is_wifi);
		wifi_ensure = (Button) wifi_dialog.findViewById(R.id.dialog_wifi_ensure);
		wifi_cancle = (Button) wifi_dialog.findViewById(R.id.dialog_wifi_cancle);
		// Not cancelable, so only its two buttons can close it.
		wifi_dialog.setCancelable(false);
		wifi_ensure.setOnClickListener(this);
		wifi_cancle.setOnClickListener(this);
		
		error_dialog = new Dialog(VideoActivity.this, R.style.dialog);
		error_dialog.setContentView(R.layout.novalue_dialog);
		btn_sureerr = (Button) error_dialog.findViewById(R.id.novaluebtn_ensure);
		text_err = (TextView)error_dialog.findViewById(R.id.text);
		text_err.setText(getResources().getString(R.string.err));
		error_dialog.setCanceledOnTouchOutside(false);
		// Like the Wi-Fi dialog, this one closes only through its button, which also finishes the
		// activity.
		error_dialog.setCancelable(false);
		//实例化AudioManager对象
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		
		//获取最大音量
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		//获取当前音量
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		re_cancle=(RelativeLayout)findViewById(R.id.newleft);
		re_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//获取分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// 获取屏幕分辨率并修改视频控件的宽高
		int mSurfaceViewWidth = dm.widthPixels;
		int mSurfaceViewHeight = dm.heightPixels;
		// The FILL_PARENT values are overwritten just below with the display's pixel size, so the
		// frame gets an explicit width and height.
		LinearLayout.LayoutParams  lp=new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		lp.width = mSurfaceViewWidth;
		lp.height = mSurfaceViewHeight;
		// The video view is stretched to the full display size, with no aspect-ratio correction.
		ViewGroup.LayoutParams lp1 = mVideoView.getLayoutParams();
		lp1.width = mSurfaceViewWidth;
		lp1.height = mSurfaceViewHeight;
		mVideoView.setLayoutParams(lp1);
		mFram.setLayoutParams(lp);			
		// The listeners are registered here, before firstPlay hands over the path, so the prepared
		// callback that starts playback is in place when loading begins.
		initData();
		if(!img_url.equals("")){
			ImageLoader.getInstance().displayImage(img_url, mVideoImg);
		}
		firstPlay();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.dialog_wifi_cancle:
			wifi_dialog.cancel();
			break;
		case R.id.dialog_wifi_ensure:
			wifi_dialog.cancel();
			try {
				// Stores consent, so later clicks on mPlayBtn from a non-Wi-Fi network skip this
				// dialog and call showVideo directly.
				SharePreferenceUtil.get().set("is_check_net_see_video", true);
				showVideo();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * A three-way toggle. After completion it rewinds and plays, when paused it resumes, and
	 * otherwise it pauses; before any load it hands the path to the view instead. Pausing leaves
	 * the hide timer cancelled, so the controls stay visible.
	 */
	public void showVideo(){
		cancelDelayHide();
		if (isStart) {
			if(isComplete){
				isComplete=false;
				isPaused = true; // flipped to false below: the video plays again
				mVideoView.seekTo(0);
				mVideoView.start();
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_pause));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause));
				hideControllerDelay();
			}else if (isPaused) {
				mVideoView.start();
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_pause));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause));
				hideControllerDelay();
			}else{
				mVideoView.pause();
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_play));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_star));
			}
		}else{
			if(path.equals("")){
				showToast("视频路径为空");
				return;
			}else{
				mVideoView.setVideoPath(path);
				isStart=true;
			}
		}
		// This flips the flag for every branch. On a first load it becomes true, but onPrepared
		// later resets it to false when playback starts.
		isPaused = !isPaused?true:false;
	}
	
	/**
	 * Loads without any network check and hides the controls at once. With an empty path, only a
	 * toast is shown and isStart stays false, so the next toggle tries to load again.
	 */
	private void firstPlay(){
		if(path.equals("")){
			showToast("视频路径为空");
		}else{
			mVideoView.setVideoPath(path);
			isStart=true;
			mPlayBtn.setVisibility(View.GONE);
			mControl.setVisibility(View.GONE);
			re_cancle.setVisibility(View.GONE);
			isControllerShow=false;
		}
	}
	
	public void initData() {
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// On Wi-Fi, or after stored consent, playback toggles at once; otherwise the
				// confirmation dialog decides whether onClick calls showVideo.
				boolean isWifi=NetUtils.isWifi(VideoActivity.this);
				if(isWifi){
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
		// Repeats the toggle logic of showVideo but skips the Wi-Fi check and confirmation.
		mPlayBtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				cancelDelayHide();
				if (isStart) {
					if(isComplete){
						isComplete=false;
						isPaused = true; // flipped to false below: the video plays again
						mVideoView.seekTo(0);
						mVideoView.start();
						mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_pause));
						mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause));
						hideControllerDelay();
					}else if (isPaused) {
						mVideoView.start();
						mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_pause));
						mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause));
						hideControllerDelay();
					}else{
						mVideoView.pause();
						mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_play));
						mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_star));
					}
				}else{
					if(path.equals("")){
						showToast("视频路径为空");
						return;
					}else{
						mVideoView.setVideoPath(path);
						isStart=true;
					}
				}
				isPaused = !isPaused?true:false;				
			}
		});

		
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				// Only user drags seek. The handler's own setProgress calls therefore never feed
				// back into seekTo, and because the bar's max is the duration, progress is already
				// in milliseconds.
				if(fromUser){
					if(!isOnline){
						mVideoView.seekTo(progress);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// Removes any pending hide while the thumb is dragged, then schedules a fresh
				// three-second hide when the drag ends.
				myHandler.removeMessages(HIDE_CONTROLER);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
			}

		});

		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {

					// 双击切换全屏标志
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Only the flag changes here; when the controls are up, showController
						// keeps them visible.
						isFullScreen = !isFullScreen;
						Log.d(TAG, "onDoubleTap");
						if(isControllerShow){
							showController();
						}							
						return true;
					}

					// 单次点下，显示控制条，否则隐藏
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// Once playing, a tap shows the controls with a delayed hide, or hides
						// them at once if they are up. Before preparation it only calls
						// hideController, which does nothing unless the view is playing.
						if(isStart){
							if(isPlay){
								if(!isControllerShow){
									showController();
									hideControllerDelay();
								}else{
									cancelDelayHide();
									hideController();
								}
							}else{
								cancelDelayHide();
								hideController();
							}
						}
						return true;
					}

					// 长按，控制暂停或播放
					@Override
					public void onLongPress(MotionEvent e) {
						// Toggles the player directly without checking isStart or isComplete;
						// pausing shows the controls with no hide timer, and resuming schedules a
						// hide.
						if (isPaused) {
							mVideoView.start();
							mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_pause));
							mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause));
							cancelDelayHide();
							hideControllerDelay();
						} else {
							mVideoView.pause();
							mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_play));
							mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_star));
							cancelDelayHide();
							showController();
						}

						isPaused = !isPaused;
					}
				});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// 当prepare完成后，该方法触发，在这里我们播放视频
				isFullScreen = false;
				// The controls are shown here only if they were visible, and hideController below
				// hides them again once start has taken effect.
				if(isControllerShow){
					showController();
				}

				// 获取总时间，设置总时间，开始刷新进度
				int duration = mVideoView.getDuration();
				Log.d("onCompletion", duration+"");
				seekBar.setMax(duration);

				duration = duration / 1000;
				int minute = duration / 60;
				int hour = minute / 60;
				int second = duration % 60;
				minute %= 60;
				durationTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				isPlay=true;
				isPaused = false;
				mVideoImg.setVisibility(View.GONE);
				mVideoView.start();
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_pause));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause));
				hideController();
				// This is the only direct send; the message then reposts itself every 100 ms.
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}

		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isOnline=false;
				// Pauses and shows play icons without resetting the bar; the next play toggle sees
				// isComplete and seeks to 0 first.
				isComplete=true;
				mVideoView.pause();
				seekBar.setSecondaryProgress(0);
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_play));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_star));
			}
		});


		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Every error opens the dialog, whose only button finishes the activity.
				error_dialog.show();
				return false;
			}
		});
		
		btn_sureerr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				error_dialog.dismiss();
				finish();
				return;
			}
		});
	}

	
	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:				
				// Position and bar share millisecond units because the bar's max was set from
				// getDuration.
				int played = mVideoView.getCurrentPosition();
				seekBar.setProgress(played);
				if(isOnline){
					int buffered = mVideoView.getBufferPercentage();
					// The buffer percentage (0–100) is scaled to the bar's millisecond range,
					// multiplying before dividing. With max 600000 and buffered 40 the result is 240000.
					// The product stays within int range while max is below about 21.4 million.
					seekBar.setSecondaryProgress(seekBar.getMax()*buffered/100);
				}else{
					seekBar.setSecondaryProgress(0);
				}

				// Same conversion as the duration text: 61500 ms gives 61 s, minute 1, hour 0,
				// second 1, shown as "00:01:01".
				played = played/1000;
				int minute = played / 60;
				int hour = minute / 60;
				int second = played % 60;
				minute %= 60;
				playedTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				
				// The message re-posts itself, so the single send in onPrepared keeps the bar and
				// played time refreshing every 100 ms until onDestroy removes it.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				break;
				
			case HIDE_CONTROLER:
				// Runs TIME ms after a hideControllerDelay call unless cancelDelayHide removed it;
				// it has no effect while the video is paused.
				hideController();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the gesture detector first, and the activity's default handling is used
		// only when no gesture consumed the event.
		boolean result = mGestureDetector.onTouchEvent(event);

		if (!result) {
			event.getAction();
			result = super.onTouchEvent(event);
		}

		return result;
	}

	@Override
	protected void onPause() {
		// Pausing here and setting isPaused means the next play toggle resumes playback, with the
		// play icons shown to match.
		playedTime = mVideoView.getCurrentPosition();
		mVideoView.pause();
		isPaused = true;
		mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_play));
		mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_star));
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The icons follow the player's real state, and a hide is scheduled in both cases, though
		// it only takes effect while playing.
		if (mVideoView.isPlaying()) {
			mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_pause));
			mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause));
			hideControllerDelay();
		} else {
			mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_play));
			mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_star));
			hideControllerDelay();
		}
		// Landscape is requested only when it is not already the requested orientation.
		if(this.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	/**
	 * Does nothing while the video is paused or unprepared, so the controls stay on screen
	 * whenever playback is stopped.
	 */
	private void hideController() {
		if (mVideoView.isPlaying()) {
			mPlayBtn.setVisibility(View.GONE);
			mControl.setVisibility(View.GONE);
			re_cancle.setVisibility(View.GONE);
			isControllerShow = false;
		}
	}

	private void hideControllerDelay() {
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
	}

	private void showController() {
		mPlayBtn.setVisibility(View.VISIBLE);
		mControl.setVisibility(View.VISIBLE);
		re_cancle.setVisibility(View.VISIBLE);
		isControllerShow = true;
	}

	private void cancelDelayHide() {
		myHandler.removeMessages(HIDE_CONTROLER);
	}

	/**
	 * Maps the current volume onto 85 to 204, where 204 is also the default. For example, volume 7
	 * of 15 gives 7*119/15 = 55 by integer division, plus 85, which is 140.
	 */
	private int findAlphaFromSound() {
		int alpha = 170 + 34;
		if(mAudioManager!=null){
			alpha = currentVolume * 119/ maxVolume + 85 ;
		}		
		return alpha;
	}

	/**
	 * While silent the stream is set to 0, but currentVolume still records the requested index.
	 */
	private void updateVolume(int index) {
		if (mAudioManager != null) {
			if (isSilent)
				mAudioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC, 0, 0);
			else
				mAudioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC, index, 0);
			currentVolume = index;
		}
	}

	@Override
	public void onBackPressed() {
		if (mVideoView != null) {
			// Playback is stopped before finish so the back key does not run the default handling.
			mVideoView.stopPlayback();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing all messages ends the self-reposting progress loop and any pending hide, so
		// neither touches the views after destruction.
		myHandler.removeCallbacksAndMessages(null);
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}
}

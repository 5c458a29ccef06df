/*
 * Plays a course's lesson videos with a text panel and a horizontal list of entries beneath them.
 * initView reads the course extras, builds three dialogs and sends the course request. When the
 * response arrives it fills the list and loads the first entry's poster, video path, title and
 * text; initData then attaches the listeners. Picking an entry resets the player to it, and the
 * play buttons, long press and wifi dialog load, start and pause it through the shared isStart,
 * isPaused and isComplete flags, which onPrepared and onCompletion also set. A Handler refreshes
 * the seek bar every 100 ms, hides the controls three seconds after playback actions and shows the
 * reward dialog, and orientation changes switch between a 16:9 frame and full screen.
 */
package com.quavevia.fft.ui.course.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.quavevia.fft.bean.CourseWord;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.ReadExpresionReq;
import com.quavevia.fft.http.protocol.response.ReadExpresionResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.course.adapter.ReadDetailAdapter;
import com.quavevia.fft.widget.BitterVideoView;
import com.quavevia.fft.widget.HorizontalListView;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.NetUtils;
import com.quavevia.fft.widget.Utility;
import com.quavevia.fft.widget.ZoomTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cj.BaseFragmentActivity;
import org.cj.comm.SharePreferenceUtil;

/**
 * The activity is the click listener only for the two wifi dialog buttons; every other view gets
 * an anonymous listener in initData.
 */
public class WordComprehenActivity extends Base implements OnClickListener{

	/**
	 * Message codes for myHandler: PROGRESS_CHANGED drives the repeating seek bar refresh and
	 * HIDE_CONTROLER hides the controls; TIME is the 3000 ms delay before that hide.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1;
	private static final int TIME = 3 * 1000;
	private Uri videoListUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Static, so it is shared by every instance of the activity; initView resets it to -1.
	 */
	private static int position;
	private BitterVideoView mVideoView = null;
	private ImageView mVideoImg = null;
	private Button mPlayBtn = null;
	private Button mPlayBtn2 = null;
	private Button mFullBtn = null;
	private SeekBar seekBar = null;
	private TextView durationTextView = null;
	private TextView playedTextView = null;
	private TextView mCoursename = null;
	private ImageView mImg = null;
	private ImageView mImage = null;
	private TextView mStoryname = null;
	private TextView mStorytext = null;
	private ScrollView mScroll = null;
	private LinearLayout mControl = null;
	private LinearLayout barrelativeLayout = null;
	private GestureDetector mGestureDetector = null;
	private static String TAGNAME = "字理";
	private static String TAG = "WordComprehenActivity";
	private static boolean backFromAD = false;
	private boolean isOnline = false;
	private boolean isChangedVideo = false;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int controlHeight = 0;
	/**
	 * Volume state read by findAlphaFromSound and written by updateVolume; both methods do nothing
	 * with it while mAudioManager is null.
	 */
	private AudioManager mAudioManager = null;
	private int maxVolume = 0;
	private int currentVolume = 0;
	/**
	 * isControllerShow mirrors what showController and hideController set; isStart means a path
	 * has been handed to the video view; isComplete makes the next play restart from 0; isPlay
	 * turns true once a video is prepared.
	 */
	private boolean isControllerShow = true;
	private boolean isPaused = false;
	private boolean isFullScreen = false;
	private boolean isSilent = false;
	private boolean isSoundShow = false;
	private boolean isComplete = false;
	private boolean isStart = false;
	private boolean isPlay = false;
	private int playedTime;
	/**
	 * Stays empty until the response or an entry pick supplies a URL; while empty, the play paths
	 * show a toast and load nothing.
	 */
	private String path = "";
	private long mediaLength = 0;
	private long readSize = 0;
	private String title = "";
	private String text = "";
	private ReadDetailAdapter mwordadapter;
	private HorizontalListView mHorizontalListView;
	private LinearLayout mLayout;
	private FrameLayout mFram;
	private Button mBtnAdd;
	private Button mBtnDel;
	/**
	 * Text sizes passed to setTextSize. initView replaces these defaults from dimension resources,
	 * and the zoom buttons move size by 1 between min and max.
	 */
	private float min = 13;
	private float size = 16;
	private float max = 25;
	/**
	 * Both image configurations are built in initView and differ only in corner radius: 10 for
	 * options, 0 for option.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions option;
	private Dialog wifi_dialog;
	private Dialog Carrot_dialog;

	private Button wifi_ensure;
	private Button wifi_cancle;
	private Button btn_sure;
	private Button btn_sureerr;
	private TextView text_des;
	private TextView text_tle;
	private TextView text_err;
	private Dialog error_dialog;
	/**
	 * Replaced by the response's item; a non-empty value from it triggers the reward dialog.
	 */
	private CarrotChangeItem Item;
	
	private String course_id;
	private String course_name;
	private String img;
	/**
	 * One list instance shared with the adapter; indices from item clicks index straight into it.
	 */
	private List<CourseWord> mwordlist;
	/**
	 * Runs the whole setup in order: content view, view lookups, dialogs, the course request,
	 * layout sizing, then initData. The request is asynchronous, so the list and text stay empty
	 * until onParse runs.
	 */
	@Override
	@SuppressLint("ResourceAsColor")
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		// Keeps the screen on while this window is shown, so the display does not time out during
		// playback.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_word_comprehen);
		setTitle(getIntent().getExtras().getString("title"));
		
		// Dividing a pixel dimension by the density from Config gives a density-independent value;
		// for example, 48 px at density 3 gives 16.
		min = getResources().getDimensionPixelSize(R.dimen.text_little) / Config.get().getDENSITY();
		size = getResources().getDimensionPixelSize(R.dimen.text_lv1) / Config.get().getDENSITY();
		max = getResources().getDimensionPixelSize(R.dimen.text_lv9) / Config.get().getDENSITY();
		
		
		Intent intent = getIntent();
		// The extras bundle is dereferenced directly for each key, so the launching intent must
		// carry extras.
		course_id = intent.getExtras().getString("course_id");
		img = intent.getExtras().getString("course_img");
		course_name = intent.getExtras().getString("course_name");

		durationTextView = (TextView) findViewById(R.id.duration);
		playedTextView = (TextView) findViewById(R.id.has_played);
		
		position = -1;
		mVideoView = (BitterVideoView) findViewById(R.id.videoview);
		mVideoImg = (ImageView) findViewById(R.id.videoview_img);
		mPlayBtn = (Button) findViewById(R.id.playbtn);
		mPlayBtn2 = (Button) findViewById(R.id.playbtnn);
		mControl = (LinearLayout) findViewById(R.id.control);
		mFram = (FrameLayout) findViewById(R.id.fragment);
		mFullBtn = (Button) findViewById(R.id.playbtn1);
		barrelativeLayout  = (LinearLayout)findViewById(R.id.title_bar);
		
		mScroll = (ScrollView) findViewById(R.id.text_scroll);
		mImage = (ImageView) findViewById(R.id.text_line);
		mImg = (ImageView) findViewById(R.id.text_course_img);
		mCoursename = (TextView) findViewById(R.id.text_course_name);
		mStoryname = (TextView) findViewById(R.id.text_name);
		mStorytext = (TextView) findViewById(R.id.text_content);
		
		barrelativeLayout = (LinearLayout) findViewById(R.id.title_bar);
		mLayout = (LinearLayout) findViewById(R.id.text_layout);
		mHorizontalListView = (HorizontalListView) findViewById(R.id.text_horlist);
		mwordlist = new ArrayList<CourseWord>();
		// The adapter gets the application context and the same list object the click handler
		// reads from.
		mwordadapter = new ReadDetailAdapter(getApplicationContext(),mwordlist);
		mHorizontalListView.setAdapter(mwordadapter);
		mBtnAdd = (Button) findViewById(R.id.ctext_add);
		mBtnDel = (Button) findViewById(R.id.ctext_del);
		new ZoomTextView(mStorytext, 0.5f);
		
		
		mCoursename.setText(course_name);
		ImageLoader.getInstance().displayImage(img, mImg,options);
		
		// Placeholder until onParse stores the response's item.
		Item = new CarrotChangeItem();
		// Reward dialog: it cannot be cancelled by back or by an outside touch, so btn_sure is the
		// only way to dismiss it.
		Carrot_dialog = new Dialog(this, R.style.dialog);
		Carrot_dialog.setContentView(R.layout.uploaddialog);
		Carrot_dialog.setCanceledOnTouchOutside(false);
		text_des = (TextView) Carrot_dialog.findViewById(R.id.comet);
		text_tle = (TextView) Carrot_dialog.findViewById(R.id.title);
		btn_sure = (Button) Carrot_dialog.findViewById(R.id.btn_ensure);
		Carrot_dialog.setCancelable(false);

		// Shown when the first play button is pressed off wifi before the user has agreed to play
		// anyway; both its buttons are handled in onClick.
		wifi_dialog = new Dialog(this, R.style.dialog);
		wifi_dialog.setContentView(R.layout.dialog_is_wifi);
		wifi_ensure = (Button) wifi_dialog
				.findViewById(R.id.dialog_wifi_ensure);
		wifi_cancle = (Button) wifi_dialog
				.findViewById(R.id.dialog_wifi_cancle);
		wifi_dialog.setCancelable(false);
		wifi_ensure.setOnClickListener(this);
		wifi_cancle.setOnClickListener(this);
		
		// Shown by the video view's error listener; it cannot be cancelled, so btn_sureerr is the
		// only way to close it.
		error_dialog = new Dialog(this, R.style.dialog);
		error_dialog.setContentView(R.layout.novalue_dialog);
		btn_sureerr = (Button) error_dialog.findViewById(R.id.novaluebtn_ensure);
		text_err = (TextView)error_dialog.findViewById(R.id.text);
		text_err.setText(getResources().getString(R.string.err));
		error_dialog.setCanceledOnTouchOutside(false);
		error_dialog.setCancelable(false);

		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.touxiang) // resource or drawable
		.showImageForEmptyUri(R.drawable.touxiang) // resource or drawable
		.showImageOnFail(R.drawable.touxiang) // resource or drawable
		.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
		.build();
		
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang) // resource or drawable
				.showImageForEmptyUri(R.drawable.touxiang) // resource or drawable
				.showImageOnFail(R.drawable.touxiang) // resource or drawable
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		
		// The MD5 digest covers session, C_S, a fixed string, course id and the random key in that
		// order, and the request carries the same session, course id, C_S and key next to it.
		long r_key = Config.get().getRandom();
		String checksum = Md5.get32MD5(Config.get().getSession()
				+ Config.get().getC_S() + "app.example" + course_id
				+ r_key);
		
		ReadExpresionReq req = new ReadExpresionReq(Config.get().getSession(), course_id, Config.get().getC_S() + "", r_key + "", checksum);
		execute(req, new BaseFragmentActivity.AsyncResponesHandler(){

			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
					// A response carrying rc="100" only clears the stored state through Config and
					// fills nothing on screen.
					if (content.contains("rc=\"100\"")) {
						Config.get().clearState(WordComprehenActivity.this);
					} else {	
						// Only the first entry seeds the player and text panel; the whole list
						// feeds the horizontal list.
						ReadExpresionResp resp = new ReadExpresionResp();
						resp.parseResponseData(content);
						
						// The poster is made visible before loading, and the image is requested
						// only when the entry's poster URL is non-empty.
						mVideoImg.setVisibility(View.VISIBLE);
						if(!"".equals(resp.getList().get(0).getVideo_img())){
						ImageLoader.getInstance().displayImage(resp.getList().get(0).getVideo_img(), mVideoImg);}
						path = resp.getList().get(0).getVideo_url();
						title = resp.getList().get(0).getTitle();
						text = resp.getList().get(0).getText();
						mwordlist.addAll(resp.getList());
						mStoryname.setText(title);
						// The text holds a literal backslash-r backslash-n sequence, which is
						// turned into a real line break before display.
						mStorytext.setText(text.replace("\\r\\n", "\r\n"));
						mwordadapter.setList(mwordlist);
						mwordadapter.notifyDataSetChanged();
							
						Item = resp.getItem();
						
						// A non-empty value fills the dialog's title from the cause and its text
						// from a string resource plus the value.
						if (!Item.getValue().equals("")) {
							text_tle.setText(resp.getItem().getCause());
							text_des.setText(getResources().getString(R.string.carrotad) + Item.getValue());
							// The dialog is shown through myHandler's case 1001 rather than by
							// calling show here.
							myHandler.sendEmptyMessage(1001);
						
						}
						
					}
			}
			
		}, R.string.wait);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LayoutParams lp1 = mLayout.getLayoutParams();
		int width = dm.widthPixels;
		// Fits four and a half tiles across the width after five 10 dp gaps. Example: 1080 px wide
		// at density 3 gives (1080 - 150) / 4.5 = 206, then height 206 * 3 / 4 + 63 = 217.
		int w=(int) ((width - Utility.dip2px(this, 10) * 5)/4.5);
		lp1.height = w*3/4 + Utility.dip2px(this, 21);
		mLayout.setLayoutParams(lp1);

		LayoutParams lp = mFram.getLayoutParams();
		// Sizes the video frame to 16:9 of the configured screen width; for example, 1080 gives
		// 1080 * 9 / 16 = 607.
		lp.width = Config.get().getSCREEN_WIDTH();
		lp.height = Config.get().getSCREEN_WIDTH() * 9 / 16;
		mFram.setLayoutParams(lp);
		
		// Listeners are attached after the views and dialogs above exist, because initData reads
		// them.
		initData();
	}

	@Override
	public void onClick(View v) {
		// Cancel only closes the dialog. Ensure also stores is_check_net_see_video, so later
		// off-wifi presses of the first button skip the dialog, and then plays.
		switch (v.getId()) {
		case R.id.dialog_wifi_cancle:
			wifi_dialog.cancel();
			break;
		case R.id.dialog_wifi_ensure:
			wifi_dialog.cancel();
			try {
				// 记录一下选中继续观看
				SharePreferenceUtil.get().set("is_check_net_see_video", true);
				showVideo();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Toggles playback. Trace from a fresh entry: the first call loads the path and flips isPaused
	 * to true, and onPrepared clears it and starts. The next call pauses and flips isPaused to
	 * true, and the one after resumes and flips it back to false.
	 */
	public void showVideo() {
		cancelDelayHide();
		if (isStart) {
			if (isComplete) {
				isComplete = false;
				isPaused = true; // flipped to false below: the video plays again
				mVideoView.seekTo(0);
				mVideoView.start();
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_pause));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause));

				hideControllerDelay();
			} else if (isPaused) {
				mVideoView.start();
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_pause));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause));

				hideControllerDelay();
			} else {
				mVideoView.pause();
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_play));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_star));
			}
		} else {
			// Returning here leaves isStart and isPaused unchanged, so a later call with a path
			// behaves like the first load.
			if(path.equals("")){
				showToast("视频路径为空");
				return;
			}
			// Loading only hands the path over; playback begins in onPrepared. The background
			// alpha goes to 0 and the poster is hidden so the video surface shows.
			mVideoView.setVideoPath(path);
			mVideoView.getBackground().setAlpha(0);
			mVideoImg.setVisibility(View.GONE);
			isStart = true;
		}
		// isPaused flips on every call that gets past the empty-path check, including the call
		// that first loads the video; onPrepared clears it again, as playback starts there.
		isPaused = (!isPaused) ? true : false;
	}
	/**
	 * Attaches every listener and callback; the video view callbacks set the same flags the
	 * buttons read.
	 */
	public void initData() {
		mHorizontalListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// Stopping playback and clearing isStart means the next play press reloads from
				// the newly chosen entry's path.
				mVideoView.seekTo(0);
				mVideoView.stopPlayback();
				isStart = false;
				isPlay = false;
				isComplete = false;
				path = mwordlist.get(index).getVideo_url();
				mStoryname.setText(mwordlist.get(index).getTitle());
				mStorytext.setText(mwordlist.get(index).getText().replace("\\r\\n", "\r\n"));
				
				// The adapter is told the selected index before the redraw.
				mwordadapter.setPos(index);
				mwordadapter.notifyDataSetChanged();
				
				// The poster comes back while no video is loaded, and the controls show with play
				// icons.
				mVideoImg.setVisibility(View.VISIBLE);
				if(!mwordlist.get(index).getVideo_img().equals("")){
				ImageLoader.getInstance().displayImage(mwordlist.get(index).getVideo_img(), mVideoImg);}
				showController();
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_play));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_star));
				
			}
		});
		mPlayBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Off wifi, playback goes ahead only if the stored preference was set through the
				// wifi dialog; otherwise the dialog asks first.
				boolean flag = NetUtils.isWifi(WordComprehenActivity.this);
				if(flag){
					showVideo();
				}else{
					if (SharePreferenceUtil.get().getBoolean("is_check_net_see_video")) {
						showVideo();
					}else{
						wifi_dialog.show();
					}
				}
			}
		});

		mPlayBtn2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same toggle as showVideo, reached without the network check that the first
				// button applies.
				cancelDelayHide();
				if (isStart) {
					if (isComplete) {
						isComplete = false;
						isPaused = true; // flipped to false below: the video plays again
						mVideoView.seekTo(0);
						mVideoView.start();
						mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_pause));
						mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause));

						hideControllerDelay();
					} else if (isPaused) {
						mVideoView.start();
						mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_pause));
						mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause));

						hideControllerDelay();
					} else {
						mVideoView.pause();
						mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_play));
						mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_star));
					}
				} else {
					if(path.equals("")){
						showToast("视频路径为空");
						return;
					}
					mVideoView.setVideoPath(path);
					mVideoView.getBackground().setAlpha(0);
					mVideoImg.setVisibility(View.GONE);
					isStart = true;
				}
				isPaused = (!isPaused) ? true : false;
			}
		});

		mFullBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Flips the requested orientation; the layout changes themselves happen in
				// onConfigurationChanged.
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					WordComprehenActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

					WordComprehenActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean formUser) {
				// Only drags by the user seek, and only while isOnline is false; progress set by
				// the handler is ignored here.
				if (formUser) {
					if (!isOnline) {
						mVideoView.seekTo(progress);
					}
				}
			}

			// Removing pending hides keeps the controls visible while the thumb is held; releasing
			// it schedules a new hide three seconds later.
			public void onStartTrackingTouch(SeekBar seekbar) {
				myHandler.removeMessages(HIDE_CONTROLER);
			}

			public void onStopTrackingTouch(SeekBar seekbar) {
				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
			}

		});
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Carrot_dialog.dismiss();
			}
		});

		mGestureDetector = new GestureDetector(
				new SimpleOnGestureListener(){
					
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Flips isFullScreen and, if the controls are already visible, shows them
						// again; orientation is not changed here.
						isFullScreen = !isFullScreen;
						Log.d(TAG, "onDoubleTap");
						if (isControllerShow) {
							showController();
						}
						return true;

					}

					public boolean onSingleTapConfirmed(MotionEvent e) {
						// Taps do nothing before a video is loaded. While playing they toggle the
						// controls, and a shown controller hides again after three seconds.
						if (isStart) {
							if (isPlay) {
								if (!isControllerShow) {
									showController();
									hideControllerDelay();
								} else {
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
					
					public void onLongPress(MotionEvent e) {
						
						// Toggles pause and play like the play buttons but without the completion
						// case. Pausing keeps the controls on screen, and resuming schedules their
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
						isPaused = (!isPaused) ? true : false;
					}
				});

		mVideoView.setOnPreparedListener(new OnPreparedListener() {
			// Runs once the loaded video is ready, resets the flags and starts playback.
			public void onPrepared(MediaPlayer mp) {
				isFullScreen = false;
				if (isControllerShow) {
					showController();
				}
				// Duration is in ms. Example: 3725000 ms gives 3725 s, minute 62, hour 1, second
				// 5, then minute 2, shown as 01:02:05.
				int duration = mVideoView.getDuration();
				Log.d("onCompletion", "" + duration);
				// The seek bar range is the duration in ms, so getCurrentPosition values map onto
				// it directly.
				seekBar.setMax(duration);
				duration /= 1000;
				int minute = duration / 60;
				int hour = minute / 60;
				int second = duration % 60;
				minute %= 60;
				isPlay = true;
				// Cleared because playback starts a few lines below; the next play press then
				// pauses.
				isPaused = false;
				durationTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				mVideoImg.setVisibility(View.GONE);
				mVideoView.start();
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_pause));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause));

				hideControllerDelay();
				// Starts the 100 ms progress refresh loop in myHandler.
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}

		});

		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				// isComplete makes the next play press seek to 0 and start again instead of
				// resuming.
				isOnline = false;
				isComplete = true;
				mVideoView.pause();
				seekBar.setSecondaryProgress(0);
				mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_play));
				mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_star));
			}
		});
		mVideoView.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Shows the error dialog and returns false, so the error is not reported as
				// handled.
				error_dialog.show();
				return false;
			}
		});
		mBtnAdd.setOnClickListener(new OnClickListener() {
		   		
					@Override
			    public void onClick(View v) {
						// Trace with size 24 and max 25: one press gives 25, and the next press
						// disables the button and shows its disabled icon. Each press re-enables
						// the shrink button.
						mBtnDel.setEnabled(true);
						mBtnDel.setBackgroundDrawable(getResources().getDrawable(R.drawable.f8_td_downnor));
			    		if(size<max){
			    		 size ++;
			    		 mStorytext.setTextSize(size);
			    		} else{
			    			mBtnAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.f8_ta_down));
			    			mBtnAdd.setEnabled(false);
			    		}
			    		
					    
					    }
					});
		mBtnDel.setOnClickListener(new OnClickListener() {
						
			
					@Override
			    public void onClick(View v) {
						// Mirrors the grow button: size drops by 1 while above min, and a press at
						// min disables this button.
						mBtnAdd.setEnabled(true);
						mBtnAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.f8_ta_downnor));
					   if(size>min){
					     size --;
					     mStorytext.setTextSize(size);
					   }else{
						   mBtnDel.setBackgroundDrawable(getResources().getDrawable(R.drawable.f8_td_down));
						   mBtnDel.setEnabled(false);
					   }
					   
			    }
			});

		btn_sureerr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				error_dialog.dismiss();
			}
		});
		
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the gesture detector first; the activity's default handling runs only when
		// the detector did not consume the event.
		boolean result = mGestureDetector.onTouchEvent(event);
		if (!result) {
			event.getAction();
			result = super.onTouchEvent(event);
		}
		return result;
	}

	protected void onPause() {
		// Pauses and marks isPaused, so a later play press resumes through start() instead of
		// pausing again.
		playedTime = mVideoView.getCurrentPosition();
		mVideoView.pause();
		isPaused = true;
		mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_play));
		mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_star));

		super.onPause();
	}

	protected void onResume() {
		// Resets the button icons to match the real player state and schedules a hide. Unless
		// landscape was requested, the activity is forced to portrait.
		if (mVideoView.isPlaying()) {
			mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_pause));
			mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_pause));

			hideControllerDelay();
		} else {
			mPlayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinyuebofang_play));
			mPlayBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_star));

			hideControllerDelay();
		}
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	private void hideController() {
		// Hides only while playing, so a paused or finished video keeps its controls; the second
		// play button is never hidden.
		if (mVideoView.isPlaying()) {
			mPlayBtn.setVisibility(View.GONE);
			mControl.setVisibility(View.GONE);
			isControllerShow = false;
		}
	}

	private void hideControllerDelay() {
		// Each call queues another delayed hide; cancelDelayHide removes all of them at once.
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
	}

	private void showController() {
		mPlayBtn.setVisibility(View.VISIBLE);
		mControl.setVisibility(View.VISIBLE);
		isControllerShow = true;
	}

	private void cancelDelayHide() {
		myHandler.removeMessages(HIDE_CONTROLER);
	}

	

	/**
	 * Maps volume onto an alpha from 85 to 204: 85 + 119 * current / max. Example: volume 5 of 15
	 * gives 85 + 39 = 124. Without an AudioManager it returns 204.
	 */
	private int findAlphaFromSound() {
		if (mAudioManager != null) {
			return (85 + (119 * currentVolume / maxVolume));
		}
		return 204;
	}

	private void updateVolume(int index) {
		// With isSilent the stream is set to 0, but currentVolume still records the requested
		// index.
		if (mAudioManager != null) {
			if (isSilent) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index,
						0);
			}
			currentVolume = index;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape sets the fullscreen window flag, hides the title bar, text scroll and divider
		// image, and sizes the frame and video to the full display metrics.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
			mFullBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_narrow));

			barrelativeLayout.setVisibility(View.GONE);
			mScroll.setVisibility(View.GONE);
			mImage.setVisibility(View.GONE);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			final int mSurfaceViewWidth = dm.widthPixels;
			final int mSurfaceViewHeight = dm.heightPixels;
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			lp.width = mSurfaceViewWidth;
			lp.height = mSurfaceViewHeight;
			final LayoutParams lp1 = mVideoView.getLayoutParams();
			lp1.width = mSurfaceViewWidth;
			lp1.height = mSurfaceViewHeight;
			mVideoView.setLayoutParams(lp1);
			mFram.setLayoutParams(lp);

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait clears fullscreen, shows the hidden views again and restores a 16:9 frame;
			// for example, 1080 wide gives 607 high.
			getWindow().setFlags(0,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mFullBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_expand));

			barrelativeLayout.setVisibility(View.VISIBLE);
			mScroll.setVisibility(View.VISIBLE);
			mImage.setVisibility(View.VISIBLE);
			final DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			final int mSurfaceViewWidth = dm.widthPixels;
			final int mSurfaceViewHeight = dm.heightPixels;
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			final LayoutParams lp1 = mVideoView.getLayoutParams();
			lp.width = mSurfaceViewWidth;
			lp.height = mSurfaceViewWidth * 9 / 16;
			lp1.width = mSurfaceViewWidth;
			lp1.height = mSurfaceViewWidth * 9 / 16;
			mVideoView.setLayoutParams(lp1);
			mFram.setLayoutParams(lp);
		}
		super.onConfigurationChanged(newConfig);
	}

	Handler myHandler = new Handler() {

		// Serves three messages: the repeating progress refresh, the delayed controller hide, and
		// code 1001, which shows the reward dialog.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case PROGRESS_CHANGED:

				// Current position in ms feeds the seek bar directly; the same value in seconds is
				// split into hours, minutes and seconds as in onPrepared.
				int played = mVideoView.getCurrentPosition();
				seekBar.setProgress(played);

				if (isOnline) {
					int buffered = mVideoView.getBufferPercentage();
					// Scales the buffered percentage to the seek bar range. Example: 40% of 200000
					// gives 80000. buffered * max stays within int only for durations up to 21474836 ms.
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
				// Reschedules itself, so the refresh runs every 100 ms until onDestroy clears
				// myHandler's messages.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				break;

			case HIDE_CONTROLER:
				hideController();
				break;
			case 1001:
				Carrot_dialog.show();
			}
			super.handleMessage(msg);
		}

	};
	
	public void onBackPressed() {
		// Unless landscape was requested, back stops the video and finishes with result code 150;
		// otherwise it only returns to portrait and restores the expand icon.
		if (getRequestedOrientation() !=  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			mVideoView.stopPlayback();
			setResult(150);
			finish();
		
		} else if (getRequestedOrientation() !=  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mFullBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_expand));
		}
	}

	/**
	 * Holds a video path and display name as plain package-visible fields.
	 */
	public class MovieInfo {
		String path, displayName;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		myHandler.removeCallbacksAndMessages(null);
		if(mVideoView!=null){
			mVideoView.stopPlayback();
		}
		
	}
}

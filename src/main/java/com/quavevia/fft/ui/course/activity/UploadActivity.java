/*
 * Screen for composing and sending a piece of work. The work can hold up to 12 photos, kept in the
 * shared static list BitmapUtils.tempSelectBitmap, plus an optional voice clip of at most max_time
 * seconds, a required comment and an optional location. On commit, the input is validated and the
 * server time is fetched. If the clock check passes, a background thread uploads the voice bytes
 * and each photo through OSSUtil, which is handed upload_handler. Each result message advances the
 * progress bar. When successes reach upload_count, uploadAgree sends the submit request with the
 * collected names and the voice path. picname_list, upload_count and the voice flags are shared
 * between the upload thread, the handler and uploadAgree.
 */
package com.quavevia.fft.ui.course.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.czt.mp3recorder.MP3Recorder;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.SeverTimeReq;
import com.quavevia.fft.http.protocol.request.SubmitHomeworkReq;
import com.quavevia.fft.http.protocol.response.GetSeverTimeResp;
import com.quavevia.fft.http.protocol.response.SubmitHomeworkResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.homepage.activity.ProductionActivity;
import com.quavevia.fft.ui.homepage.activity.UrlActivity;
import com.quavevia.fft.widget.ClearEditText;
import com.quavevia.fft.widget.ImgUtils;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.OSSUtil;
import com.quavevia.fft.widget.RoundProgressBar;
import com.quavevia.fft.widget.photoutils.BitmapUtils;
import com.quavevia.fft.widget.photoutils.CustomGridView;
import com.quavevia.fft.widget.photoutils.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.cj.BaseFragmentActivity;
import org.cj.comm.SharePreferenceUtil;

@SuppressLint("HandlerLeak")
public class UploadActivity extends Base implements OnClickListener {
	/**
	 * Copied into TAG when initView runs.
	 */
	private static String TAGNAME = "上传作品";
	private static final int TAKE_PICTURE = 0x1;
	private View parentView;
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private Dialog dialog, hint_dialog;
	private ImageButton img_delbtn_title, btn_back, btn_record,
			btn_record_pause;
	private ClearEditText edt_comment;
	private Button btn_play_voice, btn_del_voice, btn_commit, btnPositive,
			btn_agreement;
	private TextView tvHintContent, tv_discribe, tv_time;
	private TextView tv_voice_length;
	private CheckBox cb_agreement;
	/**
	 * is_del_title makes uploadAgree send an empty course_id. is_comment is kept current by the
	 * comment watcher and gates commit.
	 */
	private boolean is_del_title = false, is_comment = false;
	private String course_id, title;// 作品绑定的课程ID
	RoundProgressBar bar;
	/**
	 * Names returned by OSSUtil for each uploaded photo, appended in photo order by the upload
	 * thread. uploadAgree joins them, and a failed upload clears them.
	 */
	private List<String> picname_list = new ArrayList<String>();
	private CustomGridView pic_gridview;// 显示上传图片列表的容器
	private GridAdapter adapter;// 图片适配器
	/**
	 * onDestroy finishes the activity held here if it is set and not already finishing.
	 */
	public static UploadActivity instance = null;
	/**
	 * Decoded in Init from the add-picture drawable.
	 */
	public static Bitmap add_grid_bimap;
	private OSSUtil ossUtil;
	private CheckBox upload_address, upload_address_switch;// 水印坐标，是否显示坐标
	private Boolean is_address_checked = false;// 是否选择显示位置,默认为false
	/**
	 * Written by the location listener as "longitude,latitude". uploadAgree blanks it when the
	 * location switch is off.
	 */
	private String locationStr = "";// 提交的经纬度坐标
	View uploadLayout;
	final String TITLE = "上传作品";
	CheckBox cb_voice_dialog;
	/**
	 * Recording limit in seconds. It is handed to MP3Recorder, and a tick of message 101 equal to
	 * it ends recording the same way the pause button does.
	 */
	private int max_time = 60;
	Dialog remined_dialog;
	Button voice_btn_positive;
	private String voice_file_name = "";
	private String voice_name;
	private File voice_file;
	private MediaPlayer voice_player;
	private AnimationDrawable animation;
	private View voice_anim;
	private Runnable upload_runnable;
	private boolean isRun = true;
	/**
	 * True once a recording has been stopped and kept. It is false again after delete, and decides
	 * whether the upload counts the voice clip as one extra item.
	 */
	private boolean is_upload_voice = false;
	private String upload_voice_path = "";
	private int voicelength = 0;//记录上次录音时间
	/**
	 * Latest elapsed-seconds value taken from message 101. It is reset to 0 whenever recording
	 * stops, restarts or is deleted.
	 */
	int timer = 0;
	private FrameLayout voice_layout;
	private RelativeLayout rela_voice_back;
	String activityid = "";
	/**
	 * Count of successful upload results. It is compared with upload_count to know when every item
	 * has arrived.
	 */
	int up_count = 0;
	boolean is_success = true;
	/**
	 * Number of results to wait for: the photo count, plus one when a voice clip is uploaded.
	 */
	private int upload_count = 0;
	Dialog is_shchoolDialog;
	private TextView edt_title;
	String picName = "";
	/**
	 * Set after a successful submit so that the hint dialog's OK button also finishes the
	 * activity.
	 */
	boolean is_upload_dialog = false;
	boolean is_hint_voice_remind = true;// 提示是否录音的提示框开始只显示一次
	boolean is_pop_voice_dialog = false;
	/**
	 * Only the first failure shows a toast, so several failing uploads do not stack messages.
	 */
	int error_count = 0;
	boolean is_delete = false;
	boolean is_recoding = false;
	/**
	 * Created on the main thread, so handleMessage runs there even when messages come from the
	 * recorder or the upload thread. It is the only place where upload progress and recording
	 * ticks touch views.
	 */
	private Handler upload_handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				// Message 101 carries the elapsed recording seconds as an Integer in obj.
				timer = (Integer) msg.obj;
				// At the limit, for example 60 of 60, the recorder is stopped and the clip is kept
				// with length 60. The record button and playback row then replace the timer.
				if (timer == max_time) {
					customMp3.stop();
					is_upload_voice = true;
					rela_voice_back.setVisibility(View.VISIBLE);
					btn_record_pause.setVisibility(View.GONE);
					tv_time.setVisibility(View.GONE);
					btn_record.setVisibility(View.VISIBLE);
					voicelength =max_time;
					is_recoding = false;
					timer = 0;
					tv_voice_length.setText(voicelength + "s");
				} else {
					// Ticks that come after recording stopped only hide the timer, so a late
					// message cannot show it again.
					if (!is_recoding) {
						tv_time.setVisibility(View.GONE);
					}else{
						tv_time.setVisibility(View.VISIBLE);
						tv_time.setText(timer + "s");
					}
				}
				break;
			case 998:
				// Message 998 carries a Boolean success flag for one uploaded item in obj.
				is_success = (Boolean) msg.obj;
				if (is_success) {
					up_count++;
					bar.setProgress(up_count);
					// For example, 3 photos and a voice clip make upload_count 4, so the fourth
					// success closes the progress dialog and starts the submit.
					if (up_count == upload_count) {
						dialog.dismiss();
						uploadAgree();
					}
				} else {
					// On any failure the collected names and the voice path are dropped and the
					// screen closes, so nothing is submitted.
					error_count++;
					if (error_count == 1) {
						showToast("上传失败,请在网络状态好的情况下上传");
					}
					dialog.dismiss();
					picname_list.clear();
					upload_voice_path = "";
				finish();
				}
				break;

			default:
				break;
			}
		}
	};
	private LocationClient locationClient;
	public Vibrator mVibrator;
	private MyLocationListener locationListener;

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_upload);
		setNewBack();
		Intent intent = getIntent();
		if (intent != null) {
			course_id = intent.getExtras().getString("course_id");
			title = intent.getExtras().getString("title");
		}
		activityid = intent.getStringExtra("activityid");
		Init();
		ossUtil = new OSSUtil();
		ossUtil.InitOSSEnviroment(this);
		initLocation();
		locationClient.start();
	}

	/**
	 * Builds the photo-source popup, the three dialogs, the photo grid and every listener. If the
	 * stored school_id is "-1", the hint dialog opens at once, and its OK button then closes the
	 * screen.
	 */
	public void Init() {
		add_grid_bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
		// A second inflation of the layout, used only as the anchor for showing the popup at the
		// bottom of the screen.
		parentView = getLayoutInflater().inflate(R.layout.activity_upload, null);
		pop = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background is set together with focusable and outside-touchable so that
		// touches outside the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn_camera = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button btn_photo = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button btn_cancle = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		btn_camera.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);

		// Progress dialog shown during upload. It cannot be cancelled by back or by an outside
		// touch, so it stays until the handler dismisses it.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(R.layout.upload_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		bar = (RoundProgressBar) dialog.findViewById(R.id.roundProgressBar);

		// The grid mirrors BitmapUtils.tempSelectBitmap, and its last cell is the add-picture tile
		// while fewer than 12 photos are chosen.
		pic_gridview = (CustomGridView) findViewById(R.id.upload_pic_gridview);
		pic_gridview.setSelector(new ColorDrawable(0));
		adapter = new GridAdapter(this);
		pic_gridview.setAdapter(adapter);
		loading();

		pic_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				closeInputMethod();
				// A position equal to the list size is the add tile and opens the camera/album
				// popup. Any other position opens GalleryActivity at that index with the
				// "position" extra set to "1".
				if (position == BitmapUtils.tempSelectBitmap.size()) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(
							UploadActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(UploadActivity.this,
							GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		upload_address = (CheckBox) findViewById(R.id.upload_address);
		upload_address_switch = (CheckBox) findViewById(R.id.upload_address_switch);
		upload_address_switch
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning the switch on restarts location updates. Turning it off stops
						// them and resets the address box to its grey prompt.
						if (isChecked) {
							locationClient.start();
							is_address_checked = true;
						} else {
							locationClient.stop();
							upload_address.setChecked(false);
							upload_address.setText("点击开关显示位置");
							upload_address.setTextColor(Color.GRAY);
							is_address_checked = false;
						}
					}
				});
		edt_title = (TextView) findViewById(R.id.upload_title);
		edt_comment = (ClearEditText) findViewById(R.id.upload_comment);

		cb_agreement = (CheckBox) findViewById(R.id.upload_check_agreement);
		btn_agreement = (Button) findViewById(R.id.upload_btn_agreement);
		btn_agreement.setOnClickListener(this);
		uploadLayout = findViewById(R.id.uploadLayout);
		// With a course_id the bound course title is shown. Without one, the course row is hidden
		// and the work is sent with no course.
		if (course_id != null && !course_id.equals("")) {
			edt_title.setText(title);
		} else
			uploadLayout.setVisibility(View.GONE);
		edt_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text, including spaces, counts as a comment here, although
				// uploadAgree sends the trimmed text.
				if (!edt_comment.getText().toString().equals("")) {
					is_comment = true;
				} else {
					is_comment = false;
				}
			}
		});
		img_delbtn_title = (ImageButton) findViewById(R.id.upload_del_title);
		img_delbtn_title.setOnClickListener(this);

		btn_commit = (Button) findViewById(R.id.upload_btn_commit);
		btn_commit.setOnClickListener(this);

		hint_dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		hint_dialog.setContentView(R.layout.dialog_positive);
		hint_dialog.setCanceledOnTouchOutside(false);
		hint_dialog.setCancelable(false);
		tvHintContent = (TextView) hint_dialog.findViewById(R.id.dialog_content);
		btnPositive = (Button) hint_dialog.findViewById(R.id.dialog_btn_positive);
		btnPositive.setOnClickListener(this);

		btn_record = (ImageButton) findViewById(R.id.upload_btn_record);
		btn_record_pause = (ImageButton) findViewById(R.id.upload_btn_record_pause);
		tv_discribe = (TextView) findViewById(R.id.upload_tv_describe);
		tv_time = (TextView) findViewById(R.id.upload_tv_time);
		voice_layout = (FrameLayout) findViewById(R.id.voice_layout);
		btn_play_voice = (Button) findViewById(R.id.upload_voice);
		tv_voice_length = (TextView) findViewById(R.id.upload_voice_length);
		btn_del_voice = (Button) findViewById(R.id.upload_voice_delete);
		rela_voice_back = (RelativeLayout) findViewById(R.id.upload_voice_relative);

		btn_record.setOnClickListener(this);
		voice_layout.setOnClickListener(this);
		btn_del_voice.setOnClickListener(this);
		btn_record_pause.setOnClickListener(this);

		remined_dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		remined_dialog.setContentView(R.layout.voice_remind_dialog);
		remined_dialog.setCanceledOnTouchOutside(false);
		remined_dialog.setCancelable(false);
		voice_btn_positive = (Button) remined_dialog
				.findViewById(R.id.voice_btn_positive);
		voice_btn_positive.setOnClickListener(this);
		cb_voice_dialog = (CheckBox) remined_dialog
				.findViewById(R.id.voice_check_on);
		// A stored school_id of "-1" blocks uploading. The OK handler for this dialog finishes the
		// activity.
		if(SharePreferenceUtil.get().getString("school_id").equals("-1")){
			tvHintContent.setText("你暂时还没有选择园所,还不能上传作品哦");
			hint_dialog.show();
		}
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.upload_del_title:
			uploadLayout.setVisibility(View.GONE);
			is_del_title = true;
			break;
		case R.id.upload_btn_record:
			// Unless the user ticked "don't remind" before, the first record tap on this screen
			// only shows the reminder dialog. Later taps record.
			if (SharePreferenceUtil.get().getBoolean("is_check_voice_dialog")) {
				recordVoice();
			} else {
				if (is_hint_voice_remind) {
					remined_dialog.show();
					is_hint_voice_remind = false;
				} else {
					recordVoice();
				}
			}
			break;
		case R.id.upload_btn_record_pause:
			// Stops the recorder and keeps the clip. The elapsed seconds become voicelength, for
			// example 23 shows "23s", and the playback row takes the place of the timer.
			customMp3.stop();
			is_upload_voice = true;
			rela_voice_back.setVisibility(View.VISIBLE);
			btn_record_pause.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);
			btn_record.setVisibility(View.VISIBLE);
			tv_voice_length.setText(timer + "s");
			voicelength =timer;
			is_recoding = false;
			timer = 0;
			break;
		case R.id.voice_layout:
			// A tap while the clip is already playing does nothing. Otherwise any previous
			// animation frame is reset, and a new player and animation start.
			if (voice_player != null && voice_player.isPlaying()) {
			} else {
				if (animation != null) {
					voice_anim.setBackgroundResource(R.drawable.voice_play_3);
					voice_anim = null;
				}
				voice_anim = findViewById(R.id.upload_voice);
				voice_anim.setBackgroundResource(R.drawable.anim_play_audio);
				animation = (AnimationDrawable) voice_anim.getBackground();
				animation.start();
				voice_player = new MediaPlayer();
				// The clip is always read from the fixed MP3Recorder.pathUrl that the recorder
				// writes to.
				if (MP3Recorder.pathUrl != null) {
					try {
						voice_player.setDataSource(MP3Recorder.pathUrl);
						voice_player.prepare();
						voice_player.start();
					} catch (IOException e) {
						e.printStackTrace();
					}

					voice_player
							.setOnCompletionListener(new OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									voice_anim
											.setBackgroundResource(R.drawable.voice_play_3);
								}
							});
				}
			}
			break;
		case R.id.upload_voice_delete:
			// Deleting resets the timer, length and flag so that commit uploads no voice, and
			// brings back the description text.
			rela_voice_back.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);
			timer = 0;
			voicelength =0;
			is_upload_voice = false;
			tv_discribe.setVisibility(View.VISIBLE);
			if (voice_player != null && voice_player.isPlaying()) {
				voice_player.stop();
				voice_player.release();
				voice_player = null;
			}
			if (voice_file != null) {
				voice_file.delete();
			}
			break;
		case R.id.upload_btn_commit:
			// Checks run in this order: agreement ticked, comment present, at least one photo, and
			// no recording in progress. Only the first failed check is reported.
			if (!cb_agreement.isChecked()) {
				tvHintContent.setText("只有勾选了<<跳跳鹿上传协议>>,才能上传作品哦!");
				hint_dialog.show();
			} else if (!is_comment) {
				tvHintContent.setText("快说点什么吧");
				hint_dialog.show();
			} else if (BitmapUtils.tempSelectBitmap.size() == 0) {
				tvHintContent.setText("至少为你上传的作品添加一张照片哦!");
				hint_dialog.show();
			} else if (is_recoding) {
				tvHintContent.setText("请录音结束后,在进行上传");
				hint_dialog.show();
			} else {
				// Before any upload the server time is fetched. When the response code is "0",
				// OSSUtil.getTimeDur compares it with the device clock.
				execute(new SeverTimeReq(),new BaseFragmentActivity.AsyncResponesHandler() {					
					@Override
					public void onParse(String content) throws Exception {
						GetSeverTimeResp resp=new GetSeverTimeResp();
						resp.parseResponseData(content);
						if(resp.getRc().equals("0")){
							minutes=OSSUtil.getTimeDur(resp.getServer_time());
							// A result beyond 10 either way, for example 12 or -11, refuses the
							// upload. A result such as -5 proceeds.
							if(Math.abs(minutes)>10){
								showToast("当前系统时间不对,不能上传作品,请你修改时间后在上传");
							}else{
								dialog.show();
								upload_runnable = new Runnable() {
									@Override
									public void run() {
										byte[] voiceBytes = null;
										// The voice clip, if any, is uploaded first, and
										// upload_count and the progress maximum are set before any
										// photo starts, so the handler compares against the final
										// total.
										if (is_upload_voice) {
											upload_count = BitmapUtils.tempSelectBitmap
													.size() + 1;
											bar.setMax(upload_count);
											voice_file = new File(MP3Recorder.pathUrl);
											voiceBytes = MP3Recorder.getBytesFromFile(voice_file);
											upload_voice_path = ossUtil.uploadDataMesg(
													UploadActivity.this, voiceBytes, 1,
													"Homework", upload_count,
													upload_handler);
											// Logs the clip size in KB, using integer division.
											Log.d("dev2", voiceBytes.length / 1024
													+ "hehehehe");
											voiceBytes = null;
										} else {
											upload_count = BitmapUtils.tempSelectBitmap
													.size();
										bar.setMax(upload_count);
										}										
										// Each photo is decoded within 720x1280 bounds, rotated
										// upright using its stored orientation degree, and
										// compressed to JPEG at quality 80 before upload.
										for (int i = 0; i < BitmapUtils.tempSelectBitmap
												.size(); i++) {
											Bitmap smallBitmap = OSSUtil.getimage(BitmapUtils.tempSelectBitmap
													.get(i).getImagePath(), 720f, 1280f);
											int degree=OSSUtil.readPictureDegree(BitmapUtils.tempSelectBitmap
													.get(i).getImagePath());
											//将图片旋转为正的方向  
											Bitmap  newBitmap = OSSUtil.rotaingImageView(degree, smallBitmap); 
											ByteArrayOutputStream bao = new ByteArrayOutputStream();
											newBitmap.compress(
													Bitmap.CompressFormat.JPEG, 80, bao);
											// The name returned for each upload is stored in photo
											// order. Completion is still signalled separately
											// through upload_handler.
											picname_list.add(ossUtil.uploadDataMesg(
													UploadActivity.this, bao
															.toByteArray(), 0,
													"Homework", upload_count,
													upload_handler));
											
											try {
												// The scaled bitmap is recycled after its bytes are
												// sent, so that twelve full images are not held at
												// once.
												smallBitmap.recycle();
												bao.flush();
												bao.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
											
										}
									}
								};
								new Thread(upload_runnable).start();
							}
							
						}
						
					}
				}, R.string.wait);
			}
			break;
		// Opens the agreement page in UrlActivity, passing the page address and the title as
		// extras.
		case R.id.upload_btn_agreement:// 隐私策略
			startActivity(new Intent(this, UrlActivity.class).putExtra(
					"url", "http://app.jumpdeer.example/privacypolicy.htm?sharedisabled=true").putExtra("title", "跳跳鹿隐私策略"));
			
			break;
		case R.id.dialog_btn_positive:
				// The OK button closes the screen either when no school is chosen or after a
				// successful submit. In every other case it only closes the dialog.
				if(SharePreferenceUtil.get().getString("school_id").equals("-1")){
				hint_dialog.dismiss();
				finish();
				}else{
					if(is_upload_dialog){
						hint_dialog.dismiss();
						finish();
					}else{
						hint_dialog.dismiss();
					}
				}
			break;
		case R.id.item_popupwindows_camera:
			// The photo file name is a millisecond timestamp stored in picName. It is saved in the
			// instance state because the camera app may cause this activity to be recreated before
			// the result arrives.
			Intent intentPhote = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
			intentPhote.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			picName = Calendar.getInstance().getTimeInMillis()+".jpg";
			File out = new File(ImgUtils.getPhotopath(picName));
			Uri uri = Uri.fromFile(out);

			intentPhote.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intentPhote, TAKE_PICTURE);

			pop.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.item_popupwindows_Photo:
			// The album screen receives the course id and title. Its chosen photos reach this grid
			// through the shared list, and onRestart refreshes the grid.
			Intent intent = new Intent(this, AlbumActivity.class);
			intent.putExtra("course_id", course_id);
			intent.putExtra("title", title);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_translate_in,
					R.anim.activity_translate_out);
			pop.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.item_popupwindows_cancel:
			pop.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.voice_btn_positive:
			// The "don't remind" choice is saved only when the box is ticked. Either way the next
			// record tap records.
			if (cb_voice_dialog.isChecked()) {
				try {
					SharePreferenceUtil.get().set("is_check_voice_dialog", true);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
			remined_dialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds and sends the submit request once every item is uploaded. The checksum is the
	 * 32-character MD5 of session, c_s, the fixed salt text, activityid and the random key, joined
	 * in that order.
	 */
	private void uploadAgree() {

		String SID = Config.get().getSession();
		String c_s = Config.get().getC_S() + "";
		long r_key = Config.get().getRandom();
		String checksum = Md5.get32MD5(SID + c_s + "CHECKSUM_SALT" + activityid
				+ r_key);
		StringBuilder builder = new StringBuilder();
		// Joins the names with "|" and no trailing separator, for example a, b, c becomes "a|b|c".
		// An empty list gives "".
		for (int i = 0; i < picname_list.size(); i++) {
			if (i == picname_list.size() - 1) {
				builder.append(picname_list.get(i));
			} else {
				builder.append(picname_list.get(i)).append("|");
			}
		}
		// Blanks the course id, voice path and location when the user removed the course, has no
		// clip, or turned location off.
		if (is_del_title) {
			course_id = "";
		}
		if (!is_upload_voice) {
			upload_voice_path = "";
		}
		if (!upload_address_switch.isChecked()) {
			locationStr = "";
		}
		final SubmitHomeworkReq submitHomeworkReq = new SubmitHomeworkReq(SID,
				c_s + "", r_key + "", activityid, locationStr, course_id,
				checksum, edt_comment.getText().toString().trim(),
				builder.toString(), upload_voice_path, voicelength+"");
		execute(submitHomeworkReq, new BaseFragmentActivity.AsyncResponesHandler() {
			                @Override
			                public void onParse(String content) throws Exception {
				// A reply containing rc="100" clears the stored session state through Config, and
				// no success dialog is shown.
				if (content.contains("rc=\"100\"")) {
					Config.get().clearState(UploadActivity.this);
				} else {
					SubmitHomeworkResp resp = new SubmitHomeworkResp();
					resp.parseResponseData(content);
					// Work not bound to a course sets ProductionActivity.isChange. The success
					// text is then shown, and is_upload_dialog makes its OK button close the
					// screen.
					if (course_id == null || course_id.equals("")) {
						ProductionActivity.isChange = true;
					}
					is_upload_dialog = true;
					tvHintContent.setText("恭喜您！作品上传成功，但是需要等待跳跳鹿审核通过后，其他小朋友才能够看得到你作品，小朋友需要耐心等待哦～");
					hint_dialog.show();
				}
			}}, R.string.wait);
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// The count is the photo count plus the add tile, capped at 12. For example 3 photos
			// give 4 cells, 11 give 12, and 12 give 12 with no add tile.
			return (BitmapUtils.tempSelectBitmap.size() != 12) ? BitmapUtils.tempSelectBitmap
					.size() + 1
					: 12;
		}

		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses a ViewHolder on recycled views so that findViewById runs only when a cell is
			// first inflated.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cell at index equal to the list size is the add tile. Other cells show the
			// bitmap stored in the matching ImageItem.
			if (position == BitmapUtils.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 12) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				Bitmap bitmap = BitmapUtils.tempSelectBitmap.get(position)
						.getBitmap();
				holder.image.setImageBitmap(bitmap);

			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Refreshes the outer adapter when it receives a message with what 1.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Redraws the grid from the current shared list. It is called once the adapter exists and
	 * again from onRestart.
	 */
	public void loading() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("dev1","onRestoreInstanceState");
		// Restores the pending camera file name so that onActivityResult can still find the photo
		// after recreation.
		picName = savedInstanceState.getString("picName");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("dev1", "onSaveInstanceState");
		outState.putString("picName", picName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// Only the file path is recorded for a new camera photo, and only when the camera
			// returned OK and the list has room below 12.
			if (BitmapUtils.tempSelectBitmap.size() < 12 && resultCode == RESULT_OK) {
				ImageItem takePhoto = new ImageItem();
				takePhoto.setImagePath(ImgUtils.getPhotopath(picName));
				BitmapUtils.tempSelectBitmap.add(takePhoto);
			}
			break;
		}
	}

	/**
	 * Sets up high-accuracy location with GPS enabled, coordinates in the "bd09ll" type, a request
	 * every 1000 ms, address and place details, and the listener that fills the address box.
	 */
	private void initLocation() {
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new MyLocationListener();
		locationClient.registerLocationListener(locationListener);
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy); // 高精度定位模式
		option.setCoorType("bd09ll"); // 返回百度经纬度坐标系
		option.setScanSpan(1000); // 每1000ms发起一次定位请求
		option.setIsNeedAddress(true); // 需要地址信息
		option.setOpenGps(true); // 使用gps
		option.setLocationNotify(true); // gps有效时输出GPS结果
		option.setIgnoreKillProcess(true); // stop时不杀死定位进程
		option.setEnableSimulateGps(false); // 过滤gps仿真结果
		option.setIsNeedLocationDescribe(true); // 需要位置描述信息
		option.setIsNeedLocationPoiList(true); // 需要POI结果
		locationClient.setLocOption(option);
	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			String addreeStr = null;
			locationStr = location.getLongitude() + "," + location.getLatitude();				
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					addreeStr = location.getAddrStr();
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					addreeStr = location.getAddrStr();
				}
				upload_address.setText("");
				// When the address starts with the two-character prefix checked here, that prefix
				// is dropped, the text is shown in blue and ticked, and updates stop after this
				// first usable address.
				if (addreeStr != null && addreeStr.startsWith("中国")) {
					addreeStr = addreeStr.substring(2);
					upload_address.setText(addreeStr);
					upload_address.setChecked(true);
					upload_address.setTextColor(Color.argb(255, 72, 204, 254));
					if (locationClient.isStarted()) {
						locationClient.stop();
					}
			}
		}
	}

	@Override
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	@Override
	protected void onStop() {
		// Stops location updates while the screen is not visible. The switch listener or a new
		// activity can start them again.
		if (locationClient.isStarted()) {
			locationClient.stop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if(instance!=null &&(!instance.isFinishing())){
			instance.finish();	
		}
		isRun = false;
		upload_handler.removeCallbacks(upload_runnable);
		locationClient.unRegisterLocationListener(locationListener);
		if (voice_file != null) {
			voice_file.delete();
		}
		for (ImageItem item : BitmapUtils.tempSelectBitmap) {
			if (item.getBitmap() != null && !item.getBitmap().isRecycled()) {
				item.getBitmap().recycle();
			}
		}
		try {
			BitmapUtils.tempSelectBitmap.clear();
		} catch (Exception e) {
		}
		if (voice_player != null && voice_player.isPlaying()) {
			voice_player.stop();
			voice_player.release();
			voice_player = null;
		}
		System.gc();
		System.gc();
		System.gc();
		
		super.onDestroy();
	}

	/**
	 * Hides the soft keyboard attached to the comment field before the popup or gallery opens.
	 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(edt_comment.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
		}
	}

	private MP3Recorder customMp3 = null;
	long minutes;

	/**
	 * Switches the view to recording mode and starts the single recorder, which is created on
	 * first use with this handler and max_time. It stops any playback and resets its animation so
	 * that the clip file is not played while it is being written.
	 */
	private void recordVoice() {
		timer=0;
		tv_time.setText("");
		btn_record.setVisibility(View.GONE);
		tv_discribe.setVisibility(View.GONE);
		tv_time.setVisibility(View.VISIBLE);
		btn_record_pause.setVisibility(View.VISIBLE);
		rela_voice_back.setVisibility(View.GONE);
		if (customMp3 == null) {
			customMp3 = new MP3Recorder(new File(MP3Recorder.pathUrl),
					upload_handler, max_time);
		}
		try {
			customMp3.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		is_recoding = true;
		if (voice_player != null && voice_player.isPlaying()) {
			voice_player.stop();
			voice_player.release();
			voice_player = null;
		}
		if (animation != null) {
			animation.stop();
			animation = null;
			voice_anim.setBackgroundResource(R.drawable.voice_play_3);
		}
	}

}

/*
 * Shows one work's images as a swipeable full-screen pager, with a tap-toggled overlay, a flower
 * (like) toggle, a comment entry point and a bottom dialog offering save, favourite, report and
 * share. initView reads the work's data from Intent extras, builds the pager and counters, then
 * calls initDialog, so the dialog exists before any click reaches onClick. Every server action
 * hashes session, c_s, a fixed site string, ids and a random key with MD5 into a checksum, and
 * sends the request through the inherited execute with an AsyncResponesHandler. Sharing takes two
 * steps: a share-data request opens the OnekeyShare panel, whose callbacks post messages to
 * shareHandler, and a success there sends a report request.
 */
package com.quavevia.fft.ui.homepage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareCustomContent;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GiveFlowerReq;
import com.quavevia.fft.http.protocol.request.OneWorkShareReq;
import com.quavevia.fft.http.protocol.request.ShareReportReq;
import com.quavevia.fft.http.protocol.request.ShoucangReq;
import com.quavevia.fft.http.protocol.response.GiveFlowerResp;
import com.quavevia.fft.http.protocol.response.OneShareWorkResp;
import com.quavevia.fft.http.protocol.response.ShareReportResp;
import com.quavevia.fft.http.protocol.response.ShoucangResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.widget.Md5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.cj.BaseFragmentActivity;

public class PersonalProductionImageShowActivity extends Base implements View.OnClickListener {

	/**
	 * Copied into the inherited TAG at the start of initView.
	 */
	private static String TAGNAME = "个人作品图片展示";
	ViewPager vp;
	/**
	 * Image names from the "img_array" extra; each page's URL is pathhead plus one element, and
	 * the array length is the page count, so the caller must supply a non-null array.
	 */
	String[] imagepath;
	String pathhead;
	int position;
	View title;
	View bottom;
	TextView tv_desc;
	TextView tv_zan;
	TextView tv_ping;
	TextView tv_sum;
	TextView tv_current;
	ImageButton flower, pinglun, more;
	Dialog dialog;
	View dialog_view;
	String hw_id = "";
	ImagePagerAdapter pagerAdapter;
	/**
	 * Overlay visibility shared by all pages; it starts false, so the first tap on any image shows
	 * the title, bottom bar and description.
	 */
	boolean isShow = false;
	/**
	 * Failed loads show ic_error; images are cached on disk only and decoded as RGB_565, which
	 * takes 2 bytes per pixel instead of ARGB_8888's 4.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(false)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	String date;
	/**
	 * "1" means the current user has given a flower; any other value counts as not given, and the
	 * value must be non-null because equals is called on it.
	 */
	String isFlower;
	/**
	 * Both counts are kept as decimal strings and re-parsed with Integer.parseInt on every change,
	 * so they must hold integers.
	 */
	String flowerCount;
	String commentCount;
	String desc;
	/**
	 * Display size from initView; it caps each page's ImageView so an image never exceeds the
	 * screen.
	 */
	private int mScreenHeight;
	private int mScreenWidth;
	/**
	 * Written by the share onComplete callback before message 998 is sent; shareHandler then reads
	 * it for the report checksum and request.
	 */
	String platfor_name = ""; // 被分享的平台名称

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_personal_production_show_image);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay(); // 获取手机的分辨率
		mScreenWidth = d.getWidth();
		mScreenHeight = d.getHeight();
		// String extras that are absent come back null; only "currentposition" has a default, 0.
		imagepath = this.getIntent().getStringArrayExtra("img_array");
		pathhead = this.getIntent().getStringExtra("pathhead");
		position = this.getIntent().getIntExtra("currentposition", 0);
		date = this.getIntent().getStringExtra("date");
		hw_id = this.getIntent().getStringExtra("hw_id");
		isFlower = this.getIntent().getStringExtra("isflower");
		flowerCount = this.getIntent().getStringExtra("flowerCount");
		commentCount = this.getIntent().getStringExtra("commentCount");
		desc = this.getIntent().getStringExtra("desc");
		flower = (ImageButton) findViewById(R.id.flower);
		pinglun = (ImageButton) findViewById(R.id.pinglun);
		more = (ImageButton) findViewById(R.id.more);
		title = findViewById(R.id.titleLayout);
		bottom = findViewById(R.id.bottomLayout);
		vp = (ViewPager) findViewById(R.id.vp);
		tv_zan = (TextView) findViewById(R.id.tv_zan);
		tv_ping = (TextView) findViewById(R.id.tv_ping);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		tv_current = (TextView) findViewById(R.id.tv_current);
		// The adapter is set before setCurrentItem so the starting index refers to an existing
		// page.
		pagerAdapter = new ImagePagerAdapter(this);
		vp.setAdapter(pagerAdapter);
		vp.setCurrentItem(position);
		tv_sum.setText(imagepath.length + "");
		// Pages are zero-based but the counter is one-based: starting position 2 shows "3" of
		// imagepath.length.
		tv_current.setText(position + 1 + "");
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				tv_current.setText(page + 1 + "");
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		tv_desc.setText(desc);
		tv_zan.setOnClickListener(this);
		flower.setOnClickListener(this);
		tv_ping.setOnClickListener(this);
		pinglun.setOnClickListener(this);
		more.setOnClickListener(this);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
		try {
			sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// "1" selects the filled flower icon; "0" or any other value selects the empty one.
		if (isFlower.equals("1")) {
			flower.setImageResource(R.drawable.b_flower_s);
		} else {
			flower.setImageResource(R.drawable.b_flower);
		}
		tv_zan.setText("赞" + flowerCount);
		tv_ping.setText("评" + commentCount);
		// Called last, after the views exist; onClick uses the dialog for the more button and for
		// every dialog button.
		initDialog();
	}

	// 弹出dialog界面初始化
	public void initDialog() {
		// Inflated with no parent, so the LayoutParams passed to setContentView set its width and
		// height.
		dialog_view = LayoutInflater.from(this).inflate(
				R.layout.popwindow_image, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialog_view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Window可以分配空间，我们放在对话框布局上的控件必须有Window才能显示
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度充满屏慕
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Applies the edited attributes (full width, wrap height, the offsets above) to the
		// dialog's window.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		// The five dialog buttons share this activity's onClick with the main buttons, told apart
		// by view id.
		dialog_view.findViewById(R.id.save_to_phone)
				.setOnClickListener(this);
		dialog_view.findViewById(R.id.shoucang).setOnClickListener(this);
		dialog_view.findViewById(R.id.jubao).setOnClickListener(this);
		dialog_view.findViewById(R.id.cancel).setOnClickListener(this);
		dialog_view.findViewById(R.id.work_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			dialog.show();
			break;
		case R.id.flower:
			// An empty session means no login; the login screen opens and no request is sent.
			if (Config.get().getSession().equals("")) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// The icon, flag and count change before the server replies, and the reply never
				// reverts them. Example: isFlower "0", flowerCount "5" gives isFlower "1", count
				// "6", label "赞6", and giveOrCancel true.
				boolean giveOrCancel;
				if (isFlower.equals("1")) {
					giveOrCancel = false;
					flower.setImageResource(R.drawable.b_flower);
					isFlower = "0";
					flowerCount = Integer.parseInt(flowerCount) - 1 + "";
					tv_zan.setText("赞" + flowerCount);
				} else {
					giveOrCancel = true;
					flower.setImageResource(R.drawable.b_flower_s);
					isFlower = "1";
					flowerCount = Integer.parseInt(flowerCount) + 1 + "";
					tv_zan.setText("赞" + flowerCount);
				}
				giveflower(hw_id, giveOrCancel);
			}
			break;
		case R.id.pinglun:
			if (Config.get().getSession().equals("")) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// Request code 1 is the code onActivityResult checks before it counts a new
				// comment.
				startActivityForResult(new Intent(this, PinglunActivity.class)
						.putExtra("hw_id", hw_id), 1);
			}
			break;
		// Both count labels open the same detail screen with fixed extras; no login check is made.
		case R.id.tv_zan:
		case R.id.tv_ping:
			startActivity(new Intent(this, ProductionActivity.class)
					.putExtra("activityid", "-3").putExtra("activityname", "详情")
					.putExtra("pid", hw_id).putExtra("disabled", "1"));
			break;
		case R.id.cancel:
			dialog.dismiss();
			break;
		case R.id.shoucang:
			// shoucang only starts an asynchronous request, so the dialog closes before its reply
			// arrives.
			shoucang();
			dialog.dismiss();
			break;
		case R.id.jubao:
			dialog.dismiss();
			startActivity(new Intent(this, JubaoActivity.class).putExtra(
					"hw_id", hw_id).putExtra("r_type", "2"));
			break;
		case R.id.save_to_phone:
			Log.i("imgsave", "startSave");
			// The current page's image is loaded again by full path. Saving, closing the dialog
			// and the toast of the save's outcome happen only on completion. On failure to load
			// the dialog stays open.
			ImageLoader.getInstance().loadImage(
					pathhead + imagepath[vp.getCurrentItem()],
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);

							Log.i("imgsave", "loadedBitmap");
							// Returns false only when the JPEG file cannot be written; a failed
							// media-store insert still counts as saved.
							boolean saved = saveImageToGallery(PersonalProductionImageShowActivity.this,
									loadedImage);
							dialog.dismiss();
							Toast.makeText(PersonalProductionImageShowActivity.this, saved ? "保存成功" : "保存失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							Toast.makeText(PersonalProductionImageShowActivity.this, "保存失败",
									Toast.LENGTH_SHORT).show();
						}

					});
			break;

		case R.id.work_share:
			/***************** 学员个人详情 * 作品分享 *********************/
			dialog.dismiss();
			// The share request's checksum joins session, c_s, the site string, hw_id and the
			// random key in that order; the same r_key is also sent as a field.
			String resession = Config.get().getSession(); // 登录返回的session;
			String reC_S = Config.get().getC_S() + ""; // 登录返回的c_s
			String r_key = Config.get().getRandom() + ""; // 随机数Random
			String re_checksum = Md5.get32MD5(resession + reC_S
					+ "appsite.example" + hw_id + r_key);
			OneWorkShareReq shareReq = new OneWorkShareReq(resession, reC_S,
					r_key, hw_id, re_checksum);
			execute(shareReq, new BaseFragmentActivity.AsyncResponesHandler() {
				@Override
				public void onParse(String content) throws Exception {
					super.onParse(content);

					OneShareWorkResp shareResp = new OneShareWorkResp();
					shareResp.parseResponseData(content);
					// rc "0" opens the share panel; any other rc shows only the failure toast.
					if (shareResp.getRc().equals("0")) {

						// The SDK is initialised before the OnekeyShare panel is built and shown.
						ShareSDK.initSDK(PersonalProductionImageShowActivity.this);
						OnekeyShare oks = new OnekeyShare();
						// 关闭sso授权
						oks.disableSSOWhenAuthorize();

						// Adds device=browser with "?" or "&" depending on whether a query already
						// exists: "a/b" becomes "a/b?device=browser", and "a?x=1" becomes
						// "a?x=1&device=browser".
						String share_url = shareResp.getShare_url();
						if (share_url.contains("?")) {
							share_url += "&device=browser";
						} else {
							share_url += "?device=browser";
						}
						// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）和人人网使用
						oks.setTitle(shareResp.getShare_tilte());
						// titleUrl QQ和QQ空间使用
						oks.setTitleUrl(share_url);
						// text是分享文本，所有平台都需要这个字段
						oks.setText(shareResp.getShare_content());
						// imageUrl 图片网址 微信 QQ和QQ空间等使用
						oks.setImageUrl(shareResp.getShare_img());
						// 微信和Facebook使用 此参数的是图片等网址
						oks.setUrl(share_url);
						// comment是我对这条分享的评论，仅在人人网使用
						oks.setComment(shareResp.getShare_content());
						// site是分享此内容的网站名称，仅在QQ空间使用
						oks.setSite("示例网站");
						// siteUrl是分享此内容的网站地址，仅在QQ空间使用
						oks.setSiteUrl(share_url);
						// 指定是哪个平台需要这样自定义分享的文字、图片或ShareObject
						oks.setShareContentCustomizeCallback(new ShareCustomContent(
								shareResp.getShare_content(), share_url));
						// 各个平台分享的回调接口
						oks.setCallback(new PlatformActionListener() {

							@Override
							public void onCancel(Platform platform, int action) {
							}

							@Override
							public void onError(Platform platform, int action,
									Throwable throwable) {
								// 分享失败
								Message msg = new Message();
								// The error is posted to shareHandler with code 999 and the
								// throwable as obj, so the toast is chosen and shown by the
								// handler rather than in the callback.
								msg.what = 999;
								msg.obj = throwable;
								shareHandler.sendMessage(msg);
							}

							@Override
							public void onComplete(Platform platform,
									int action, HashMap<String, Object> result) {

								// Stored before message 998 is sent, so the handler sees this
								// platform's name.
								platfor_name = platform.getName(); // 获取形如QZone这样的平台名字
								// 分享成功
								shareHandler.sendEmptyMessage(998);
							}
						});
						oks.show(PersonalProductionImageShowActivity.this);
					} else {
						showToast("分享失败");
					}
				}
			}, R.string.wait);
			break;
		}
	}

	/**
	 * Created during activity construction with the thread's looper, so codes 998 (success) and
	 * 999 (failure) are handled on that thread.
	 */
	private Handler shareHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 998) {
				/** 分享成功 */
				String resession = Config.get().getSession(); // 登录返回的session;
				String reC_S = Config.get().getC_S() + ""; // 登录返回的c_s
				// Unlike the other requests, this checksum covers platform name and r_type and
				// leaves out hw_id, although hw_id is still sent in the request.
				String r_type = "1";
				long r_key = Config.get().getRandom(); // 随机数Random
				String re_checksum = Md5.get32MD5(resession + reC_S
						+ platfor_name + "appsite.example" + r_type
						+ r_key);
				ShareReportReq shaReq = new ShareReportReq(resession, reC_S,
						r_type, platfor_name, hw_id, r_key + "", re_checksum);
				execute(shaReq, new BaseFragmentActivity.AsyncResponesHandler() {
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						Log.d("share", content);
						ShareReportResp resp = new ShareReportResp();
						resp.parseResponseData(content);
						// "分享成功" shows for any reply that parses; a second toast with the cause
						// follows only when rc is "0" and the reward value is present and not "-".
						showToast("分享成功");
						if (resp.getRc().equals("0")
								&& resp.getItem().getValue() != null
								&& !resp.getItem().getValue().equals("-")) {
							showToast(resp.getItem().getCause());
						}
					}
				}, R.string.wait);
			} else if (msg.what == 999) {
				/** 分享失败 */
				Throwable throwable = (Throwable) msg.obj;
				// Errors are matched by simple class name, so no platform exception classes need
				// to be imported; unmatched types fall back to a generic failure toast.
				String clsName = throwable.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(clsName)
						|| "WechatTimelineNotSupportedException".equals(clsName)
						|| "WechatFavoriteNotSupportedException".equals(clsName)) {
					showToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
				} else if ("QQClientNotExistException".equals(clsName)) {
					showToast("QQ 版本过低或者没有安装，需要升级或安装QQ才能使用！");
				} else if ("WhatsAppClientNotExistException".equals(clsName)) {
					showToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
				} else {
					showToast("分享失败");
				}
			}
		};
	};

	// 收藏
	public void shoucang() {
		// Same checksum layout as giveflower: session, c_s, the site string, hw_id and the random
		// key.
		long key = Config.get().getRandom();
		String checksum = Md5.get32MD5(Config.get().getSession()
				+ Config.get().getC_S() + "appsite.example" + hw_id
				+ key);

		execute(new ShoucangReq(Config.get().getSession(), hw_id,
				Config.get().getC_S() + "", key + "", checksum, true),
				new BaseFragmentActivity.AsyncResponesHandler() {
					public void onParse(String content) throws Exception {
						super.onParse(content);
						// A raw reply containing rc="100" clears the stored login state and skips
						// parsing; the other replies are parsed and give a toast only on rc "0"
						// with an item.
						if (content.contains("rc=\"100\"")) {
							Config.get().clearState(PersonalProductionImageShowActivity.this);
						} else {
							ShoucangResp resp = new ShoucangResp();
							resp.parseResponseData(content);
							if (resp.getRc().equals("0")
									&& resp.getItem() != null) {
								Toast.makeText(
										PersonalProductionImageShowActivity.this,
										resp.getItem().getCause() + " 赠送"
												+ resp.getItem().getValue()
												+ "胡萝卜", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				}, -1);
	}

	/**
	 * An inner class, so it reads the activity's imagepath, pathhead, screen size and overlay
	 * views directly.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		Context context;

		public ImagePagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		// 返回的view的个数
		public int getCount() {
			return imagepath.length;
		}

		// 生成当前页显示图片的view
		@Override
		public ImageView instantiateItem(ViewGroup container, final int position) {
			// Each page gets a new ImageView; adjustViewBounds together with the max width and
			// height scales the image to fit the screen while keeping its aspect ratio.
			ImageView imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setMaxHeight(mScreenHeight);
			imageView.setMaxWidth(mScreenWidth);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			imageView.setBackgroundColor(Color.BLACK);
			imageView.setLayoutParams(params);
			imageView.setDrawingCacheEnabled(true);
			ImageLoader.getInstance().displayImage(
					pathhead + imagepath[position], imageView, options);
			// Each tap flips all three overlay views together and updates the shared isShow flag,
			// so the state carries over when the user swipes to another page.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isShow) {
						title.setVisibility(View.VISIBLE);
						bottom.setVisibility(View.VISIBLE);
						tv_desc.setVisibility(View.VISIBLE);
						isShow = true;
					} else {
						title.setVisibility(View.GONE);
						bottom.setVisibility(View.GONE);
						tv_desc.setVisibility(View.GONE);
						isShow = false;
					}

				}
			});
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return view == object;
		}
	}

	// 保存图片至手机; false when the copy could not be written
	public boolean saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片

		File appDir = new File(Environment.getExternalStorageDirectory(),
				"fft_homework");
		// mkdir creates one directory level; if it fails, the FileOutputStream below throws
		// FileNotFoundException and the method returns false.
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The name comes from the current millisecond time, so two saves in the same millisecond
		// would reuse one file name.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; the bitmap is the one loaded again in
			// onClick, not a page's view.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// insertImage adds a media-store copy under fileName; its FileNotFoundException is only
		// logged and does not change the result.
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + file.getPath())));
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1 is the request code used when the comment screen is opened. Only a confirmed comment
		// adds one to the count and flags ProductionActivity.isChange.
		if (resultCode == RESULT_OK && requestCode == 1) {
			// Only a RESULT_OK from request 1 counts: "3" becomes "4" and the label reads "评4".
			commentCount = Integer.parseInt(commentCount) + 1 + "";
			tv_ping.setText("评" + commentCount);
			ProductionActivity.isChange = true;
		}
	}

	// 点赞
	public void giveflower(String hw_id, boolean giveOrCancel) {
		// The random key appears both in the checksum and as a request field, so both must use
		// this one value.
		long key = Config.get().getRandom();
		String checksum = Md5.get32MD5(Config.get().getSession()
				+ Config.get().getC_S() + "appsite.example" + hw_id
				+ key);
		execute(new GiveFlowerReq(Config.get().getSession(), hw_id, Config
				.get().getC_S() + "", key + "", checksum, giveOrCancel),
				new BaseFragmentActivity.AsyncResponesHandler() {
					public void onParse(String content) throws Exception {
						super.onParse(content);
						// rc="100" in the raw reply clears the stored login state; the optimistic
						// icon and count change made in onClick stays as it is.
						if (content.contains("rc=\"100\"")) {
							Config.get().clearState(PersonalProductionImageShowActivity.this);
						} else {
							GiveFlowerResp resp = new GiveFlowerResp();
							resp.parseResponseData(content);
							if (resp.getRc().equals("0")
									&& resp.getItem() != null) {
								CarrotChangeItem item = resp.getItem();
								// A reply value starting with '-' is shown as a reduction with the
								// sign removed, so "-2" reads "减少2胡萝卜"; any other value reads "赠送"
								// followed by the value. The value must not be empty, since
								// charAt(0) is read.
								if (item.getValue().charAt(0) == '-') {
									Toast.makeText(
											PersonalProductionImageShowActivity.this,
											resp.getItem().getCause() + " 减少"
													+ resp.getItem().getValue()
															.substring(
																	1,
																	resp.getItem()
																			.getValue()
																			.length())
													+ "胡萝卜", Toast.LENGTH_SHORT)
											.show();
								} else {

									Toast.makeText(
											PersonalProductionImageShowActivity.this,
											resp.getItem().getCause() + " 赠送"
													+ resp.getItem().getValue()
													+ "胡萝卜", Toast.LENGTH_SHORT)
											.show();
								}
								// Set only after a successful rc "0" reply that carries an item,
								// so ProductionActivity can tell that flower data changed.
								ProductionActivity.isChange = true;
							}
						}
					}
				}, -1);
	}
}

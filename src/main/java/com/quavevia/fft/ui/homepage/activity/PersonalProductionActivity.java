/*
 * Shows one user's list of Production items under a header with avatar, name, school, cover image
 * and an unread-message banner, and carries out the adapter's item actions (shoucang, flowers,
 * comments, comment and work deletion, jubao). Pages load through a RefreshListView: initData
 * sends GetPersonalProductionReq and fills the shared productionList that the adapter displays,
 * and every callback indexes that list by position. Item actions update productionList before or
 * after their request and set the static ProductionActivity.isChange, which onResume checks to
 * reload. Changing the cover runs in a fixed order: picker dialog, album or camera result, crop
 * result (IMAGE), server-time check, OSS upload, then a handler message 3 that reports the
 * uploaded path through UploadCoverReq.
 */
package com.quavevia.fft.ui.homepage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.bean.Comment;
import com.quavevia.fft.bean.GiveFlower;
import com.quavevia.fft.bean.Production;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.DeleteOneWorkReq;
import com.quavevia.fft.http.protocol.request.DeletePinglunReq;
import com.quavevia.fft.http.protocol.request.GetPersonalProductionReq;
import com.quavevia.fft.http.protocol.request.GiveFlowerReq;
import com.quavevia.fft.http.protocol.request.PinglunReq;
import com.quavevia.fft.http.protocol.request.SeverTimeReq;
import com.quavevia.fft.http.protocol.request.ShoucangReq;
import com.quavevia.fft.http.protocol.request.UploadCoverReq;
import com.quavevia.fft.http.protocol.response.DefaultResp;
import com.quavevia.fft.http.protocol.response.GetPersonalProductionResp;
import com.quavevia.fft.http.protocol.response.GetSeverTimeResp;
import com.quavevia.fft.http.protocol.response.GiveFlowerResp;
import com.quavevia.fft.http.protocol.response.PinglunResp;
import com.quavevia.fft.http.protocol.response.ShoucangResp;
import com.quavevia.fft.http.protocol.response.UploadCoverResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.homepage.adapter.PersonalProductionAdapter;
import com.quavevia.fft.ui.homepage.adapter.PersonalProductionAdapter.AapterItemSelectOnListener;
import com.quavevia.fft.ui.homepage.impl.ProductionImpl;
import com.quavevia.fft.widget.CircularImageView;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.OSSUtil;
import com.quavevia.fft.widget.listview.OnRefreshListener;
import com.quavevia.fft.widget.listview.RefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.cj.BaseFragmentActivity;
import org.cj.comm.ImageUtil;
import org.cj.comm.SharePreferenceUtil;

/**
 * 个人专辑
 */
public class PersonalProductionActivity extends Base implements OnRefreshListener,
		AapterItemSelectOnListener, ProductionImpl, OnClickListener {
	private final static String TAGNAME = "个人专辑";
	private Dialog dialog;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * 1-based position of the first item requested; onDownPullRefresh and a non-load-more initData
	 * reset it to 1, onLoadingMore adds 10, so pages start at 1, 11, 21.
	 */
	int start_id = 1;
	/**
	 * Page size, sent as the count and also part of the initData checksum.
	 */
	public final int SUM = 10;
	CircularImageView img;
	TextView tv_name, tv_school, title, new_message;
	RefreshListView xlistview;
	ImageView unread_img, img_conver;
	View unread, headerView, dialog_view;
	Dialog deleteDialog;
	/**
	 * path holds the local image path of the picked or captured photo and is then replaced by the
	 * cropped path; it is saved and restored with the instance state so the later activity results
	 * can still find it.
	 */
	String path = "", username, userimg, imgcover, user_id;
	/**
	 * Shared data for the adapter; positions passed in by adapter callbacks and delpos index into
	 * this list.
	 */
	List<Production> productionList = new LinkedList<Production>();
	PersonalProductionAdapter adapter;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Request code for the crop result, distinct from the album (1) and camera (2) codes handled
	 * in onActivityResult.
	 */
	private static final int IMAGE = 10002;
	OSSUtil ossutils;
	/**
	 * Bytes of the cropped image, read in onActivityResult and uploaded later by uploadOSS.
	 */
	byte[] imageBytes;
	/**
	 * Value returned by uploadData; the handler reads it when message 3 arrives and sends it in
	 * UploadCoverReq.
	 */
	String osspath = "";

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_personal_production);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		// Screen width becomes the crop width; the height is used by onItemSelect to position a
		// row.
		mScreenWidth = d.getWidth();
		mScreenHeight = d.getHeight();
		// user_id is compared with the stored "userid" to decide whether the cover picker and the
		// work delete button are offered.
		user_id = getIntent().getStringExtra("user_id");

		headerView = LayoutInflater.from(this).inflate(
				R.layout.item_personal_production_header, null);
		img_conver = (ImageView) headerView.findViewById(R.id.img_conver);
		img = (CircularImageView) headerView.findViewById(R.id.img);

		unread_img = (ImageView) headerView.findViewById(R.id.unread_img);
		new_message = (TextView) headerView.findViewById(R.id.new_message);
		unread = headerView.findViewById(R.id.unread);
		tv_name = (TextView) headerView.findViewById(R.id.tv_name);
		tv_school = (TextView) headerView.findViewById(R.id.tv_school);

		// The banner hides itself before opening UnreadActivity, so it stays hidden until a
		// refresh reports unread messages again.
		unread.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unread.setVisibility(View.GONE);
				startActivity(new Intent(PersonalProductionActivity.this,
						UnreadActivity.class));
			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonalProductionActivity.this.finish();
			}
		});
		xlistview = (RefreshListView) findViewById(R.id.lv);
		// The header is added before setAdapter; this order is required on older Android releases.
		xlistview.addHeaderView(headerView);
		xlistview.setIsPersonal(true);
		adapter = new PersonalProductionAdapter(this);
		adapter.setAapterItemSelectOnListener(this);
		adapter.setActionListener(this);
		img_conver.setOnClickListener(this);
		xlistview.setOnRefreshListener(this);
		// The adapter starts with an empty list so the view has data before the first response
		// arrives.
		adapter.setData(new ArrayList<Production>());
		xlistview.setAdapter(adapter);

		initData(false);
		initDialog();
		xlistview.removeHeader();
		// The delete confirmation cannot be cancelled by touch or back; only its two buttons, both
		// routed to onClick, dismiss it.
		deleteDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		deleteDialog.setContentView(R.layout.dialog_positive_cancle);
		deleteDialog.setCanceledOnTouchOutside(false);
		deleteDialog.setCancelable(false);
		TextView tDialog = (TextView) deleteDialog.findViewById(R.id.dialog_content);
		tDialog.setText("你确定要删除吗?");
		Button dialog_btn_negative = (Button) deleteDialog
				.findViewById(R.id.dialog_btn_negative);
		Button dialog_btn_positive = (Button) deleteDialog
				.findViewById(R.id.dialog_btn_positive);
		dialog_btn_negative.setOnClickListener(this);
		dialog_btn_positive.setOnClickListener(this);
	}

	/**
	 * Builds the photo-choice sheet once; its album, photo and cancel views all go to onClick, and
	 * img_conver shows it only for the page owner.
	 */
	public void initDialog() {
		dialog_view = LayoutInflater.from(this).inflate(
				R.layout.photo_choose_dialog, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialog_view, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes(); // 根据这个布局进行调整
		wl.x = 0;
		// The window is full width and wrap height, with y set to the display height, and
		// onWindowAttributesChanged applies these attributes.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		dialog_view.findViewById(R.id.album).setOnClickListener(this);
		dialog_view.findViewById(R.id.photo).setOnClickListener(this);
		dialog_view.findViewById(R.id.cancle).setOnClickListener(this);
	}

	/**
	 * isLoadMore false means refresh from the first item, replacing the list; true appends the
	 * page at start_id.
	 */
	private void initData(final boolean isLoadMore) {
		if (!isLoadMore) {
			start_id = 1;
		}
		long key1 = Config.get().getRandom();
		// Checksum over session, C_S, SUM, a fixed host string, start_id, user_id and the random
		// key, in this order; the same values go into the request, so changing any part or the
		// order changes the digest.
		String Check = Md5.get32MD5(new StringBuilder(String.valueOf(Config.get()
				.getSession())).append(Config.get().getC_S()).append(SUM)
				.append("app-host.example").append(start_id).append(user_id)
				.append(key1).toString());
		execute(new GetPersonalProductionReq(Config.get().getSession(),
				user_id, start_id + "", SUM + "",
				Config.get().getC_S() + "", key1 + "", Check),
				new AsyncResponesHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						// A reply containing rc="100" makes the handler call clearState and skip
						// all parsing; the other handlers in this class repeat this check.
						if (content.contains("rc=\"100\"")){
							Config.get().clearState(PersonalProductionActivity.this);
							return;
						}

						GetPersonalProductionResp resp = new GetPersonalProductionResp();
						resp.parseResponseData(content);
						// The list is cleared only when the reply arrives, so the old items stay
						// visible while a refresh is in flight.
						if (!isLoadMore) {
							productionList.clear();
						}
						username = resp.getA_user_name();
						userimg = resp.getA_user_img();
						imgcover = resp.getA_user_cover_img();
						title.setText(username);
						tv_name.setText(username);
						tv_school.setText(resp.getA_user_school_name());
						ImageLoader.getInstance().displayImage(userimg, img,
								options);
						ImageLoader.getInstance().displayImage(imgcover,
								img_conver, options);
						// Appends the page; with load more, a page of 10 after 10 existing items
						// gives 20.
						productionList.addAll(resp.getList());
						Log.i("gxh", productionList.size() + "");
						adapter.setData(productionList);
						adapter.notifyDataSetChanged();
						// Only a refresh updates the unread banner and closes the pull header;
						// load more closes the footer instead.
						if (!isLoadMore) {// 刷新 头item显示真数据
							String unreadcount = resp.getUnreadcount();
							String last_user_img = resp.getLast_user_img();
							// Any count other than the string "0" shows the banner, e.g. "3" shows
							// three new messages with the last sender's image.
							if (!unreadcount.equals("0")) {
								unread.setVisibility(View.VISIBLE);
								new_message.setText(unreadcount + "条新消息");
								ImageLoader.getInstance().displayImage(
										last_user_img, unread_img);
							} else {
								unread.setVisibility(View.GONE);
							}
							xlistview.hideHeaderView();
						} else {// 加载更多
							xlistview.hideFooterView();
							// An empty page clears havaData; only onDownPullRefresh sets it back
							// to true.
							if (resp.getList().size() == 0) {
								Toast.makeText(PersonalProductionActivity.this,
										"没有更多的作品了", Toast.LENGTH_SHORT).show();
								xlistview.havaData = false; 
							}
						}
					}
				}, R.string.wait);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This activity's own callbacks also set isChange, so returning here after any of them
		// reloads the list from the first item, then the flag is cleared.
		if (ProductionActivity.isChange) {
			initData(false);
		}
		ProductionActivity.isChange = false;
	}

	@Override
	public void onDownPullRefresh() {
		start_id = 1;
		xlistview.havaData = true;
		initData(false);
	}

	@Override
	public void onLoadingMore() {
		// Advances by 10, matching SUM, so the next request starts after the items already shown.
		start_id = start_id + 10;
		initData(true);
	}

	@Override
	public void shoucang(String hw_id, final int position, final boolean isCollect) {
		// The local flag changes before the request is sent, so the list reflects the new state
		// while the call runs.
		if (isCollect) {
			productionList.get(position).setIs_collect("1");
		} else {
			productionList.get(position).setIs_collect("0");
		}
		long key2 = Config.get().getRandom();
		// Same signing pattern as the other item requests: session, C_S, fixed host string, item
		// id, random key.
		String Check2 = Md5.get32MD5(new StringBuilder(String.valueOf(Config.get()
				.getSession())).append(Config.get().getC_S())
				.append("app-host.example").append(hw_id).append(key2).toString());
		execute(new ShoucangReq(Config.get().getSession(), hw_id, Config
				.get().getC_S() + "", key2 + "", Check2, isCollect),
				new AsyncResponesHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						if (content.contains("rc=\"100\"")){
							Config.get().clearState(PersonalProductionActivity.this);
							return;
						}
						ShoucangResp resp = new ShoucangResp();
						resp.parseResponseData(content);
						if (resp.getRc().equals("0")) {
							if (resp.getItem() != null) {
								CarrotChangeItem carrot = resp.getItem();
								// A value starting with '-' is shown without its sign as a
								// reduction, e.g. "-5" shows 5 via substring(1); any other value
								// is shown as given.
								if (carrot.getValue().charAt(0) == '-') {
									Toast.makeText(
											PersonalProductionActivity.this,
											resp.getItem().getCause()
													+ " 减少"
													+ resp.getItem().getValue().substring(1, resp.getItem().getValue().length()) + "胡萝卜",
											Toast.LENGTH_SHORT).show();
								}
								else
								Toast.makeText(
										PersonalProductionActivity.this,
										resp.getItem().getCause() + " 赠送"
												+ resp.getItem().getValue()
												+ "胡萝卜", Toast.LENGTH_SHORT).show();
							}
							// isChange is set only when rc is "0".
							ProductionActivity.isChange = true;
						}
					}
				}, -1);
	}

	@Override
	public void giveflower(String hw_id, boolean giveOrCancel, int position) {// 送花
		// Cancelling decrements the flower count string, e.g. "3" becomes "2", and removes the
		// first GiveFlower whose user_id equals the stored "userid".
		if (!giveOrCancel) {
			productionList
					.get(position)
					.setFlowersum(
							(Integer.parseInt(productionList.get(position)
									.getFlowersum()) - 1)
									+ "");
			for (int i = 0; i < productionList.get(position).getFlowerList()
					.size(); i++) {
				GiveFlower gf = productionList.get(position).getFlowerList()
						.get(i);
				if (SharePreferenceUtil.get().getString("userid")
						.equals(gf.getUser_id())) {
					productionList.get(position).getFlowerList().remove(i);
					break;
				}
			}
			productionList.get(position).setIs_flower("0");
		} else {
			// Giving increments the count and appends a GiveFlower built from the stored "userid"
			// and "name" with an empty third field.
			productionList
					.get(position)
					.setFlowersum(
							(Integer.parseInt(productionList.get(position)
									.getFlowersum()) + 1)
									+ "");
			productionList.get(position).getFlowerList()
					.add(new GiveFlower(SharePreferenceUtil.get().getString("userid"), SharePreferenceUtil.get().getString("name"), ""));
			productionList.get(position).setIs_flower("1");
		}
		long key3 = Config.get().getRandom();
		String Check3 = Md5.get32MD5(new StringBuilder(String.valueOf(Config.get()
				.getSession())).append(Config.get().getC_S())
				.append("app-host.example").append(hw_id).append(key3).toString());
		execute(new GiveFlowerReq(Config.get().getSession(), hw_id, Config
				.get().getC_S() + "", key3 + "", Check3, giveOrCancel),
				new AsyncResponesHandler() {
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						if (content.contains("rc=\"100\"")){
							Config.get().clearState(PersonalProductionActivity.this);
							return;
						}
						GiveFlowerResp resp = new GiveFlowerResp();
						resp.parseResponseData(content);
						if (resp.getRc().equals("0")) {
							if (resp.getItem() != null) {
								CarrotChangeItem carrot = resp.getItem();
								if (carrot.getValue().charAt(0) == '-') {
									Toast.makeText(
											PersonalProductionActivity.this,
											resp.getItem().getCause()
													+ " 减少"
													+ resp.getItem().getValue().substring(1, resp.getItem().getValue().length()) + "胡萝卜",
											Toast.LENGTH_SHORT).show();
								}
								else
								Toast.makeText(
										PersonalProductionActivity.this,
										resp.getItem().getCause() + " 赠送"
												+ resp.getItem().getValue()
												+ "胡萝卜", Toast.LENGTH_SHORT).show();
							}
						}
						// Unlike shoucang, isChange is set whenever the reply is not rc="100",
						// whatever rc the response carries.
						ProductionActivity.isChange = true;
					}
				}, -1);
	}

	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("gxh", "onRestoreInstanceState");
		// Restores the keys written in onSaveInstanceState; user_id is stored under "userid".
		path = savedInstanceState.getString("path");
		user_id = savedInstanceState.getString("userid");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("gxh", "onSaveInstanceState");
		outState.putString("path", path);
		outState.putString("userid", user_id);
	}

	/**
	 * Index into productionList of the work awaiting delete confirmation, set by the onDelWork
	 * click and read by the positive dialog button.
	 */
	int delpos;

	@Override
	public void onItemSelect(int item) {
		Log.e("tag", "ddddddd==item=" + item);
		// 提前用以保存当前的位置
		int firstview = xlistview.getFirstVisiblePosition();
		int lastview = xlistview.getLastVisiblePosition();
		Log.e("tag", "ddddddd==item=" + item + "firstview=" + firstview
				+ "lastview=" + lastview);
		// Adapter position item maps to child item - firstview + 1 because the header view
		// occupies list position 0; if that child is null the next child is tried.
		View v = xlistview.getChildAt(item - firstview + 1);
		if (v == null) {
			Log.e("tag", "get next");
			v = xlistview.getChildAt(item - firstview + 2);
		}
		if (v != null) {
			int y = v.getMeasuredHeight();
			// top equals half the screen height minus the row height minus 200, e.g. screen 1920
			// and row 400 gives 960 - 400 - 200 = 360, so the row is placed 360 px from the top;
			// item + 1 again skips the header.
			int top = mScreenHeight - (mScreenHeight / 2 + y + 200);
			xlistview.setSelectionFromTop(item + 1, top);
			Log.e("tag", "ddddddd==top=" + top + "lastview==" + lastview
					+ "firstview=" + firstview + "y=" + y);
		}
	}




	@Override
	public void onCommentSend(String text, final int msgid) {
		long key4 = Config.get().getRandom();
		String Check4 = Md5.get32MD5(new StringBuilder(String.valueOf(Config.get()
				.getSession())).append(Config.get().getC_S())
				.append("app-host.example")
				.append(productionList.get(msgid).getId()).append(key4)
				.toString());
		execute(new PinglunReq(Config.get().getSession(), productionList.get(
				msgid).getId(), Config.get().getC_S() + "", key4 + "",
				Check4, text), new AsyncResponesHandler() {
			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				if (content.contains("rc=\"100\"")){
					Config.get().clearState(PersonalProductionActivity.this);
					return;
				}
				PinglunResp resp = new PinglunResp();
				resp.parseResponseData(content);
				if (resp.getItem() != null) {
					CarrotChangeItem carrot = resp.getItem();
					if (carrot.getValue().charAt(0) == '-') {
						Toast.makeText(
								PersonalProductionActivity.this,
								resp.getItem().getCause()
										+ " 减少"
										+ resp.getItem().getValue().substring(1, resp.getItem().getValue().length()) + "胡萝卜",
								Toast.LENGTH_SHORT).show();
					}
					else
					Toast.makeText(PersonalProductionActivity.this,
							resp.getItem().getCause() + " 赠送"
									+ resp.getItem().getValue() + "胡萝卜",
							Toast.LENGTH_SHORT).show();
				}
				// The new comment is appended locally using the returned comment id and the stored
				// user id and name, and the count string goes up by one, e.g. "4" to "5"; this
				// happens for any reply except rc="100".
				productionList
						.get(msgid)
						.getCommentList()
						.add(new Comment(resp.getComment_id(),
								SharePreferenceUtil.get().getString("userid"), SharePreferenceUtil.get().getString("name"), "", "", text));
				productionList
						.get(msgid)
						.setCommentsum(
								(Integer.parseInt(productionList.get(msgid)
										.getCommentsum()) + 1)
										+ "");
				adapter.setData(productionList);
				adapter.notifyDataSetChanged();
				ProductionActivity.isChange = true;
			}
		}, -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:// 取消
			dialog.dismiss();
			break;
		case R.id.dialog_btn_negative:
			deleteDialog.dismiss();
			break;
		// Deletes productionList[delpos]; the checksum is built by plain concatenation in the same
		// field order as the other requests.
		case R.id.dialog_btn_positive:
		{
			String sid = Config.get().getSession();
			String c_s = Config.get().getC_S() + "";
			String r_key = Config.get().getRandom() + "";
			String checksum = Md5.get32MD5(sid
					+ c_s + "app-host.example"
					+ productionList.get(delpos).getId() + r_key);
			DeleteOneWorkReq delReq = new DeleteOneWorkReq(sid, productionList.get(delpos).getId(),
					c_s, r_key, checksum);
			execute(delReq, new BaseFragmentActivity.AsyncResponesHandler() {

				@Override
				public void onParse(String content) throws Exception {
					super.onParse(content);
					Log.d("wl", content);
					if (content.contains("rc=\"100\"")){
						Config.get().clearState(PersonalProductionActivity.this);
						return;
					}
					// Success is detected by the text rc="0" in the raw reply; the item is removed
					// only then, otherwise a failure toast is shown, and the dialog closes in both
					// cases.
					if (content.contains("rc=\"0\"")){
						productionList.remove(delpos);
						adapter.notifyDataSetChanged();
						deleteDialog.dismiss();
					}else{
						deleteDialog.dismiss();
						showToast("删除失败");
					}
				}
			},R.string.wait);
		}
			break;
		case R.id.img_conver:

			// Only the owner of this page can open the cover picker.
			if (user_id.equals(SharePreferenceUtil.get().getString("userid"))) {
				dialog.show();
			}
			break;
		case R.id.album:// 相册
			ImageUtil.getPhotoByLocal(this);
			dialog.dismiss();
			break;
		case R.id.photo:// 相机
			// The camera path is kept so the code 2 result can crop the file written there.
			path = ImageUtil.getPhotoByCamera(this);
			Log.i("gxh", path);
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so cancelling the picker or crop leaves the
		// cover unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Resolves the returned URI to a file path, then starts a crop of screen width by
			// dimen_500_dip whose result arrives with code IMAGE.
			case 1:// 相册
				if (data == null) {
					showToast(R.string.get_photo_failed);
					return;
				}
				Uri uri = data.getData();
				path = ImageUtil.getImagePathFromLocal(this, uri);
				path = ImageUtil.cropBigImage(this, path, mScreenWidth,
						getResources().getDimensionPixelOffset(R.dimen.dimen_500_dip), IMAGE);
				Log.i("gxh", path);
				break;
			case 2:// 相机
				// Uses the path stored when the camera was launched; a null path stops the flow
				// with a toast.
				if (path == null) {
					showToast(R.string.get_photo_failed);
					return;
				}
				path = ImageUtil.cropBigImage(this, path, mScreenWidth,
						getResources().getDimensionPixelOffset(R.dimen.dimen_500_dip), IMAGE);
				break;
			case IMAGE:
				// Reads the cropped file into imageBytes before uploadOSS, which uploads them
				// after the server-time check.
				imageBytes = OSSUtil.getImageByteArray(path);
				uploadOSS();
				break;
			}
		}
	}
	/**
	 * Created on the activity's thread and passed to uploadData; message 3 carries on the cover
	 * upload by sending osspath to the server.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 3) {
				long key6 = Config.get().getRandom();
				String strOSSPath = osspath;
				String Check = Md5.get32MD5(new StringBuilder(String.valueOf(Config.get().getSession())).append(Config.get().getC_S()).append("app-host.example").append(strOSSPath).append(key6).toString());
				execute(new UploadCoverReq(Config.get().getSession(), Config.get().getC_S() + "", strOSSPath, key6 + "", Check),
						new AsyncResponesHandler() {
							@Override
							public void onParse(String content) throws Exception {
								super.onParse(content);
								if (content.contains("rc=\"100\"")){
									Config.get().clearState(PersonalProductionActivity.this);
								}
								else
								{
									UploadCoverResp resp = new UploadCoverResp();
									resp.parseResponseData(content);

									CarrotChangeItem carrot = resp.getItem();
									if (carrot != null) {
										Toast.makeText(
												PersonalProductionActivity.this,
												carrot.getCause() + " 送"
														+ carrot.getValue() + "胡萝卜",
												Toast.LENGTH_SHORT).show();
										// A reward item from the reply is shown in a toast and its
										// carrot sum is stored in preferences.
										SharePreferenceUtil.get().set("carrot_sum", carrot.getCarrot_sum());
									}
									// Displays the cover URL returned by the server, not the local
									// file.
									ImageLoader.getInstance().displayImage(resp.getImg_cover(), img_conver, options);

								}
							}
						}, R.string.wait);

			}
		}
	};

	/**
	 * Fetches the server time first; if the absolute value from getTimeDur exceeds 10, the upload
	 * is refused with a toast and nothing is sent.
	 */
	public  void uploadOSS() {

		execute(new SeverTimeReq(), new AsyncResponesHandler() {
			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				GetSeverTimeResp resp = new GetSeverTimeResp();
				resp.parseResponseData(content);
				if (resp.getRc().equals("0")) {
					if (Math.abs(OSSUtil.getTimeDur(resp.getServer_time())) > 10) {
						showToast("当前系统时间不对,不能上传背景图,请你修改时间后在上传");
						return;
					}

					ossutils = new OSSUtil();
					ossutils.InitOSSEnviroment(PersonalProductionActivity.this);
					// osspath is assigned here and read later by the handler on message 3, so this
					// assignment must happen before that message is handled.
					osspath = ossutils.uploadData(PersonalProductionActivity.this,
							imageBytes, 0, "Homework",
							1, handler);
					showToast("上传到服务器,请稍候...");
				}

			}
		}, R.string.wait);
	}

	@Override
	public void jubao(String id) {
		// Opens JubaoActivity with the item id as "hw_id" and "r_type" set to "1".
		startActivity(new Intent(this, JubaoActivity.class).putExtra("hw_id", id).putExtra("r_type", "1"));
	}

	@Override
	public void delete(String id) {
		long key5 = Config.get().getRandom();
		String checksum = Md5.get32MD5(new StringBuilder(String.valueOf(Config.get()
				.getSession())).append(Config.get().getC_S())
				.append("app-host.example").append(id).append(key5).toString());
		execute(new DeletePinglunReq(Config.get().getSession(), id, Config
				.get().getC_S() + "", key5 + "", checksum),
				new AsyncResponesHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						if (content.contains("rc=\"100\"")){
							Config.get().clearState(PersonalProductionActivity.this);
							return;
						}
						DefaultResp resp = new DefaultResp();
						resp.parseResponseData(content);
						initData(false);
						xlistview.scrollBy(0, 3);
					}
				}, -1);
	}

	
	@Override
	public void onDelWork(TextView tv, final int pos) {
		if (SharePreferenceUtil.get().getString("userid").equals(user_id)) {
			tv.setVisibility(View.VISIBLE);
			tv.setClickable(true);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// delpos is assigned when the button is tapped, before the user can press the
					// dialog's positive button.
					deleteDialog.show();
					delpos = pos;
				}
			});
		}
	}

}

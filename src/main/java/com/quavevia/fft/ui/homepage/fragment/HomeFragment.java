/*
 * Home screen fragment: a list of activity entries under two header views, a swiping banner and an
 * inline tab row, with a fixed copy of the tab row shown once the banner scrolls away.
 * reqHomeDatas fills lists and reqBanner fills list_baner; both sign the request the same way and,
 * on an rc="100" reply, clear the login state instead of showing data. Banner loads are triggered
 * by m_handler's LOAD_BANNER message, sent by the network receiver, login results and onResume.
 * Long-pressing the scan button opens a dialog that unlocks a course by a 3-character number and
 * notifies other fragments through static listeners.
 */
package com.quavevia.fft.ui.homepage.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.BannerItem;
import com.quavevia.fft.bean.Course;
import com.quavevia.fft.bean.HomeActivityBean;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetBannerReq;
import com.quavevia.fft.http.protocol.request.HomeActivityReq;
import com.quavevia.fft.http.protocol.request.ScanSourceReq;
import com.quavevia.fft.http.protocol.response.GetBannerResp;
import com.quavevia.fft.http.protocol.response.GetTeachMaterialResp;
import com.quavevia.fft.http.protocol.response.HomeActivityResp;
import com.quavevia.fft.ui.BaseFragment;
import com.quavevia.fft.ui.MyApplication;
import com.quavevia.fft.ui.club.fragment.ClubFragment;
import com.quavevia.fft.ui.course.fragment.CourseFragment;
import com.quavevia.fft.ui.course.fragment.ReadExpresionFragment;
import com.quavevia.fft.ui.course.fragment.ScienceFragment;
import com.quavevia.fft.ui.homepage.activity.PersonalProductionActivity;
import com.quavevia.fft.ui.homepage.activity.ProductionActivity;
import com.quavevia.fft.ui.homepage.activity.UrlActivity;
import com.quavevia.fft.ui.homepage.adapter.HomeActivityAdapter;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.ui.main.PersonalInfoActivity;
import com.quavevia.fft.ui.main.UnLoginActivity;
import com.quavevia.fft.ui.scan.cloudrecognition.CloudReco;
import com.quavevia.fft.widget.AutoScrollViewPager;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.cj.comm.SharePreferenceUtil;
import org.cj.http.core.AsyncHttpResponseHandler;
import org.cj.http.protocol._IProtocol;

@SuppressLint({ "ClickableViewAccessibility" })
public class HomeFragment extends BaseFragment implements OnClickListener {

	private HomeActivityAdapter adapter;
	private List<HomeActivityBean> lists;
	private IntentFilter intentFilter = new IntentFilter();

	ListView listView;
	Context context;

	Button btn_refresh;
	LinearLayout no_data_layout;

	ImageButton work_show;
	ImageButton baby_show;
	private ImageButton screen_show;

	LinearLayout pointsLayout;
	boolean isNet = false;
	View header_banner;
	
	// Listeners registered by other fragments through the static setters below; being static, each
	// holds the last one registered, and any still unset is null when a scan unlock tries to
	// notify it.
	static ClubFragment.UpdateUrlImpl club_data;
	static ReadExpresionFragment.UpdateRead readlis;
	static ScienceFragment.UpdateScien scienLis;
	static CourseFragment.UpdateIter couse_date;
	public static void setRead(ReadExpresionFragment.UpdateRead readInter){
		readlis = readInter;
	}
	public static void setScien(ScienceFragment.UpdateScien scienInter){
		scienLis = scienInter;
	}
	public static void setCourseImpl(CourseFragment.UpdateIter inter){
		couse_date = inter;
	}
	public static void setClubData(ClubFragment.UpdateUrlImpl inter){
		club_data = inter;
	}

	// Set from outside this class; the next onResume reloads both banner and list and resets it.
	public static boolean isChangeInfo = false;
	Course resource;

	@SuppressLint({ "InlinedApi", "InflateParams" })
	@TargetApi(19)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the session id saved under "sid" before any request built below reads it
			// from Config.
			Config.get().setSession(savedInstanceState.getString("sid"));
		}
		View view = inflater.inflate(R.layout.fragment_home, null);
		this.context = getActivity();

		no_data_layout = (LinearLayout) view.findViewById(R.id.nodata_layout);
		btn_refresh = (Button) view.findViewById(R.id.nodata_refresh);
		btn_refresh.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.home_list_test);
		work_show = (ImageButton) view.findViewById(R.id.work_show);

		// Fixed tab bar from the fragment layout, kept hidden until the scroll listener shows it;
		// viewTabs below is the copy that scrolls with the list.
		homefragment_tabs = (LinearLayout) view.findViewById(R.id.homefragment_tabs);
		work_show.setOnClickListener(this);

		baby_show = (ImageButton) view.findViewById(R.id.baby_show);
		baby_show.setOnClickListener(this);

		screen_show = (ImageButton) view.findViewById(R.id.screen_show);
		screen_show.setOnClickListener(this);
		screen_show.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// An empty or missing session means logged out, so the long press is swallowed
				// without opening the dialog. scan_screen_dialog is only created later in this
				// method, but a long press can only arrive after the view is returned, by which
				// time both it and edt_source_num are set.
				if (Config.get().getSession() != null && !Config.get().getSession().equals("")) {

					edt_source_num.setText("");
					scan_screen_dialog.show();
				}
				// Returning true consumes the press, so the click handler does not also run when
				// the finger is lifted.
				return true;
			}
		});

		// Header order matters: the banner goes in first and the tab row second, which the item
		// click handler relies on when it subtracts 2.
		header_banner = View.inflate(context, R.layout.homefragment_banner, null);
		listView.addHeaderView(header_banner);

		viewTabs = View.inflate(context, R.layout.homefragment_tabs, null);
		ImageButton work_btn = (ImageButton) viewTabs.findViewById(R.id.work_show);
		work_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These inline tab buttons repeat what onClick does for the fixed bar's work_show,
				// screen_show and baby_show, so both rows behave alike.
				startActivity(new Intent(getActivity(), ProductionActivity.class).putExtra("activityid", "-1"));
			}
		});

		ImageButton screen_btn = (ImageButton) viewTabs.findViewById(R.id.screen_show);
		screen_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Config.get().getSession() != null && !Config.get().getSession().equals("")) {
					startActivity(new Intent(getActivity(), CloudReco.class));
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		screen_btn.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (Config.get().getSession() != null && !Config.get().getSession().equals("")) {

					edt_source_num.setText("");
					scan_screen_dialog.show();
				}
				return true;
			}
		});

		ImageButton baby_btn = (ImageButton) viewTabs.findViewById(R.id.baby_show);
		baby_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ProductionActivity.class).putExtra("activityid", "-2"));
			}
		});

		listView.addHeaderView(viewTabs);

		// The adapter keeps this same list object, so later loads must refill it in place rather
		// than assign a new list.
		lists = new ArrayList<HomeActivityBean>();

		adapter = new HomeActivityAdapter(getActivity(), lists);
		listView.setAdapter(adapter);

		// Shows the no-data layout, with its refresh button, while lists holds no entries.
		listView.setEmptyView(no_data_layout);
		reqHomeDatas();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 条目点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has two header views (the banner and the inline tab row) added before
				// the adapter, so the ListView position is two ahead of the index in lists. A tap
				// on a header gives a negative index here and does nothing.
				position = position - 2;
				if (position < 0) {
					return;
				}
				// The constant comes first so a null action falls through to the null check below;
				// entries with an action matching none of the five known values do nothing.
				if ("activity".equals(lists.get(position).getAction())) {
					Intent intent = new Intent(context, ProductionActivity.class);
					intent.putExtra("activityid", lists.get(position).getId());
					intent.putExtra("activityname", lists.get(position).getTitle());
					intent.putExtra("disabled", lists.get(position).getDisabled());

					context.startActivity(intent);
				} else if (lists.get(position).getAction() != null) {
					if (lists.get(position).getAction().equals("arscan")) {
						// arscan and club entries require a session and send the user to login
						// otherwise.
						if (Config.get().getSession() == null || Config.get().getSession().equals("")) {
							startActivity(new Intent(getActivity(), LoginActivity.class));
						} else {
							Intent intent = new Intent(context, CloudReco.class);

							context.startActivity(intent);
						}
					} else if (lists.get(position).getAction().equals("useractivity")) {
						Intent intent = new Intent(context, PersonalProductionActivity.class);
						intent.putExtra("user_id", lists.get(position).getParam());
						context.startActivity(intent);
					} else if (lists.get(position).getAction().equals("url")) {
						Intent intent = new Intent(context, UrlActivity.class);
						intent.putExtra("url", lists.get(position).getParam());
						intent.putExtra("title", lists.get(position).getTitle());
						intent.putExtra("img_url", lists.get(position).getImg());
						context.startActivity(intent);
					} else if (lists.get(position).getAction().equals("club")) {
						if(Config.get().getSession() == null || Config.get().getSession().equals("")){
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}else{
							Intent intent = new Intent(context, UrlActivity.class);
							intent.putExtra("club", true);
							intent.putExtra("url", lists.get(position).getParam());
							context.startActivity(intent);
						}
						
					}
				}
			}
		});

		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// 滚动监听
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// firstVisibleItem第一个可见条目的索引值
				if (firstVisibleItem >= 1) {
					// Index 0 is the banner header, so once it has scrolled off the top the fixed
					// tab bar stands in for the inline one.
					homefragment_tabs.setVisibility(View.VISIBLE);
				} else {
					homefragment_tabs.setVisibility(View.GONE);
				}
			}
		});

		// -----------------------------banner-------//

		autoPager = (AutoScrollViewPager) header_banner.findViewById(R.id.autoViewPager);
		pointsLayout = (LinearLayout) header_banner.findViewById(R.id.points);

		tv_login = (ImageView) view.findViewById(R.id.tv_Login);
		homepage = (TextView) view.findViewById(R.id.home_edt_title);
		home_person = (ImageView) view.findViewById(R.id.home_btn_person);

		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered against the activity and unregistered in onDestroy; each connectivity change
		// then reaches NetReceiver.
		this.getActivity().registerReceiver(netReceiver, intentFilter);

		tv_login.setOnClickListener(this);
		home_person.setOnClickListener(this);
		work_show.setOnClickListener(this);
		
		// The dialog cannot be dismissed by back or an outside tap; only its cancel and ensure
		// buttons, handled in onClick, close it.
		scan_screen_dialog = new Dialog(this.getActivity(), R.style.transparentFrameWindowStyle);
		scan_screen_dialog.setContentView(R.layout.scan_screen_dialog);
		scan_screen_dialog.setCanceledOnTouchOutside(false);
		scan_screen_dialog.setCancelable(false);
		edt_source_num = (EditText) scan_screen_dialog.findViewById(R.id.scan_screen_edit);
		scan_screen_dialog.findViewById(R.id.scan_screen_cancle).setOnClickListener(this);
		scan_screen_dialog.findViewById(R.id.scan_screen_ensure).setOnClickListener(this);
		
		return view;
	}

	// Banner data and one dot per banner. list_baner is replaced wholesale on each banner load,
	// and the adapter and listeners read this field, so they see the new list.
	List<BannerItem> list_baner = new ArrayList<BannerItem>();
	List<ImageView> points = new ArrayList<ImageView>();

	AutoScrollViewPager autoPager;

	// Last raw pager position from PosterPageChange, not yet reduced modulo the banner count.
	int index = 0;
	int interval = 4000;

	// Rebuilds the dot row from scratch for the current list_baner. The dot at index % size is
	// marked current, e.g. with index 7 and 3 banners dot 1 is highlighted. An empty list adds no
	// dots and never reaches the modulo.
	public void initdots() {
		// 清空小圆点
		points.clear();
		pointsLayout.removeAllViews();
		// 初始化小圆点列表
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(8, 15, 8, 15);
		ImageView dot;
		for (int i = 0; i < list_baner.size(); i++) {
			dot = new ImageView(context);
			if (i == index % list_baner.size()) {
				dot.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				dot.setBackgroundResource(R.drawable.feature_point);
			}
			dot.setLayoutParams(lp);
			points.add(dot);
			pointsLayout.addView(dot);
		}
	}

	// Starts the pager at size * 500, a multiple of the banner count far from zero, so it shows
	// banner 0 yet can be swiped backwards; with 4 banners it opens at page 2000, and 2000 % 4 =
	// 0.
	@SuppressLint("ClickableViewAccessibility")
	public void initPager() {
		// 设置默认显示第一个，允许循环滚动
		autoPager.setCurrentItem(list_baner.size() * 500);
		// 设置页面切换间隔
		autoPager.setInterval(interval);
		// A single banner gets no auto-scroll, a different border mode and no page-change
		// listener, so its one dot never needs updating.
		if (list_baner.size() == 1) {
			autoPager.stopAutoScroll();
			autoPager.setSlideBorderMode(0);

		} else {
			// 增加小圆点
			autoPager.setOnPageChangeListener(new PosterPageChange());
			// 定时轮播
			autoPager.startAutoScroll();
			autoPager.setSlideBorderMode(1);
		}
		// 轮播监听拦截
		autoPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching pauses auto-scroll and lifting or moving restarts it when there is more
				// than one banner. Returning false lets the pager still handle the swipe itself.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					autoPager.stopAutoScroll();
					break;
				case MotionEvent.ACTION_UP:
					if (list_baner.size() == 1) {
						autoPager.stopAutoScroll();
						break;
					} else {
						autoPager.startAutoScroll();
						break;
					}
				case MotionEvent.ACTION_MOVE:
					if (list_baner.size() == 1) {
						autoPager.stopAutoScroll();
						break;
					} else {
						autoPager.startAutoScroll();
						break;
					}
				}
				return false;
			}
		});
	}

	private static final String TAGNAME = "主页";
	public static final int LOAD_BANNER = 1001;

	String sid = "";
	private TextView homepage;

	private ImageView home_person;
	LinearLayout homefragment_tabs;
	private ImageView tv_login;

	public static final int LOGIN_SUCCESS = 10;

	// Tracks connectivity in isNet and, when connected while no banners are loaded yet, posts
	// LOAD_BANNER so the banner fetch runs once the network is up.
	public class NetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				boolean isConnected = NetUtils.isNetworkConnected(context);
				System.out.println("网络状态：" + isConnected);
				System.out.println("wifi状态：" + NetUtils.isWifiConnected(context));
				System.out.println("移动网络状态：" + NetUtils.isMobileConnected(context));
				System.out.println("网络连接类型：" + NetUtils.getConnectedType(context));
				if (isConnected) {
					isNet = true;
					if (list_baner.size() == 0) {
						m_handler.sendEmptyMessage(LOAD_BANNER);
					}
				} else {
					isNet = false;
				}
			}
		}
	}

	View viewTabs;
	NetReceiver netReceiver = new NetReceiver();

	Dialog scan_screen_dialog;
	EditText edt_source_num;
	@Override
	public void onClick(View view) {
		// Handles the fixed bar, the login and avatar buttons, the no-data refresh button and both
		// dialog buttons; the inline tab row has its own listeners.
		switch (view.getId()) {
		case R.id.nodata_refresh:
			reqHomeDatas();
			reqBanner();
			// club_data is set by ClubFragment through setClubData and must be registered before
			// refresh is pressed.
			club_data.exitRefresh(false);
			break;
		case R.id.tv_Login:
			// The result comes back in onActivityResult, which acts on the result code only, not
			// on request code 1.
			startActivityForResult(new Intent(getActivity(), UnLoginActivity.class), 1);

			break;
		case R.id.home_btn_person:
			startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
			break;

		case R.id.screen_show:
			if (Config.get().getSession() != null && !Config.get().getSession().equals("")) {
				startActivity(new Intent(getActivity(), CloudReco.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.work_show:
			startActivity(new Intent(getActivity(), ProductionActivity.class).putExtra("activityid", "-1"));
			break;
		case R.id.baby_show:
			startActivity(new Intent(getActivity(), ProductionActivity.class).putExtra("activityid", "-2"));
			break;
		case R.id.scan_screen_cancle:
			scan_screen_dialog.dismiss();
			break;
		case R.id.scan_screen_ensure:
			String source_num = edt_source_num.getText().toString().trim();
			// Only the trimmed length is checked, so any 3 characters are sent and the dialog
			// stays open for a retry otherwise.
			if(source_num.length() != 3){
				showToast("请输入3位数字!");
			}else{
				scan_screen_dialog.dismiss();
				String sid = Config.get().getSession();
				String c_s = Config.get().getC_S() + "";
				Long r_key = Config.get().getRandom();
				// Signed like the other requests here: an MD5 of session, source number, C_S, a
				// fixed string and the random key, with the same parts also passed to the request.
				String checksum = Md5.get32MD5(sid + source_num + c_s + "checksum.example" + r_key);
				ScanSourceReq scanReq = new ScanSourceReq(sid, source_num, c_s, r_key + "", checksum);
				
				execute(scanReq, new AsyncResponesHandler() {
					
					@Override
					public void onParse(String content) throws Exception {
						

						GetTeachMaterialResp resp = new GetTeachMaterialResp();
						resp.parseResponseData(content);
						resource = resp.getCourse();
						resp.parseResponseData(content);
						// An unlock value of 1 means the course was newly unlocked; the course
						// list is refreshed, and the reading or science fragment only for a course
						// of its type. Each of those calls is wrapped separately so one failing
						// listener does not stop the others.
						if (resource.getUnlock() == 1) {
							
							showToast(resource.getUnLock().getMsg());
							
							couse_date.updateList();
							try {
								if(resource.getType() == Course.Type.READ){
									readlis.readUpdate();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								if(resource.getType() == Course.Type.Science){
									scienLis.scienUpdate();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								couse_date.updateList();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
						
							showToast("已经解锁过该课程了哦");

						}
					}
				}, R.string.wait);
			}
			break;
		default:
			break;

		}
	}

	// Loads the home activity list. The checksum is an MD5 of session, C_S, a fixed string and a
	// random key from Config, and the same key travels as r_key so the two match.
	public void reqHomeDatas() {
		String sid = Config.get().getSession();
		Long r_key = Config.get().getRandom();
		String c_s = Config.get().getC_S() + "";
		String checksum = Md5.get32MD5(sid + c_s + "checksum.example" + r_key);
		HomeActivityReq req = new HomeActivityReq(sid, c_s, r_key + "", checksum);

		execute(req, new AsyncResponesHandler() {

			@Override
			public void onParse(String content) throws Exception {

				// An rc="100" reply clears the stored login state and leaves the current list as
				// it is.
				if (content.contains("rc=\"100\"")) {
					Config.get().clearState(getActivity());
				} else {
					HomeActivityResp resp = new HomeActivityResp();
					resp.parseResponseData(content);
					// Cleared and refilled rather than replaced, because the adapter holds this
					// list object.
					lists.clear();

					lists.addAll(resp.getList());

					adapter.notifyDataSetChanged();
				}
			}
		}, R.string.wait);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; LOGIN_SUCCESS switches the header to the logged-in
		// look, loads the avatar URL kept in shared preferences and reloads banners.
		switch (resultCode) {
		case LOGIN_SUCCESS:

			homepage.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.GONE);
			home_person.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(SharePreferenceUtil.get().getString("img_url"), home_person);
			sid = Config.get().getSession();
			m_handler.sendEmptyMessage(LOAD_BANNER);
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@SuppressLint("HandlerLeak")
	public Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case LOAD_BANNER:
				reqBanner();
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// An empty session shows the login button and hides the avatar; otherwise the avatar is
		// shown and reloaded from the stored image URL.
		if (Config.get().getSession().equals("")) {
			sid = "";
			homepage.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.VISIBLE);
			home_person.setVisibility(View.GONE);// GONE
			// 代表对用户不可见，空间也不为其保留（类似于删除）而Invisible代表对用户不可见，但是控件占用的空间仍然存在，只不过是空出一块地方
		} else {
			homepage.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.GONE);// 加载显示头像
			home_person.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(SharePreferenceUtil.get().getString("img_url"), home_person);
		}
		if (isChangeInfo) {
			m_handler.sendEmptyMessage(LOAD_BANNER);
			reqHomeDatas();
			isChangeInfo = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.getActivity().unregisterReceiver(netReceiver);
	}

	// Same signing as reqHomeDatas plus the C_V value. A successful reply replaces list_baner,
	// installs a new adapter, then rebuilds dots and restarts the pager; the adapter must be set
	// before initPager calls setCurrentItem.
	private void reqBanner() {
		long r_key = Config.get().getRandom();
		String checksum = Config.get().getSession() + Config.get().getC_S() + "checksum.example" + r_key;

		GetBannerReq req = new GetBannerReq(Config.get().getSession(), "" + Config.get().getC_S(), "" + r_key, Md5.get32MD5(checksum), Config.get().getC_V());
		execute(req, new AsyncResponesHandler() {

			@Override
			public void onParse(String content) throws Exception {

				if (content.contains("rc=\"100\"")) {
					Config.get().clearState(getActivity());
				} else {
					GetBannerResp resp = new GetBannerResp();

					resp.parseResponseData(content);
					list_baner.clear();
					list_baner = resp.getList();
					autoPager.setAdapter(new PosterPagerAdapter());
					initdots();
					initPager();

				}
			}
		}, R.string.wait);
	}

	class PosterPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The pager reports an effectively endless count so it can be swiped in either
			// direction without end. Every real banner index is taken modulo list_baner.size(), so
			// the adapter, dots and click listeners all see only 0..size-1. No banners, no pages.
			return list_baner.size() == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);

			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.banner_erroe).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			// position % size maps the endless page index to a real banner, e.g. page 2001 with 4
			// banners shows banner 1. Images are cached on disk but not in memory, decoded as
			// RGB_565, with an error drawable when loading fails.
			ImageLoader.getInstance().displayImage(list_baner.get(position % list_baner.size()).getImg(),imageView,options);

			((ViewPager) container).addView(imageView);
			// The listener gets the reduced index so it can index list_baner directly.
			imageView.setOnClickListener(new PosterClickListener(position % list_baner.size()));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	// Opens the target of one banner by its type: url, activity, useractivity, arscan or club; any
	// other type only stops auto-scroll.
	class PosterClickListener implements OnClickListener {

		int position = 0;

		public PosterClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Auto-scroll is stopped first so the banner does not keep moving behind the opened
			// screen.
			autoPager.stopAutoScroll();
			if (list_baner.get(position).getType().equals("url")) {
				Intent intent = new Intent(getActivity(), UrlActivity.class);
				intent.putExtra("url", list_baner.get(position).getParam());
				intent.putExtra("title", list_baner.get(position).getTitle());
				intent.putExtra("img_url", list_baner.get(position).getImg());
				startActivity(intent);
			} else if (list_baner.get(position).getType().equals("activity")) {
				Intent intent = new Intent(context, ProductionActivity.class);
				intent.putExtra("activityid", list_baner.get(position).getParam());
				intent.putExtra("activityname", list_baner.get(position).getTitle());
				// Banner activity links always pass "1" for disabled, unlike list entries, which
				// pass their own value.
				intent.putExtra("disabled", "1");
				context.startActivity(intent);
			} else if (list_baner.get(position).getType().equals("useractivity")) {
				Intent intent = new Intent(context, PersonalProductionActivity.class);
				intent.putExtra("user_id", list_baner.get(position).getParam());
				context.startActivity(intent);
			} else if (list_baner.get(position).getType().equals("arscan")) {
				if (Config.get().getSession() == null || Config.get().getSession().equals("")) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					Intent intent = new Intent(context, CloudReco.class);

					context.startActivity(intent);
				}
			}else if (list_baner.get(position).getType().equals("club")) {
				if(Config.get().getSession() == null || Config.get().getSession().equals("")){
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}else{
					Intent intent = new Intent(context, UrlActivity.class);
					intent.putExtra("club", true);
					intent.putExtra("url", list_baner.get(position).getParam());
					context.startActivity(intent);
				}
				
			}
		}

	}

	class PosterPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			// 保存当前页面
			HomeFragment.this.index = index;
			for (int i = 0; i < list_baner.size(); i++) {
				points.get(i).setBackgroundResource(R.drawable.feature_point);
			}
			// All dots are reset and then the one for index % size is marked, e.g. page 2002 with
			// 4 banners marks dot 2.
			points.get(index % list_baner.size()).setBackgroundResource(R.drawable.feature_point_cur);
		}
	}

	@Override
	public void execute(_IProtocol req, int resId) {
		execute(req, null, resId);
	}

	@Override
	public void execute(_IProtocol req, AsyncHttpResponseHandler responseHandler, int resId) {
		// The progress dialog, using resId as its text, is shown before sending; if building or
		// sending the request throws, the error is logged and the dialog dismissed so it does not
		// stay on screen.
		buildProgressDialog(resId);
		try {
			super.execute(req.getRequestUrl(), getRequestHeaders(req.getHeaders()), getRequestEntity(req.getRequestXMLData()), responseHandler == null ? getResponseHandler() : responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
			MyApplication.get().getLogUtil().w(e);
			dismissProgressDialog();
		}
	}
}

/*
 * Hosts the course tab: it loads the current session's course data from the server and shows one
 * of two child list fragments, science or read-expression, inside a shared container. onCreateView
 * builds the views and a pending child-fragment transaction. It then sends two requests. fresh
 * fetches group "0" and, by the returned course type, shows one child and hides the other.
 * requestPopList fills list_classgroup for the group pop-up menu. Both requests sign their
 * parameters with an MD5 checksum of the session id, c_s, a fixed literal and r_key. The same
 * upsateiter callback is handed to several other screens so they can rerun both requests.
 */
package com.quavevia.fft.ui.course.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.CourseGroupItem;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.AllCourseGroupReq;
import com.quavevia.fft.http.protocol.request.GetCourseListReq;
import com.quavevia.fft.http.protocol.response.AllCourseGroupResp;
import com.quavevia.fft.http.protocol.response.GetCourseListResp;
import com.quavevia.fft.ui.BaseFragment;
import com.quavevia.fft.ui.course.widget.PopCourse;
import com.quavevia.fft.ui.homepage.fragment.HomeFragment;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.ui.main.MainActivity;
import com.quavevia.fft.ui.main.RegisterActivity;
import com.quavevia.fft.ui.main.SplashActivity;
import com.quavevia.fft.ui.main.SystemSettingActivity;
import com.quavevia.fft.ui.main.UpdatePwdActivity;
import com.quavevia.fft.ui.scan.cloudrecognition.CloudReco;
import com.quavevia.fft.widget.Md5;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends BaseFragment implements View.OnClickListener {
	private ReadExpresionFragment readExpresionFragment;
	private ScienceFragment scienceFragment;
	private FragmentManager fragmentManager;
	/**
	 * Holds the two child adds from initializeView until fresh's first show/hide commit; after
	 * every commit it is replaced by a new transaction.
	 */
	private FragmentTransaction transaction;
	private ImageButton clickPop;
	private ImageButton scan;
	private LinearLayout container;
	private LinearLayout nodataLayout;
	private Button btn_scan;
	private TextView sourceName;
	/**
	 * Group items for the pop-up menu; each requestPopList response clears and refills it, and the
	 * menu opens only while it is non-empty.
	 */
	private List<CourseGroupItem> list_classgroup;
	private String checksum;
	/**
	 * Read once in initializeView and reused in every checksum this fragment sends.
	 */
	private long r_key;// 随机数
	private String c_s;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_source,
				null);
		// initializeView must run first, because fresh and requestPopList use the views, list and
		// transaction it creates.
		initializeView(view);
		fresh();
		requestPopList();
		// 注册接口
		LoginActivity.setCourseImpl(upsateiter);
		// Like LoginActivity above, each class receives the same callback; upsateiter is a field
		// initializer, so it is already set here.
		RegisterActivity.setCourseImpl(upsateiter);
		SystemSettingActivity.setCourseImpl(upsateiter);
		UpdatePwdActivity.setCourseImpl(upsateiter);
		CloudReco.setCourseImpl(upsateiter);
		HomeFragment.setCourseImpl(upsateiter);
		MainActivity.setCourseImpl(upsateiter);
		SplashActivity.setCourseImpl(upsateiter);

		return view;
	}

	/**
	 * 查询菜单列表
	 */
	private void requestPopList() {
		String SID = Config.get().getSession();
		// Without a session no menu request is sent; fresh then hides the menu button itself.
		if (SID == null || SID.equals("")) {
			return;
		}
		// Example: SID "abc", c_s "3" and r_key 42 hash the text "abc3", then the fixed literal,
		// then "42".
		checksum = Md5.get32MD5(SID + c_s + "MD5_SALT_PLACEHOLDER" + r_key);
		AllCourseGroupReq req1 = new AllCourseGroupReq(SID, c_s + "", r_key
				+ "", checksum);
		execute(req1, new AsyncResponesHandler() {

			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				Log.d("MYTAG", content);
				// Cleared before the result check, so a logout response leaves the list empty and
				// the pop-up will not open.
				list_classgroup.clear();
				AllCourseGroupResp resp_group = new AllCourseGroupResp();

				// Tests the raw text for rc="100" before parsing; on a match the stored login
				// state is cleared and nothing is parsed.
				if (content.contains("rc=\"100\"")) {
					// 退出登录
					Config.get().clearState(getActivity());
				} else {
					resp_group.parseResponseData(content);
					// fresh also sets this button's visibility, so whichever of the two responses
					// is handled last decides it.
					if (resp_group.getList() != null) {
						clickPop.setVisibility(View.VISIBLE);
						list_classgroup.addAll(resp_group.getList());
					} else {
						clickPop.setVisibility(View.GONE);

					}
				}
			}

		}, R.string.wait);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initializeView(View view) {
		context = getActivity();
		LinearLayout middle_window =  (LinearLayout) view
				.findViewById(R.id.middle_title_source);
		clickPop = (ImageButton) middle_window.findViewById(R.id.imb_middle_title_source_more);
		scan = (ImageButton) middle_window.findViewById(R.id.imb_middle_title_source_scan);
		sourceName = (TextView) middle_window.findViewById(R.id.source_title);
		container = (LinearLayout) view.findViewById(R.id.source_container);
		nodataLayout = (LinearLayout) view
				.findViewById(R.id.course_blank_layout);
		btn_scan = (Button) view.findViewById(R.id.course_blank_scan);
		btn_scan.setOnClickListener(this);
		scan.setOnClickListener(this);
		clickPop.setOnClickListener(this);
		list_classgroup = new ArrayList<CourseGroupItem>();
		// r_key and c_s are read only here; c_s is kept as a string for concatenation.
		r_key = Config.get().getRandom();
		c_s = Config.get().getC_S()+"";
		fragmentManager = getChildFragmentManager();
		scienceFragment = new ScienceFragment();
		readExpresionFragment = new ReadExpresionFragment();
		// Both children go into the same container in one transaction that is not committed here;
		// fresh commits it together with its first show/hide.
		transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.source_container, scienceFragment, "scienceFragment");
		transaction.add(R.id.source_container, readExpresionFragment, "readExpresionFragment");
	}
	
		/**
		 * Built at construction, before onCreateView registers it; each updateList call reruns
		 * both requests.
		 */
		UpdateIter	upsateiter =new UpdateIter() {
			@Override
			public void updateList() {
				fresh();
				requestPopList();
			}
		};

	/**
	 * 刷新界面
	 */
	public void fresh() {
		String SID = Config.get().getSession();
		// No session: show the blank layout and its scan button, hide the course container and
		// menu, and clear the title so a later response can set it again.
		if (SID == null || SID.equals("")) {
			nodataLayout.setVisibility(View.VISIBLE);
			container.setVisibility(View.GONE);
			clickPop.setVisibility(View.GONE);
			sourceName.setText("");
			return;
		}

		// Only group "0" is requested here; with the example values above the hashed text becomes
		// "abc3", the literal, then "042".
		String class_group = "0";
		checksum = Md5.get32MD5(SID + c_s + "MD5_SALT_PLACEHOLDER"
				+ class_group + r_key);
		GetCourseListReq req = new GetCourseListReq(SID, class_group, Config
				.get().getC_S()
				+ "", r_key + "", checksum);
		execute(req, new AsyncResponesHandler() {

			@Override
			public void onParse(String content) throws Exception {
				GetCourseListResp resp = new GetCourseListResp();
				resp.parseResponseData(content);
				// A non-numeric rc makes parseInt throw NumberFormatException out of onParse.
				int rc = Integer.parseInt(resp.getRc());
				switch (rc) {
				case 0:
					// A sum of "0" breaks before the course type is read, so neither child is
					// shown and the transaction stays uncommitted.
					if (resp.getSum().equals("0")) {
						nodataLayout.setVisibility(View.VISIBLE);
						container.setVisibility(View.GONE);
						clickPop.setVisibility(View.GONE);
						break;
					} else {
						nodataLayout.setVisibility(View.GONE);
						container.setVisibility(View.VISIBLE);
						clickPop.setVisibility(View.VISIBLE);
					}
					// Type "1" shows the science child and "2" the read-expression child; a null
					// or other type commits nothing.
					if(resp.getCourse_type()!=null){
					if(resp.getCourse_type().equals("1")){// 科学课程
						Log.d("TYPE", resp.getCourse_type());
						transaction.show(scienceFragment);
						transaction.hide(readExpresionFragment);
							// The title is filled only while empty, so this response never
							// overwrites an existing name.
							if (sourceName.getText().equals("")) {
								sourceName.setText(resp.getCourse_name());
							}
						// commitAllowingStateLoss lets the commit go through even if the response
						// arrives after the activity state was saved.
						transaction.commitAllowingStateLoss();
						// 已提交的事务不能再次提交，为下次刷新准备新的事务
						transaction = fragmentManager.beginTransaction();
					}else if(resp.getCourse_type().equals("2")){// 阅读表达课程
						transaction.hide(scienceFragment);
						transaction.show(readExpresionFragment);
							if (sourceName.getText().equals("")) {
								sourceName.setText(resp.getCourse_name());
							}
						transaction.commitAllowingStateLoss();
						transaction = fragmentManager.beginTransaction();
					}
					}
					break;
				
				// rc 100 clears the stored login state, 500 shows an error toast, and any other
				// code is ignored.
				case 100:
					// 退出登录
					Config.get().clearState(getActivity());
					break;
				case 500:
					showToast("出现问题");
					break;
				default:
					break;
				}
			}
		}, R.string.wait);
	}

	@Override
	public void onClick(View v) {
		// Each of the three buttons sends a user without a session to LoginActivity instead of
		// doing its action.
		switch (v.getId()) {
		case R.id.imb_middle_title_source_more:// 分类菜单
			if (Config.get().getSession() == null
					|| Config.get().getSession().equals("")) {
				// 未登陆，跳转到登陆界面
				startActivity(new Intent(getActivity(),
						LoginActivity.class));

			} else {
				// 已登陆
				if (list_classgroup.size() != 0) {
					// The pop-up receives the fragment manager, both child fragments, the title
					// view and the group list loaded by requestPopList.
					PopCourse popCourse = new PopCourse(getActivity(),fragmentManager,scienceFragment,readExpresionFragment, sourceName,list_classgroup);
					popCourse.showPop(clickPop);
				}
			}

			break;
		case R.id.imb_middle_title_source_scan:// 识图
			if (Config.get().getSession() == null
					|| Config.get().getSession().equals("")) {
				// 未登陆，跳转到登陆界面
				startActivity(new Intent(getActivity(),
						LoginActivity.class));

			} else {
				startActivity(new Intent(getActivity(), CloudReco.class));
			}
			
			
			break;
		// The blank-layout scan button acts exactly like the title-bar scan button.
		case R.id.course_blank_scan:
			if (Config.get().getSession() == null
					|| Config.get().getSession().equals("")) {
				// 未登陆，跳转到登陆界面
				startActivity(new Intent(getActivity(),
						LoginActivity.class));

			} else {
				startActivity(new Intent(getActivity(), CloudReco.class));
			}
		  break;
		default:
			break;
		}
	}

	/**
	 * Callback through which other screens rerun fresh and requestPopList.
	 */
	public interface UpdateIter {
		void updateList();
	}
}

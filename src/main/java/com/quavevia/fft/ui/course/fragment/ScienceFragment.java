/*
 * Shows the science course list for one course group. It is loaded on creation, on
 * pull-to-refresh, and when CloudReco or HomeFragment call scienUpsateiter. refresh records the
 * requested group in courseType, starting from "0", and later reloads repeat it. Each response
 * empties list, refills it from the parsed science list unless the raw text carries a logout code,
 * notifies the adapter and ends the refresh indicator.
 */
package com.quavevia.fft.ui.course.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.bean.ScienceCourseItem;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetCourseListReq;
import com.quavevia.fft.http.protocol.response.GetCourseListResp;
import com.quavevia.fft.ui.BaseFragment;
import com.quavevia.fft.ui.course.adapter.ScienceCourseAdapter;
import com.quavevia.fft.ui.homepage.fragment.HomeFragment;
import com.quavevia.fft.ui.scan.cloudrecognition.CloudReco;
import com.quavevia.fft.widget.AutoListView;
import com.quavevia.fft.widget.Md5;

import java.util.ArrayList;
import java.util.List;

public class ScienceFragment extends BaseFragment implements AutoListView.OnRefreshListener {
	private AutoListView listview;
	private ScienceCourseAdapter adapter;
	private List<ScienceCourseItem> list;
	private View view;
	private CarrotChangeItem item;
	private String courseType="0";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_science, null);
		initView(view);
		// Created before the adapter, which keeps this same list object, so the clear and addAll
		// in refresh appear on notifyDataSetChanged.
		list = new ArrayList<ScienceCourseItem>();
		adapter = new ScienceCourseAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		listview.OnLoad(false);
		listview.setOnRefreshListener(this);
		refresh(courseType);
		CloudReco.setScien(scienUpsateiter);
		HomeFragment.setScien(scienUpsateiter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.d("wl", position+"");
				// Positions are offset by one from list indexes, so position 1 reads list.get(0).
				ScienceCourseItem item = list.get(position-1);
					if(item.getIs_unlock().equals("0")){//未解锁
						showToast("该课程未解锁,请扫描解锁后查看");
					}
			}
		});
		return view;
	}
	
	/**
	 * Field initializer, so it exists before onCreateView registers it; each call reloads the last
	 * group.
	 */
	UpdateScien	scienUpsateiter =new UpdateScien() {
			@Override
			public void scienUpdate() {
				refresh(courseType);
			}
		};
	
	public interface UpdateScien {
		void scienUpdate();
	}
	private void initView(View view) {
		listview = (AutoListView) view.findViewById(R.id.science_list);
	}

	public void refresh(String course_group) {
		this.courseType=course_group;
		String SID = Config.get().getSession();
		// r_key is read on every call. c_s is an int that concatenates as digits. For example, SID
		// "abc", c_s 3, group "1" and r_key 42 hash "abc3", the literal, then "142".
		long r_key = Config.get().getRandom();
		int c_s = Config.get().getC_S();
		String checksum = Md5.get32MD5(SID + c_s + "MD5_SALT_PLACEHOLDER"
				+ courseType + r_key);
		// course_group equals courseType after the assignment above, so the request carries the
		// same group that was hashed.
		GetCourseListReq req = new GetCourseListReq(SID,course_group,Config.get().getC_S()+"",r_key+"", checksum);
		execute(req, new AsyncResponesHandler() {

					

					@Override
					public void onParse(String content) throws Exception {
						Log.i("TAG", content);
						list.clear();
						// rc="100" in the raw text clears the login state without parsing, leaving
						// the list empty.
						if (content.contains("rc=\"100\"")) {
							// 退出登录
							Config.get().clearState(getActivity());
						} else {
							GetCourseListResp resp = new GetCourseListResp();
							resp.parseResponseData(content);
							list.addAll(resp.getScience_list());
						}
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
						
					}
				}, R.string.wait);
		
		
	}

	@Override
	public void onRefresh() {
		refresh(courseType);
	}
	

}

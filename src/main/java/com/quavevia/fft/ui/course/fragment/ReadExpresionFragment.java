/*
 * Shows the read-expression course list for one course group. It is fetched on creation, on
 * pull-to-refresh, and when CloudReco or HomeFragment call readUpsateiter. refresh stores the
 * group in courseType, starting from "0", so every later reload repeats the last group requested.
 * Each response replaces the contents of list, which the adapter shares. It then notifies the
 * adapter and ends the refresh indicator.
 */
package com.quavevia.fft.ui.course.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.ReadEpCourseItem;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetCourseListReq;
import com.quavevia.fft.http.protocol.response.GetCourseListResp;
import com.quavevia.fft.ui.BaseFragment;
import com.quavevia.fft.ui.course.adapter.ReadEPCourseAdapter;
import com.quavevia.fft.ui.homepage.fragment.HomeFragment;
import com.quavevia.fft.ui.scan.cloudrecognition.CloudReco;
import com.quavevia.fft.widget.AutoListView;
import com.quavevia.fft.widget.Md5;

import java.util.ArrayList;
import java.util.List;

import org.cj.comm.SharePreferenceUtil;

public class ReadExpresionFragment extends BaseFragment implements
		View.OnClickListener, AutoListView.OnRefreshListener {
	private  AutoListView listview;
	private ReadEPCourseAdapter adapter;
	private  Context context ;
	private List<ReadEpCourseItem> list;
	private String SID;
	private String courseType="0";
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_language, null);
		initView(view);
		listview.setAdapter(adapter);
		listview.OnLoad(false);
		listview.setOnRefreshListener(this);
		refresh(courseType);
		CloudReco.setRead(readUpsateiter);
		HomeFragment.setRead(readUpsateiter);
		
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one from list indexes, so position 1 maps to
				// list.get(0).
				ReadEpCourseItem item = list.get(position-1);
					// Only locked items react, with a toast; unlocked items do nothing here.
					if(item.getIs_unlock().equals("0")){//未解锁
						showToast("该课程未解锁,请扫描解锁后查看");
					}
			}
		});
		return view;
	}

	UpdateRead			readUpsateiter = new UpdateRead() {
		
		@Override
		public void readUpdate() {
			refresh(courseType);
		}
	};

	private void initView(View v) {
		listview = (AutoListView) v.findViewById(R.id.language_list);
		context=getActivity();
		// The adapter is built over this same list object, so the clear and addAll in refresh show
		// once notifyDataSetChanged runs.
		list=new ArrayList<ReadEpCourseItem>();
		adapter = new ReadEPCourseAdapter(context,list);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	
	
	public void refresh(String course_group) {
		this.courseType=course_group;
		// A new r_key is read on every call. The checksum hashes SID, C_S, the fixed literal, the
		// group and r_key in that order. For example, group "2" and r_key 7 end the hashed text
		// with "27".
		long r_key = Config.get().getRandom();
		SID = Config.get().getSession();
		String checksum = Md5.get32MD5(SID +Config.get().getC_S()
				+ "MD5_SALT_PLACEHOLDER" + courseType + r_key);
		GetCourseListReq req =new GetCourseListReq(SID, courseType,Config.get().getC_S()+"", r_key+"", checksum);
		execute(req, new AsyncResponesHandler() {

					@Override
					public void onParse(String content) throws Exception {
						list.clear();
						// A logout response clears the login state and skips parsing, so the list
						// is left empty.
						if (content.contains("rc=\"100\"")) {
							// 退出登录
							Config.get().clearState(getActivity());
						} else {
							GetCourseListResp resp =new GetCourseListResp();
							resp.parseResponseData(content);
							// Saves the response's resource base URL in shared preferences under
							// baseres_url.
							SharePreferenceUtil.get().set("baseres_url", resp.getBaseres_url());
							list.addAll(resp.getLanguage_list());
						}				
						// Both paths show the list as it now is and complete the refresh indicator.
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
					}
				}, R.string.wait);
	}
	@Override
	public void onRefresh() {
		refresh(courseType);
	}
	
	public interface UpdateRead {
		void readUpdate();
	}
}

/*
 * Lets the user search schools by name and hand the chosen one back to the caller. Each text
 * change of two or more characters cancels the pending TimerTask and schedules a new one 500 ms
 * out, so a search starts only after typing pauses. The timer thread posts SEARCH to mHandler,
 * which sends the request from the main thread and refills the shared list and adapter. Shorter
 * text clears the results and shows the hint, and tapping a row returns its name, id and area with
 * RESULT_OK.
 */
package com.quavevia.fft.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.SchoolListItem;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetSchoolListReq;
import com.quavevia.fft.http.protocol.response.GetSchoolListResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.main.adapter.SchoolListAdapter;
import com.quavevia.fft.widget.ClearEditText;
import com.quavevia.fft.widget.Md5;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cj.BaseFragmentActivity;

public class SelectSchoolActivity extends Base {

	private static String TAGNAME = "选择园所";
	private static final int SEARCH = 1001;

	ListView school_listview;
	ClearEditText select_school;
	TextView tv_desc;
	
	/**
	 * Shared with the adapter and indexed by the click listener, so it must hold the same rows the
	 * adapter shows.
	 */
	private List<SchoolListItem> list;
	private SchoolListAdapter adapter;

	private Timer mTimer = new Timer();
	private TimerTask mTask = null; // 用于定时任务的类
	String searchText = "";	
	
	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_select_school);
		setNewBack();
		
		select_school = (ClearEditText) findViewById(R.id.select_school);
		school_listview = (ListView) findViewById(R.id.school_listview);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		list = new ArrayList<SchoolListItem>();
		adapter = new SchoolListAdapter(this, list);
		school_listview.setAdapter(adapter);
		initdata();
	}
	public void initdata(){
		select_school.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				searchText = s.toString().trim();
				// A length above 1 means at least two characters; one or zero clears the results
				// instead of searching.
				if (s != null && s.length() > 1 && s.toString().getBytes() != null
						&& s.toString().getBytes().length > 1) {
					if (!s.toString().equals("") ) {
						// 延迟 500ms 搜索，新输入会取消上一次的任务
						if (mTask != null)
						{
							mTask.cancel();
						}
	
						mTask = createTask();
						
						// Runs on the Timer's own thread, which is why the task only posts a
						// message rather than touching views.
						mTimer.schedule(mTask, 500);
						school_listview.setVisibility(View.VISIBLE);
					}
				} else {
					list.clear();
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					tv_desc.setVisibility(View.VISIBLE);
					school_listview.setVisibility(View.GONE);
				}
			}
		});

		school_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("school_name", list.get(position).getName());
				intent.putExtra("school_id", list.get(position).getId());
				
				intent.putExtra("school_area", list.get(position).getArea());
				
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}

		/**
		 * Also stores the new task in mTask so the next text change can cancel it.
		 */
		TimerTask createTask() {
			mTask = new TimerTask() {
				// 实现了Runnable接口
				@Override
				public void run() {
					mHandler.sendEmptyMessage(SEARCH);
				}
			};
			return mTask;
		}
		
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEARCH:
				long r_key = Config.get().getRandom();
				// Reads the field's text when the task fires rather than searchText, so the latest
				// input is searched; the checksum hashes C_S, the fixed site string and the random
				// key.
				execute(new GetSchoolListReq(Config.get().getC_S() + "", select_school.getText().toString(), 
						r_key + "", 
						Md5.get32MD5(new StringBuilder(String.valueOf(Config.get().getC_S())).append("appsite.example").append(r_key).toString())), new BaseFragmentActivity.AsyncResponesHandler(){
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						// A raw response containing rc="100" clears the saved state instead of
						// being parsed as a school list.
						if(content.contains("rc=\"100\"")){
							Config.get().clearState(SelectSchoolActivity.this);
						}else{
							GetSchoolListResp resp = new GetSchoolListResp();
							resp.parseResponseData(content);
							list.clear();
							// The list is refilled from the response so click positions match the
							// rows the adapter displays.
							list.addAll(resp.getList());
							adapter.setList(resp.getList());
							adapter.notifyDataSetChanged();
							tv_desc.setVisibility(View.GONE);
						}
					}
				}, -1);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer drops any search still waiting to fire after the screen is gone.
		mTimer.cancel();
	}
}

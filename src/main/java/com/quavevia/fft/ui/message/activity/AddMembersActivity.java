package com.quavevia.fft.ui.message.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.User;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.AddMembersReq;
import com.quavevia.fft.http.protocol.request.QueryUserReq;
import com.quavevia.fft.http.protocol.response.AddChatUserResp;
import com.quavevia.fft.http.protocol.response.QueryUserResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.message.adapter.QueryUserAdapter;
import com.quavevia.fft.widget.Md5;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cj.BaseFragmentActivity;

/**
 * 添加班级成员: 输入3个以上字符搜索用户, 勾选后加入群groupid
 */
public class AddMembersActivity extends Base implements View.OnClickListener {

	private static String TAGNAME = "添加成员";
	private static final int SEARCH = 1001;

	EditText et_search;
	Button finish;
	ListView lv;
	QueryUserAdapter adapter;
	String groupid;
	String searchText = "";

	// 停止输入500毫秒后才搜索
	Timer timer = new Timer();
	TimerTask timertask;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SEARCH) {
				search();
			}
		}
	};

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_add_members);
		setNewBack();
		groupid = getIntent().getStringExtra("groupid");
		et_search = (EditText) findViewById(R.id.et_search);
		finish = (Button) findViewById(R.id.finish);
		lv = (ListView) findViewById(R.id.lv);
		adapter = new QueryUserAdapter(this);
		adapter.setList(new ArrayList<User>());
		lv.setAdapter(adapter);
		finish.setOnClickListener(this);

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchText = s.toString().trim();
				if (timertask != null) {
					timertask.cancel();
				}
				if (searchText.length() >= 3) {
					timertask = new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(SEARCH);
						}
					};
					timer.schedule(timertask, 500);
				} else {
					adapter.setList(new ArrayList<User>());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void search() {
		long key = Config.get().getRandom();
		String checksum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + "service.example"
				+ searchText + key);
		execute(new QueryUserReq(Config.get().getSession(), Config.get().getC_S() + "", key + "", searchText,
				checksum), new BaseFragmentActivity.AsyncResponesHandler() {
			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				if (content.contains("rc=\"100\"")) {
					Config.get().clearState(AddMembersActivity.this);
				} else {
					QueryUserResp resp = new QueryUserResp();
					resp.parseResponseData(content);
					// 已勾选的保留在adapter里, 换了搜索结果也不丢
					adapter.setList(resp.getList());
					adapter.notifyDataSetChanged();
				}
			}
		}, -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			List<String> list = adapter.getEasymoidList();
			if (list.size() == 0) {
				finish();
				return;
			}
			String usernames = "";
			for (int i = 0; i < list.size(); i++) {
				usernames += (i == 0 ? "" : ",") + list.get(i);
			}
			long key = Config.get().getRandom();
			String checksum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + groupid
					+ "checksum-host.example" + usernames + key);
			execute(new AddMembersReq(Config.get().getSession(), Config.get().getC_S() + "", groupid, usernames,
					key + "", checksum), new BaseFragmentActivity.AsyncResponesHandler() {
				@Override
				public void onParse(String content) throws Exception {
					super.onParse(content);
					if (content.contains("rc=\"100\"")) {
						Config.get().clearState(AddMembersActivity.this);
					} else {
						AddChatUserResp resp = new AddChatUserResp();
						resp.parseResponseData(content);
						if (resp.getRc().equals("0")) {
							showToast(R.string.add_class_member_success);
							finish();
						} else {
							showToast(R.string.add_class_member_fail);
						}
					}
				}
			}, R.string.wait);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
}

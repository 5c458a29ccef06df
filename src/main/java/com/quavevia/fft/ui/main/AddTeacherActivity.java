/*
 * Searches users by name as the user types and lets them pick non-teachers to make teachers. Each
 * edit of three or more characters cancels any pending TimerTask and schedules a new one 500 ms
 * out; the task runs on the Timer thread and only posts SEARCH to the handler, so the request and
 * all list updates happen on the main thread. Results are split into a teacher group and a member
 * group, the adapter collects ticked member ids, and finish sends them comma-joined in one request
 * before closing with RESULT_OK.
 */
package com.quavevia.fft.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.User;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.QueryUserReq;
import com.quavevia.fft.http.protocol.request.SetOrCancelTeacherReq;
import com.quavevia.fft.http.protocol.response.QueryUserResp;
import com.quavevia.fft.http.protocol.response.SetOrCancelTeacherResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.main.adapter.QueryTeacherAdapter;
import com.quavevia.fft.widget.Md5;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cj.BaseFragmentActivity;

/**
 * 添加老师界面
 */
public class AddTeacherActivity extends Base implements ExpandableListView.OnChildClickListener,View.OnClickListener {
	private static String TAGNAME = "添加老师";
	private static final int SEARCH = 1001;

	EditText et_search;
	Button finish;
	ExpandableListView add_teacher_list_expandablelistview;
	QueryTeacherAdapter ada;
	String searchText = "";
	/**
	 * Holds the groups in adapter order, index 0 teachers and index 1 other members, and is
	 * emptied when the search text is too short.
	 */
	List<List<User>> list = new ArrayList<List<User>>();

	// 用来搜索的定时
	Timer timer = new Timer();
	TimerTask timertask;
	int groupStringsId;

	/**
	 * Created with the activity on the main thread, so messages posted from the Timer thread are
	 * handled there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH:

				// One fresh random key goes into both the checksum and the request; the checksum
				// joins session, C_S, the service name, the search text and the key in that order.
				long key = Config.get().getRandom();
				String checksum = Md5.get32MD5(Config.get().getSession()
						+ Config.get().getC_S() + "service.example"
						+ searchText + key);

				execute(new QueryUserReq(Config.get().getSession(),
						Config.get().getC_S() + "", key + "", searchText,
						checksum), new BaseFragmentActivity.AsyncResponesHandler() {

					@Override
					public void onParse(String content) throws Exception {

						super.onParse(content);
						// An rc of 100 in the raw reply leads to clearing the saved state instead
						// of showing results.
						if (content.contains("rc=\"100\"")) {
							Config.get().clearState(AddTeacherActivity.this);
						} else {
							QueryUserResp resp = new QueryUserResp();
							resp.parseResponseData(content);

							add_teacher_list_expandablelistview
									.setVisibility(View.VISIBLE);

							// fillList appends to this same field, so clearing first leaves
							// exactly two groups.
							list.clear();

							list = fillList(resp.getList());

							ada.setData(list);
							ada.setSearchText(searchText);
							ada.notifyDataSetChanged();

							for (int i = 0; i < list.size(); i++) {
								add_teacher_list_expandablelistview
										.expandGroup(i);
							}
						}
					}
				}, -1);

				break;

			default:
				break;

			}

		}
	};

	/**
	 * 初始化界面
	 */
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;

		setContentView(R.layout.activity_add_teachers);
		this.setNewBack();

		et_search = (EditText) findViewById(R.id.et_search);
		finish = (Button) findViewById(R.id.finish);
		add_teacher_list_expandablelistview = (ExpandableListView) findViewById(R.id.add_teacher_list_expandablelistview);
		add_teacher_list_expandablelistview.setGroupIndicator(getResources()
				.getDrawable(R.drawable.expander_floder));
		groupStringsId = R.array.class_member;
		ada = new QueryTeacherAdapter(this,groupStringsId);

		// Two empty groups up front give the adapter both groups before any search has run.
		list.add(new ArrayList<User>());
		list.add(new ArrayList<User>());

		ada.setData(list);
		ada.setSearchText(searchText);
		add_teacher_list_expandablelistview.setAdapter(ada);
		add_teacher_list_expandablelistview.setOnChildClickListener(this);
		finish.setOnClickListener(this);
		ada.notifyDataSetChanged();

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchText = s.toString().trim();
				// The length test uses the untrimmed text while searchText is trimmed; typing a,
				// b, c, d quickly cancels the task for abc and schedules one for abcd, so one
				// request goes out 500 ms after the last key.
				if (!s.toString().equals("") && s.toString().length() >= 3) {

					

					if (timertask != null) {
						timertask.cancel();
					}
					timertask = createTask();

					timer.schedule(timertask, 500);
				} else {
						list.clear();
						add_teacher_list_expandablelistview.setVisibility(View.GONE);
						ada.setData(list);
						ada.setSearchText(searchText);
						ada.notifyDataSetChanged();
				}
			}

		});

	}
	
	List<List<User>> fillList(List<User> users){
		List<User> teacher_list = new ArrayList<User>();
		List<User> member_list = new ArrayList<User>();
		
		for (int i = 0; i < users.size(); i++) {
			User user = users.get(i);
			// A user_type of 1 or 2 counts as a teacher; anything else goes to the member group,
			// and a null type throws.
			if(user.getUser_type().equals("2")||user.getUser_type().equals("1")){
				teacher_list.add(user);
			}else{
				member_list.add(user);
			}
		}
		
		list.add(teacher_list);
		list.add(member_list);
		
		return list;
	}

	TimerTask createTask() {
		timertask = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(SEARCH);
			}

		};
		return timertask;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Only group 1 rows are selectable, so tapping a teacher does nothing; returning false
		// leaves the event unconsumed.
		if(groupPosition != 0){
			CheckBox ch = (CheckBox)v.findViewById(R.id.ch_teacher);
			ch.setChecked(!ch.isChecked());
			ada.addUserid(ada.getChild(groupPosition, childPosition).getUserid());
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Coming back to the screen fetches results again for the current text through the same
		// debounce.
		if (!searchText.equals("") && searchText.length() >= 3) {
			if (timertask != null) {
				timertask.cancel();
			}
			timertask = createTask();
			timer.schedule(timertask, 500);
		} else {
			list.clear();
			add_teacher_list_expandablelistview.setVisibility(View.GONE);
			ada.setData(list);
			ada.setSearchText(searchText);
			ada.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.finish:
			List<String> useridList = ada.getUseridList();
			// With nothing ticked there is nothing to send, so the screen just closes without a
			// result.
			if(useridList == null|| useridList.size() == 0){
				finish();
				return;
			}
			String userid = getUseridString(useridList);
			long key = Config.get().getRandom();
			// Here the checksum covers session, C_S, the joined ids, the service name, the flag 1
			// and the key, matching the values passed to the request.
			String checksum = Md5.get32MD5(Config.get().getSession()
					+ Config.get().getC_S()+userid + "service.example"
					+ "1" + key);

			execute(new SetOrCancelTeacherReq(Config.get().getSession(),
					Config.get().getC_S() + "", key+"", userid,"1", checksum), new BaseFragmentActivity.AsyncResponesHandler() {

				@Override
				public void onParse(String content) throws Exception {

					super.onParse(content);
					if (content.contains("rc=\"100\"")) {
						Config.get().clearState(AddTeacherActivity.this);
					} else {
						SetOrCancelTeacherResp resp = new SetOrCancelTeacherResp();
						resp.parseResponseData(content);
						String msg = resp.getDesc();
						Toast.makeText(AddTeacherActivity.this, msg, Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					}
				}
			}, R.string.wait);
			break;

		default:
			break;
		}

	}
	
	public String getUseridString(List<String> list){
		String userid = "";
		// Builds a trailing comma then cuts it off: [a, b] gives a,b, then a,b; an empty list
		// would make substring(0, -1) throw, which the finish handler avoids.
		for (int i = 0; i < list.size(); i++) {
			userid+=list.get(i)+",";
		}
		return userid.substring(0,userid.length()-1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer ends its thread and drops any pending search task.
		timer.cancel();
	}

}

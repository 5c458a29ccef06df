/*
 * Loads the list of classes from the server, shows each class's group name as a single-choice row,
 * and on submit asks the server to add the current chat user to the chosen class. The response
 * handler in loadClass fills list_classes, group_name_list and booleanArray, which the adapter,
 * onItemClick and onClick all read by the same row position. Before sending a join request,
 * onClick checks the chosen class's group id against mData, the nested class lists passed in the
 * starting intent, and stops with a toast if it is already there.
 */
package com.quavevia.fft.ui.message.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.Classes;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.AddChatUserReq;
import com.quavevia.fft.http.protocol.request.GetClassesReq;
import com.quavevia.fft.http.protocol.response.AddChatUserResp;
import com.quavevia.fft.http.protocol.response.GetClassesResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.Md5;

import java.util.ArrayList;
import java.util.List;

import org.cj.BaseFragmentActivity;
import org.cj.comm.SharePreferenceUtil;

/**
 * 班级信息
 *
 */
public class JoinClassActivity extends Base implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private static String TAGNAME = "加入班级";
	/**
	 * Set to the running screen in initView so other code can reach it.
	 */
	public  static JoinClassActivity instance;
	ListView class_lv;
	Context context;
	List<Classes> list_classes = new ArrayList<Classes>();
	List<String> group_name_list = new ArrayList<String>();
	/**
	 * Classes the user already belongs to, grouped into lists; only read by checkIn.
	 */
	List<List<Classes>> mData;
	/**
	 * Row index into list_classes of the chosen class; -1 until a row or its button is tapped.
	 */
	int  selectIndex = -1;
	Button btn_join;
	ClassAdapter adapter;
	/**
	 * One flag per loaded class, true only at the selected row; created in the load response and
	 * sized to list_classes.
	 */
	boolean[] booleanArray;//保存check 的状态 
	

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_join_class);
		setNewBack();
		instance = JoinClassActivity.this;
		context = JoinClassActivity.this;
		mData = (List<List<Classes>>) getIntent().getSerializableExtra("mData");
		class_lv = (ListView) this.findViewById(R.id.classLv);
		class_lv.setOnItemClickListener(this);
		btn_join = (Button) this.findViewById(R.id.join_class_submmit);
		btn_join.setOnClickListener(this);
		adapter = new ClassAdapter();
		class_lv.setAdapter(adapter);
		// The adapter is attached before loading, so the list starts empty and fills when the
		// response arrives.
		loadClass();
	}
	
	
	private void loadClass(){
		
		long key = Config.get().getRandom();
		// The checksum is an MD5 over the session, the C_S value, a fixed string and the random
		// key; the same key is sent in the request so the pair matches.
		String checksum = Md5.get32MD5(Config.get().getSession()+Config.get().getC_S() + "ifeifeitu.com"+ key);
		execute(new GetClassesReq(Config.get().getC_S()+"",key+"", checksum),
				new BaseFragmentActivity.AsyncResponesHandler(){
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						// A raw reply containing rc="100" skips parsing and instead clears the
						// stored state through clearState.
						if(!content.contains("rc=\"100\"")){
							GetClassesResp resp = new GetClassesResp();
							resp.parseResponseData(content);
							list_classes = resp.getCls_list();
							for (int i = 0; i < list_classes.size(); i++) {
								// group_name_list gets one name per parsed class in the same
								// order, so a row position indexes both lists alike.
								group_name_list.add(list_classes.get(i).getGroup_name());
							}
							booleanArray = new boolean[list_classes.size()];
							// The refresh is posted with runOnUiThread so the adapter change is
							// reported on the UI thread.
							JoinClassActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
								}
							});
						}else{
							Config.get().clearState(JoinClassActivity.this);
						}
					}}, R.string.wait);
	}


	@Override
	public void back(View v) {
		this.finish();
	}
	
	/**
	 * Returns true on the first class in any inner list of mData whose group id equals groupid;
	 * for example, with mData [[A,B],[C]] and groupid C, the first list gives no match and the
	 * second returns true, and an empty mData returns false.
	 */
	public boolean checkIn(String groupid){
		
		boolean isJoined = false;
		
		for (int i = 0; i < mData.size(); i++) {
			List<Classes> list = mData.get(i);
			for (int j = 0; j < list.size(); j++) {
				Classes c = list.get(j);
				if(c.getEasymo_groupid().equals(groupid)){
					isJoined = true;
					break;
				}
			}
			
			// The inner break only leaves the inner loop, so this check stops the outer scan once
			// a match is found.
			if(isJoined){
				return isJoined;
			}
		}
		
		return isJoined;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.join_class_submmit:
			final Classes cls = list_classes.get(selectIndex);
			if(checkIn(cls.getEasymo_groupid())){
				Toast.makeText(this, R.string.your_already_in_class, Toast.LENGTH_SHORT).show();
				break;
			}else{
				long key = Config.get().getRandom();
				// Unlike the load checksum, this one also covers the class's group id between C_S
				// and the fixed string.
				String checksum = Md5.get32MD5(Config.get().getSession()+Config.get().getC_S() + cls.getEasymo_groupid() + "ifeifeitu.com"+key);
				execute(new AddChatUserReq(Config.get().getSession(),Config.get().getC_S()+"",cls.getEasymo_groupid(),
						SharePreferenceUtil.get().getString("em_username"), key+"", checksum), 
						new BaseFragmentActivity.AsyncResponesHandler(){
							@Override
							public void onParse(String content) throws Exception {
								super.onParse(content);
								AddChatUserResp resp = new AddChatUserResp();
								resp.parseResponseData(content);
								// Only rc "0" counts as joined and closes the screen; any other
								// code shows the failure toast and leaves the screen open for
								// another try.
								if(resp.getRc().equals("0")){
									Toast.makeText(JoinClassActivity.this, R.string.join_success, Toast.LENGTH_SHORT).show();
									finish();
								}else{
									Toast.makeText(JoinClassActivity.this, R.string.join_fail, Toast.LENGTH_SHORT).show();
									
								}
				}}, R.string.wait);
			}				
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		btn_join.setEnabled(true);
		selectIndex = position;
		// Marks the tapped row and clears every other flag, keeping a single selection; with three
		// rows, tapping row 1 gives [false, true, false].
		booleanArray[position] = true;
		for (int i = 0; i < adapter.getCount(); i++) {
			if(i != position){
				booleanArray[i] = false;
			}
		}
		// Redraws the rows so each select button takes the drawable matching its flag.
		adapter.notifyDataSetChanged();
	}
	
	
	class ClassAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Row count comes from group_name_list, which has the same length as booleanArray
			// after a load.
			return group_name_list.size();
		}

		@Override
		public Object getItem(int position) {
			return group_name_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.class_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_group_name = (TextView) convertView
						.findViewById(R.id.class_name);
				viewHolder.btn_select = (Button) convertView
						.findViewById(R.id.btn_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_group_name.setText(group_name_list.get(position));
			// Selected rows use jiaru02 and the rest jiaru01, read from booleanArray by position.
			if(booleanArray[position]){
				viewHolder.btn_select.setBackgroundResource(R.drawable.jiaru02);
			}else{
				viewHolder.btn_select.setBackgroundResource(R.drawable.jiaru01);
			}
			
			// The listener is set again on each bind so a recycled row captures its current
			// position, and it selects the same way as onItemClick.
			viewHolder.btn_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					btn_join.setEnabled(true);
					selectIndex = position;
					booleanArray[position] = true;
					for (int i = 0; i < adapter.getCount(); i++) {
						if(i != position){
							booleanArray[i] = false;
						}
					}
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
		
		class ViewHolder {
			TextView tv_group_name;
			Button btn_select;
		}
	}
}

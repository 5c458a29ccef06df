/*
 * Shows one teacher's avatar, name and an expandable list of class groups, and lets the user
 * switch whether the teacher is class teacher of a group. initView reads the teacher's image, name
 * and user id from the launching Intent, binds the adapter to the shared mData list and calls
 * initData to fetch the groups. The adapter receives the change callback. Each toggle sends a
 * signed request and, after a reply, shows its description and calls initData again so the list is
 * rebuilt from the server. Both requests carry an MD5 checksum built from the session, the client
 * code, the ids and a fresh random key.
 */
package com.quavevia.fft.ui.main;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.Classes;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetMyGroupReq;
import com.quavevia.fft.http.protocol.request.SetOrCancelClassTeacherReq;
import com.quavevia.fft.http.protocol.response.GetMyGroupResp;
import com.quavevia.fft.http.protocol.response.SetOrCancelClassTeacherResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.main.adapter.TeacherManageAdapter;
import com.quavevia.fft.ui.message.impl.TeacherManageChangeImpl;
import com.quavevia.fft.widget.Md5;

import java.util.ArrayList;
import java.util.List;

public class TeacherManagerDetailsActivity extends Base{
	private static String TAGNAME = "教师管理详情";
	ImageView teacher_icon;
	TextView teacher_name;
	ExpandableListView teacher_manage_expandablelistview;
	
	String img,name,userid;
	List<List<Classes>> mData = new ArrayList<List<Classes>>();
	TeacherManageAdapter ada;
	/**
	 * Callback handed to the adapter: isChecked true sends "1" and false sends "0" as the new
	 * class-teacher flag for the given group and user.
	 */
	TeacherManageChangeImpl change = new TeacherManageChangeImpl() {
		@Override
		public void setOrcancelTeacher(String userid, boolean isChecked,
				String groupid) {
			String changeIsTeacher = "";
			if(isChecked)
				changeIsTeacher = "1";
			else
				changeIsTeacher = "0";
			
			// A new random key is taken for each request, and that same value goes into both the
			// checksum and the request.
			long key = Config.get().getRandom();
			String checksum = Md5.get32MD5(
					Config.get().getSession() + Config.get().getC_S() 
					+ groupid + "checksum-salt.example" + userid + changeIsTeacher + key);
			execute(new SetOrCancelClassTeacherReq(Config.get().getSession(), Config.get().getC_S()+"", groupid, 
					userid, changeIsTeacher, key+"", checksum), new AsyncResponesHandler() {
				@Override
				public void onParse(String content) throws Exception {
					super.onParse(content);
					// A reply containing rc="100" makes Config clear its stored state for this
					// activity, and the response is not parsed.
					if(content.contains("rc=\"100\"")){
						Config.get().clearState(TeacherManagerDetailsActivity.this);
					}else{
						SetOrCancelClassTeacherResp response = new SetOrCancelClassTeacherResp();
						response.parseResponseData(content);
						String desc = response.getDesc();
						Toast.makeText(TeacherManagerDetailsActivity.this, desc, Toast.LENGTH_SHORT).show();
						// The groups are reloaded after every reply that is not "100", so the
						// check boxes show what the server holds whether or not the change went
						// through.
						initData();
					}
				}
			},R.string.wait);
		}
	};
	
	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_teacher_manager_details);
		setNewBack();
		img = getIntent().getStringExtra("img");
		name = getIntent().getStringExtra("name");
		userid = getIntent().getStringExtra("userid");
		teacher_icon = (ImageView)findViewById(R.id.teacher_icon);
		teacher_name = (TextView)findViewById(R.id.teacher_name);
		teacher_manage_expandablelistview = (ExpandableListView)findViewById(R.id.teacher_manage_expandablelistview);
		
        //设置分组的展开指示图标
        teacher_manage_expandablelistview.setGroupIndicator(getResources().getDrawable(R.drawable.expander_floder));    
        
        // Two empty inner lists give mData its first group entries before any reply arrives;
        // initData clears and refills them.
        mData.add(new ArrayList<Classes>());
        mData.add(new ArrayList<Classes>());
		// The adapter gets this same mData instance, so the later clear and addAll in initData
		// change what it shows once it is notified.
		ada = new TeacherManageAdapter(this, 
				R.array.teacher_manager, mData,userid,change);
		ada.setData(mData);
		teacher_manage_expandablelistview.setAdapter(ada);
		teacher_manage_expandablelistview.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		
		teacher_name.setText(name);
		ImageLoader.getInstance().displayImage(img, teacher_icon);
		initData();
	}
	
	/**
	 * Fetches the groups of the teacher in userid; the checksum covers the session, the client
	 * code, userid and the random key.
	 */
	public void initData(){
		long key = Config.get().getRandom();
		String checksum = Md5.get32MD5(
				Config.get().getSession() + Config.get().getC_S()
				+ "checksum-salt.example" + userid + key);
		execute(new GetMyGroupReq(Config.get().getSession(), Config.get().getC_S()+"", userid,
				key+"", checksum), new AsyncResponesHandler() {
			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				if(content.contains("rc=\"100\"")){
					Config.get().clearState(TeacherManagerDetailsActivity.this);
				}else{
					GetMyGroupResp response = new GetMyGroupResp();
					response.parseResponseData(content);
					// mData is cleared and refilled in place rather than replaced, which keeps the
					// reference shared with the adapter. Every group is then expanded, so a reply
					// with three groups expands indices 0, 1 and 2.
					mData.clear();
					mData.addAll(response.getList());
					ada.setData(mData);
					ada.notifyDataSetChanged();
					for(int i=0;i < mData.size();i++){
						teacher_manage_expandablelistview.expandGroup(i);
					}
				}
			}
		},R.string.wait);
	}
	
}

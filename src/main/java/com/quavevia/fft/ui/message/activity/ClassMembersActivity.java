/*
 * Lists a class group's members in two expandable sections and opens a member's detail screen on
 * tap. initData loads the members for the intent's groupid, both from initView and again in each
 * onResume, and its reply feeds fillList, which splits them by is_chatgroup_teacher into userData.
 * The adapter holds userData by reference, so refills show after notifyDataSetChanged, and every
 * group is then expanded. Viewer type and manager or owner flags decide whether the add and
 * dissolve buttons show; dissolving goes through a confirm dialog and deleteGroup.
 */
package com.quavevia.fft.ui.message.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.ClassMember;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.DeleteGroupReq;
import com.quavevia.fft.http.protocol.request.LoadClassMemberReq;
import com.quavevia.fft.http.protocol.response.DeleteGroupResp;
import com.quavevia.fft.http.protocol.response.LoadClassMemberResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.message.adapter.ClassMemberExpandAdapter;
import com.quavevia.fft.widget.Md5;

import java.util.ArrayList;
import java.util.List;

import org.cj.BaseFragmentActivity;
import org.cj.comm.SharePreferenceUtil;

/**
 * 显示群里所有的成员
 */
public class ClassMembersActivity extends Base implements ExpandableListView.OnChildClickListener, View.OnClickListener {
	ExpandableListView expandableListView;

	ClassMemberExpandAdapter adapter;
	ImageButton add_members;
	private static String TAGNAME = "成员列表";
	Button clear_member_cancel_class;
	/**
	 * The same list object is given to the adapter, so fillList clears and refills it in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	List<List<ClassMember>> userData = new ArrayList<List<ClassMember>>();

	/**
	 * Replaced by each load reply; fillList reads it.
	 */
	List<ClassMember> cls_list = new ArrayList<ClassMember>();
	List<ClassMember> teach_list = new ArrayList<ClassMember>();
	List<ClassMember> parent_list = new ArrayList<ClassMember>();

	String group, from, isowner = "";
	int groupStringsId;
	boolean isMyManager;
	Intent intent;
	public static ClassMembersActivity instance;

	Dialog deleteDialog;

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_class_members);
		setNewBack();

		instance = this;
		group = getIntent().getStringExtra("groupid");
		from = getIntent().getStringExtra("from");
		isMyManager = getIntent().getBooleanExtra("isMyManager", false);
		if (!isMyManager) {
			isowner = getIntent().getStringExtra("isowner");
		}
		clear_member_cancel_class = (Button) findViewById(R.id.clear_member_cancel_class);

		add_members = (ImageButton) findViewById(R.id.add_members);
		// Only a manager whose own user_type is "2" can dissolve the class.
		if (isMyManager && SharePreferenceUtil.get().getString("user_type").equals("2")) {
			clear_member_cancel_class.setVisibility(View.VISIBLE);
		} else {
			clear_member_cancel_class.setVisibility(View.GONE);
		}

		clear_member_cancel_class.setOnClickListener(this);
		add_members.setOnClickListener(this);
		// Everyone sees the add button except a viewer who is neither type "2" nor a manager; such
		// a viewer sees it only when isowner is "1". Example: type "1", not manager, isowner "0"
		// gives hidden.
		if(!SharePreferenceUtil.get().getString("user_type").equals("2") && !isMyManager){
			if (isowner.equals("1")) {
				add_members.setVisibility(View.VISIBLE);
			}else {
				add_members.setVisibility(View.GONE);
			}
		} else {
			add_members.setVisibility(View.VISIBLE);
		}
		// The private initView must run first because the load reply uses adapter and
		// expandableListView.
		initView();
		initData();
	}

	private void initData() {
		long random = Config.get().getRandom();
		String checkSum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + group + "checksum-host.example" + random);
		execute(new LoadClassMemberReq(Config.get().getSession(), Config.get().getC_S() + "", random + "", group,
				checkSum), new BaseFragmentActivity.AsyncResponesHandler() {

			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				if (content.contains("rc=\"100\"")) {
					Config.get().clearState(ClassMembersActivity.this);
				} else {
					LoadClassMemberResp resp = new LoadClassMemberResp();
					resp.parseResponseData(content);
					cls_list = resp.getClassMember_list();
					// The refill and expand are posted to the UI thread; expanding after each
					// refill keeps both sections open.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fillList();
							for (int i = 0; i < userData.size(); i++) {
								expandableListView.expandGroup(i);
							}
						}
					});
				}
			}
		}, R.string.wait);

	}

	private void initView() {

		expandableListView = (ExpandableListView) findViewById(R.id.class_list_expandablelistview);
		expandableListView.setGroupIndicator(getResources().getDrawable(R.drawable.expander_floder));
		// 注意ExpandableListView的设置.这里把ExpandableListView组件的展开图标去掉，选择指定图标，
		groupStringsId = R.array.class_member;
		adapter = new ClassMemberExpandAdapter(this, groupStringsId, userData);
		expandableListView.setAdapter(adapter); // 将适配器连接到ExpandableListView
		expandableListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		expandableListView.setOnChildClickListener(this);

		// The dialog cannot be dismissed by back or outside touches, so only its two buttons close
		// it; both route to onClick.
		deleteDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		deleteDialog.setContentView(R.layout.dialog_positive_cancle);
		deleteDialog.setCanceledOnTouchOutside(false);
		deleteDialog.setCancelable(false);
		TextView content = (TextView) deleteDialog.findViewById(R.id.dialog_content);
		content.setText("你确定要解散该班级吗?");
		Button cancle = (Button) deleteDialog.findViewById(R.id.dialog_btn_negative);
		Button confirm = (Button) deleteDialog.findViewById(R.id.dialog_btn_positive);
		cancle.setOnClickListener(this);
		confirm.setOnClickListener(this);

	}

	public void fillList() {

		// teach_list and parent_list are reused and added back each time, so userData always holds
		// two entries: index 0 for is_chatgroup_teacher "1" and index 1 for all others. Flags "1",
		// "0", "0" give sizes 1 and 2.
		teach_list.clear();
		parent_list.clear();
		
		userData.clear();

		for (int i = 0; i < cls_list.size(); i++) {
			ClassMember classMember = cls_list.get(i);
			if (classMember.getIs_chatgroup_teacher().equals("1")) {
				teach_list.add(classMember);
			} else {
				parent_list.add(classMember);
			}
		}

		userData.add(teach_list);
		userData.add(parent_list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on each return, so removals or role changes made in ClassMemberInfoActivity
		// appear. This loop expands the groups already filled, and the reply expands them again.
		initData();
		for (int i = 0; i < userData.size(); i++) {
			expandableListView.expandGroup(i);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		ClassMember classInfo = adapter.getChild(groupPosition, childPosition);
		String myEmUsername = SharePreferenceUtil.get().getString("em_username");
		// Tapping your own entry, matched by em_username against easymoid, opens nothing.
		if (!myEmUsername.equals(classInfo.getEasymoid())) {
			intent = new Intent(this, ClassMemberInfoActivity.class);
			intent.putExtra("name", classInfo.getName());
			intent.putExtra("mobile", classInfo.getMobile());
			intent.putExtra("easymoid", classInfo.getEasymoid());
			intent.putExtra("imgurl", classInfo.getImg());
			intent.putExtra("groupid", group);
			intent.putExtra("usertype", classInfo.getUsertype());
			intent.putExtra("isMyManager", isMyManager);
			intent.putExtra("isTeacher", classInfo.getIs_chatgroup_teacher());
			intent.putExtra("from", from);
			intent.putExtra("userid", classInfo.getUserid());
			startActivity(intent);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_members:// 添加成员
			startActivity(new Intent(this, AddMembersActivity.class).putExtra("groupid", group));
			break;
		case R.id.clear_member_cancel_class:// 解散班级
			deleteDialog.show();
			break;
		case R.id.dialog_btn_negative:
			deleteDialog.dismiss();
			break;
		case R.id.dialog_btn_positive:
			// The dialog is not dismissed here; deleteGroup finishes this screen when its reply
			// arrives.
			deleteGroup();
			break;
		}
	}

	/**
	 * 解散班级
	 */
	private void deleteGroup() {
		
		long random = Config.get().getRandom();
		// Hash order is session, C_S, group, fixed string and random.
		String checkSum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + group + "checksum-host.example" + random);
		execute(new DeleteGroupReq(Config.get().getSession(), Config.get().getC_S() + "", random + "", group, checkSum),
				new BaseFragmentActivity.AsyncResponesHandler() {
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						if (content.contains("rc=\"100\"")) {
							Config.get().clearState(ClassMembersActivity.this);
						} else {
							DeleteGroupResp resp = new DeleteGroupResp();
							// Once a reply without rc="100" is parsed, the group's ChatActivity is
							// closed through its static instance, then this screen, before the
							// toast.
							resp.parseResponseData(content);
							if (!ChatActivity.instance.isFinishing()) {
								ChatActivity.instance.finish();
							}
							if (!ClassMembersActivity.instance.isFinishing()) {
								ClassMembersActivity.instance.finish();
							}
							Toast.makeText(ClassMembersActivity.this, R.string.exit_succ, Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}, R.string.chatting_is_dissolution);
	}

}

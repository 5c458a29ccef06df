package com.quavevia.fft.ui.main;

import android.os.Bundle;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.SystemMsg;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.club.fragment.ClubFragment;
import com.quavevia.fft.ui.course.fragment.CourseFragment;
import com.quavevia.fft.ui.homepage.fragment.HomeFragment;
import com.quavevia.fft.ui.message.db.DBManager;
import com.quavevia.fft.ui.message.fragment.MessageFragment;

/**
 * 主页面: 首页, 课程, 俱乐部, 消息 四个标签
 */
public class MainActivity extends Base implements RadioGroup.OnCheckedChangeListener {

	private static String TAGNAME = "主页面";

	// 服务器时间与本地时间的差(分钟)
	public static long minute;
	public static String school_emid;

	static ClubFragment.UpdateUrlImpl clubUrlUpdater;
	static CourseFragment.UpdateIter couse_date;

	public static void setUpdateUrlImpl(ClubFragment.UpdateUrlImpl f) {
		clubUrlUpdater = f;
	}

	public static void setCourseImpl(CourseFragment.UpdateIter f) {
		couse_date = f;
	}

	private final Fragment[] fragments = { new HomeFragment(), new CourseFragment(), new ClubFragment(),
			new MessageFragment() };
	private int current = -1;

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.main);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.tab_radio_group);
		tabs.setOnCheckedChangeListener(this);
		// 四个标签一开始都建好: 课程和俱乐部登记了登录/退出后刷新的回调
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : fragments) {
			ft.add(R.id.main_fragment_container, f).hide(f);
		}
		ft.commit();
		tabs.check(R.id.rg_homepage);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rg_homepage:
			showTab(0);
			break;
		case R.id.rg_course:
			showTab(1);
			break;
		case R.id.rg_club:
			showTab(2);
			break;
		case R.id.rg_message:
			showTab(3);
			break;
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != -1) {
			ft.hide(fragments[current]);
		}
		ft.show(fragments[index]).commit();
		current = index;
	}

	/**
	 * 有未读的聊天消息或系统消息时, 消息标签上显示红点
	 */
	@Override
	protected void onResume() {
		super.onResume();
		int unread = 0;
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			unread += c.getUnreadMsgCount();
		}
		for (SystemMsg msg : DBManager.getInstance(this).selectSystemMsg()) {
			unread += msg.getUnread() == 0 ? 1 : 0;
		}
		findViewById(R.id.message_redball).setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}
}

package com.quavevia.fft.message;

import static com.quavevia.fft.message.ClassTest.classWithParent;
import static com.quavevia.fft.message.ClassTest.member;
import static com.quavevia.fft.message.ClassTest.next;
import static com.quavevia.fft.message.ClassTest.open;
import static com.quavevia.fft.message.ClassTest.openClass;
import static com.quavevia.fft.message.ClassTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.ui.main.MainActivity;
import com.quavevia.fft.ui.message.activity.ChatActivity;
import com.quavevia.fft.ui.message.activity.ClassMemberInfoActivity;

import org.cj.comm.SharePreferenceUtil;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Messages: the message tab, chat, chat settings, system messages. */
public class MessageTest extends AppTestCase {

	static void send(ChatActivity chat, String text) {
		type(chat, R.id.et_sendmessage, text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theMessageTabShowsNewMessagesWithUnreadCounts() throws Exception {
		String cls = "消息班" + System.nanoTime() % 100000, parent = "庚家长" + cls;
		String tel = classWithParent(cls, parent);
		String teacher = SharePreferenceUtil.get().getString("name");
		send(openClass(cls), "大家好");
		ClassMemberInfoActivity info = member(cls, parent);
		info.findViewById(R.id.imgbtn_send).performClick();
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		send(open(ChatActivity.class, next(info)), "你好");
		login(tel);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.findViewById(R.id.message_redball).isShown());
		main.findViewById(R.id.rg_message).performClick();
		waitFor(() -> screen(main).contains(teacher));
		System.out.println(screen(main));
		assertEquals("1 1", text(main, R.id.class_list_count) + " " + text(main, R.id.tv_unReadMsgCount));
		ListView lv = (ListView) main.findViewById(R.id.lvContact);
		lv.performItemClick(null, 0, 0);
		ChatActivity chat = open(ChatActivity.class, next(main));
		assertTrue(screen(chat).contains("你好"));
		for (int id : new int[] { R.id.message_system_setting, R.id.class_list, R.id.xiaomishu }) {
			main.findViewById(id).performClick();
		}
		assertEquals("fft_xiaomishu", next(main).getStringExtra("to"));
		assertTrue(next(main).getComponent().getClassName().endsWith("ClassListActivity"));
		assertTrue(next(main).getComponent().getClassName().endsWith("SystemMessageActivity"));
	}
}

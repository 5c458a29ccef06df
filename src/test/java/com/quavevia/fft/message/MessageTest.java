/*
 * Covers the message tab, class and private chats, chat settings and system notices, reusing
 * ClassTest's helpers to set up a class with a teacher and a parent and to move between screens.
 * send types into the chat box and taps send; quit walks chat, settings, then leave or dissolve,
 * and feeds the settings screen's result back to the chat; notice broadcasts a system message to
 * the app's own receiver. Tests log in as one side to send and as the other to check arrival, so
 * each step depends on the session the previous step left.
 */
package com.quavevia.fft.message;

import static com.quavevia.fft.message.ClassTest.classWithParent;
import static com.quavevia.fft.message.ClassTest.member;
import static com.quavevia.fft.message.ClassTest.menu;
import static com.quavevia.fft.message.ClassTest.next;
import static com.quavevia.fft.message.ClassTest.open;
import static com.quavevia.fft.message.ClassTest.openClass;
import static com.quavevia.fft.message.ClassTest.row;
import static com.quavevia.fft.message.ClassTest.toast;
import static com.quavevia.fft.message.ClassTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.ui.main.*;
import com.quavevia.fft.ui.message.activity.*;
import com.quavevia.fft.ui.message.SystemMsgReceiver;

import org.cj.comm.SharePreferenceUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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
		// One class message from the teacher, followed by a private message to the parent.
		send(openClass(cls), "大家好");
		ClassMemberInfoActivity info = member(cls, parent);
		info.findViewById(R.id.imgbtn_send).performClick();
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		send(open(ChatActivity.class, next(info)), "你好");
		loginAs(tel);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.findViewById(R.id.message_redball).isShown());
		main.findViewById(R.id.rg_message).performClick();
		waitFor(() -> screen(main).contains(teacher));
		// One class message and one private message were sent, so both unread counts must read 1.
		assertEquals("1 1", text(main, R.id.class_list_count) + " " + text(main, R.id.tv_unReadMsgCount));
		ListView lv = (ListView) main.findViewById(R.id.lvContact);
		// Row 0 must be the teacher's private conversation, whose chat shows "你好".
		lv.performItemClick(null, 0, 0);
		ChatActivity chat = open(ChatActivity.class, next(main));
		assertTrue(screen(chat).contains("你好"));
		// Three screens are started here; the checks below show the started intents are returned
		// newest first.
		for (int id : new int[] { R.id.message_system_setting, R.id.class_list, R.id.xiaomishu }) {
			main.findViewById(id).performClick();
		}
		assertEquals("fft_xiaomishu", next(main).getStringExtra("to"));
		assertTrue(next(main).getComponent().getClassName().endsWith("ClassListActivity"));
		assertTrue(next(main).getComponent().getClassName().endsWith("SystemMessageActivity"));
	}

	@Test
	public void aClassMessageWithAnEmoticonReachesTheOtherSideWhoDeletesIt() throws Exception {
		String cls = "聊天班" + System.nanoTime() % 100000;
		String tel = classWithParent(cls, "辛家长" + cls);
		ChatActivity chat = openClass(cls);
		type(chat, R.id.et_sendmessage, "早上好");
		chat.findViewById(R.id.iv_emoticons_normal).performClick();
		// The emoticon grid is only found once the panel has been shown, so the test waits for it.
		waitFor(() -> chat.findViewById(R.id.gridview) != null);
		GridView faces = (GridView) chat.findViewById(R.id.gridview);
		// The first face is appended to the typed text, which the other side must see as
		// "早上好[ee_1]".
		faces.performItemClick(null, 0, 0);
		chat.findViewById(R.id.btn_send).performClick();
		// A successful send clears the input box.
		assertEquals("", text(chat, R.id.et_sendmessage));
		loginAs(tel);
		ChatActivity other = openClass(cls);
		ListView lv = (ListView) other.findViewById(R.id.list);
		waitFor(() -> screen(other).contains("早上好[ee_1]"));
		// A long press opens ContextMenu as its own activity; its first option must delete the
		// message.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		android.content.Intent i = next(other);
		ContextMenu menu = open(ContextMenu.class, i);
		((ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		// Passes the menu's result back to the chat, which then removes the message.
		shadowOf(other).receiveResult(i, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		assertEquals(0, lv.getAdapter().getCount());
		assertTrue(!screen(openClass(cls)).contains("早上好"));
	}

	/** From the class's chat, its settings' leave or dissolve entry; returns the chat. */
	static ChatActivity quit(String cls, String label) throws Exception {
		ChatActivity chat = openClass(cls);
		menu(chat, R.id.quiet_class);
		android.content.Intent i = next(chat);
		MessageSettingActivity setting = open(MessageSettingActivity.class, i);
		assertEquals(label, text(setting, R.id.private_chat_quit_class));
		setting.findViewById(R.id.private_chat_quit_class).performClick();
		assertEquals(label.equals("解散班级"), !setting.isFinishing()); // a dissolve waits for the server
		waitFor(setting::isFinishing);
		// Only the result code is passed back, with no data.
		shadowOf(chat).receiveResult(i, shadowOf(setting).getResultCode(), null);
		return chat;
	}

	static void gone(String cls) throws Exception {
		ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class).setup().get();
		// A closing parenthesis appears once the list shows its counts, taken as the sign it has
		// loaded.
		waitFor(() -> screen(list).contains(")"));
		assertTrue(!row(list, cls, false));
	}

	@Test
	public void aParentLeavesAClassAndThePrincipalDissolvesOne() throws Exception {
		String cls = "退出班" + System.nanoTime() % 100000;
		String tel = classWithParent(cls, "壬家长" + cls);
		ChatActivity own = openClass(cls);
		send(own, "开学了");
		menu(own, R.id.quiet_class);
		// The owning teacher's tap on the same entry must not take the class away; the next line
		// checks the chat still holds its message.
		open(MessageSettingActivity.class, next(own)).findViewById(R.id.private_chat_quit_class).performClick();
		ChatActivity again = openClass(cls); // the owner teacher keeps the chat
		waitFor(() -> screen(again).contains("开学了"));
		loginAs(tel);
		assertTrue(quit(cls, "退出班级").isFinishing());
		assertEquals("已退出班级", toast());
		gone(cls);
		loginAs("13800000001");
		ChatActivity chat = quit(cls, "解散班级");
		waitFor(() -> "班级已解散".equals(toast()));
		assertTrue(chat.isFinishing());
		gone(cls);
	}

	static void notice(String title, String type, String param, String time) {
		// setPackage limits the broadcast to the app's own receivers.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SystemMsgReceiver.ACTION).setPackage("com.quavevia.fft")
				.putExtra("title", title).putExtra("desc", title + "的内容").putExtra("type", type)
				.putExtra("param", param).putExtra("time", time));
	}

	@Test
	public void storedNoticesShowNewestFirstOpenTheirTargetAndAreDeleted() throws Exception {
		String n = "" + System.nanoTime() % 100000;
		// The older notice opens a user activity with param 4, the newer one a page, one day
		// apart, so their order on screen is known.
		notice("老通知" + n, "useractivity", "4", "2030-01-01 10:00:00");
		notice("新通知" + n, "url", "http://127.0.0.1/page.html", "2030-01-02 10:00:00");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rg_message).performClick();
		waitFor(() -> screen(main).contains("新通知" + n));
		main.findViewById(R.id.message_system_setting).performClick();
		SystemMessageActivity sys = open(SystemMessageActivity.class, next(main));
		ListView lv = (ListView) sys.findViewById(R.id.lv);
		waitFor(() -> screen(sys).contains("老通知" + n));
		// The regex checks the newer notice is listed before the older one.
		assertTrue(screen(sys), screen(sys).matches(".*新通知" + n + ".*老通知" + n + ".*"));
		View first = lv.getChildAt(0).findViewById(R.id.system_item_redball);
		assertTrue(first.isShown());
		// Tapping the newest notice must open UrlActivity with the notice's param as its url.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent url = next(sys);
		assertEquals("UrlActivity http://127.0.0.1/page.html", url.getComponent().getClassName().replaceAll(".*\\.", "")
				+ " " + url.getStringExtra("url"));
		// The notice's red dot must clear once it has been opened.
		waitFor(() -> !lv.getChildAt(0).findViewById(R.id.system_item_redball).isShown());
		// Long-pressing position 1, the older notice, then confirming must delete it and leave one
		// row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// A fresh screen checks the deletion was stored, not only removed from the list.
		SystemMessageActivity again = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		waitFor(() -> screen(again).contains("新通知" + n));
		assertTrue(!screen(again).contains("老通知" + n));
	}
}

/*
 * Exercises the class screens end to end against the test server, from the class list through
 * creating, joining, members, roles, editing and dissolving. Static helpers make users, promote a
 * teacher, create classes directly on the server and walk from the class list into a class's chat,
 * members screen and member details; MessageTest reuses them. Most helpers act as whoever is
 * logged in when they run, so call order matters: classWithParent leaves the teacher logged in,
 * and refused swaps the session and then restores the principal's. Names carry a nanoTime suffix
 * so repeated runs against one server don't collide. Each screen is reached by taking the next
 * started intent and building that activity, which open checks is the expected class.
 */
package com.quavevia.fft.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.ExpandableListView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.bean.*;
import com.quavevia.fft.http.protocol.request.*;
import com.quavevia.fft.http.protocol.response.*;
import com.quavevia.fft.ui.main.*;
import com.quavevia.fft.ui.message.activity.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Predicate;

import org.cj.comm.SharePreferenceUtil;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Classes: the list, creating, adding members, joining, members and roles, editing, dissolving. */
public class ClassTest extends AppTestCase {

	@Before
	public void objectStore() {
		// Points the object store at the same test server, replacing "/index.php" with "/oss"; the
		// picture assertions later match "/oss/Homework/" in stored image addresses.
		System.setProperty("oss.url", server.baseUrl().replace("/index.php", "/oss"));
	}

	/** A new teacher of school 1 (made one by the principal), logged in. */
	static String teacher() throws Exception {
		String tel = newUser("师" + System.nanoTime() % 100000, "1");
		// Read right after newUser, before the principal's login below replaces the stored
		// profile.
		String id = SharePreferenceUtil.get().getString("userid");
		loginAs("13800000001");
		// Sent with the principal's session to make the new user a teacher of school 1; the login
		// that follows hands the session back to the new teacher.
		post(new SetOrCancelTeacherReq(Config.get().getSession(), "1", "1", id, "1", ""));
		loginAs(tel);
		return tel;
	}

	/** A class of the logged-in teacher, made by the server; returns its group id. */
	static String newClass(String name) throws Exception {
		CreateClassResp resp = new CreateClassResp();
		// Skips the create screens: parseResponseData fills resp from the server's reply, whose
		// group id later requests use to name the class.
		resp.parseResponseData(post(new CreateClassReq("1", Config.get().getSession(), 1, name, name + "的介绍", "", "")));
		return resp.getGroupid();
	}

	static Intent next(Activity a) {
		// Consumes the intent, so a second call for the same start returns null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** From the class list, the class's chat. */
	static ChatActivity openClass(String name) throws Exception {
		ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class).setup().get();
		// Waits without tapping until the row has loaded, then taps once in a separate pass;
		// tapping inside the wait could tap repeatedly.
		waitFor(() -> row(list, name, false));
		row(list, name, true);
		return open(ChatActivity.class, next(list));
	}

	/** Whether the screen's class list (loaded or not) holds the class, which is tapped if asked. */
	static boolean row(Activity a, String name, boolean tap) {
		// Children are cast to Classes, so this overload only suits lists of classes.
		return row(a, o -> ((Classes) o).getGroup_name().equals(name), tap);
	}

	/** Whether a row of the screen's expandable list fits; the first one is tapped if asked. */
	static boolean row(Activity a, Predicate<Object> fits, boolean tap) {
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.class_list_expandablelistview);
		ExpandableListAdapter x = lv.getExpandableListAdapter();
		// Only child rows are searched, never group headers, and the loop returns at the first
		// match, so at most one row is tapped.
		for (int g = 0; g < x.getGroupCount(); g++) {
			for (int c = 0; c < x.getChildrenCount(g); c++) {
				if (fits.test(x.getChild(g, c))) {
					if (tap) {
						// performItemClick takes a flat list position, so the group and child
						// indexes are packed and then flattened.
						lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					}
					return true;
				}
			}
		}
		return false;
	}

	/** The class's members screen, reached from its chat, loaded. */
	static ClassMembersActivity members(String name) throws Exception {
		ChatActivity chat = openClass(name);
		menu(chat, R.id.see_user);
		ClassMembersActivity m = open(ClassMembersActivity.class, next(chat));
		// A member count of "(1)" or "(2)" on screen is taken as the sign that the list has
		// loaded.
		waitFor(() -> screen(m).contains("(1)") || screen(m).contains("(2)"));
		return m;
	}

	/** A member's details, tapped on the members screen. */
	static ClassMemberInfoActivity member(String cls, String name) throws Exception {
		ClassMembersActivity m = members(cls);
		waitFor(() -> screen(m).contains(name));
		// Members are matched by exact name, so names must be unique within the class; callers add
		// a nanoTime suffix.
		row(m, o -> ((ClassMember) o).getName().equals(name), true);
		return open(ClassMemberInfoActivity.class, next(m));
	}

	/** A teacher's new class with a new parent in it; returns the parent's phone, logged in as the teacher. */
	static String classWithParent(String cls, String parent) throws Exception {
		String tel = newUser(parent, "1");
		// Read while the new parent is still the stored user, before teacher() logs in as someone
		// else.
		String em = SharePreferenceUtil.get().getString("em_username");
		teacher();
		String group = newClass(cls);
		// Posted with the teacher's session, adding the parent to the new group by that chat user
		// name.
		post(new AddMembersReq(Config.get().getSession(), "1", group, em, "1", ""));
		return tel;
	}

	static void menu(Activity a, int item) {
		// The header's right button opens a popup; the item is looked up in the latest popup
		// window's content and clicked.
		a.findViewById(R.id.right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
				.performClick();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The photo dialog's album, then the album and the crop app answer with a picture. */
	static void picture(Activity a, View trigger) throws Exception {
		// The dialog's album entry starts a picker; its answer carries the file URI, after which
		// the screen starts a crop whose EXTRA_OUTPUT names the file the crop should fill.
		trigger.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		File src = new File(a.getCacheDir(), "pick.png");
		png(src);
		// The started intent itself is passed back so the result matches the request the screen
		// made.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(src)));
		Intent crop = shadowOf(a).getNextStartedActivity();
		// A PNG is written at the crop's output path before RESULT_OK is delivered, so the file
		// exists when the screen handles the result.
		png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
	}

	static void png(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// An 8 by 8 bitmap compressed as PNG; the quality argument has no effect for PNG.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// Fails with both class names if the intent targets a different screen.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	@Test
	public void theClassListShowsMyClassesAndOpensTheirChat() throws Exception {
		loginAs("13800000002");
		// Logging out of the chat SDK first lets the wait below also check that the list screen
		// logs back in.
		EMChatManager.getInstance().logout();
		PersonalInfoActivity me = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		me.findViewById(R.id.teacher_btn_class_control).performClick();
		ClassListActivity list = open(ClassListActivity.class, shadowOf(me).getNextStartedActivity());
		waitFor(() -> screen(list).contains("大一班") && EMChat.getInstance().isLoggedIn());
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.class_list_expandablelistview);
		// Flat position 1 is the row just below the first group header; it must open a chat with
		// id 20001 as its manager.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent chat = shadowOf(list).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("20001", chat.getStringExtra("to"));
		assertTrue(chat.getBooleanExtra("isMyManager", false));
	}

	@Test
	public void aTeacherCreatesAClassWithAPicture() throws Exception {
		teacher();
		ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class).setup().get();
		menu(list, R.id.pp_message_teacher_create_class);
		CreateClassActivity create = open(CreateClassActivity.class, shadowOf(list).getNextStartedActivity());
		// Submitting with no name must toast the name prompt and start nothing.
		create.findViewById(R.id.create_class_submmit).performClick();
		assertEquals(create.getString(R.string.please_input_class_name), toast());
		picture(create, create.findViewById(R.id.create_class_person_img));
		// nanoTime modulo 100000 gives a suffix of at most five digits, e.g. 12345.
		String name = "新班" + System.nanoTime() % 100000;
		type(create, R.id.create_class_write_class_name, name);
		create.findViewById(R.id.create_class_submmit).performClick();
		CreateClassFinishActivity finish = open(CreateClassFinishActivity.class, shadowOf(create).getNextStartedActivity());
		finish.findViewById(R.id.right).performClick();
		assertEquals(create.getString(R.string.please_input_class_desc), toast());
		type(finish, R.id.create_class_success_class_introduce, "我们的新班");
		finish.findViewById(R.id.right).performClick();
		// The finish screen moves on only after the server answers, so peek waits for a start
		// without consuming it.
		waitFor(() -> shadowOf(finish).peekNextStartedActivity() != null);
		CreateClassAddMemberActivity next = open(CreateClassAddMemberActivity.class,
				shadowOf(finish).getNextStartedActivity());
		assertTrue(screen(next).contains(name));
		next.findViewById(R.id.add_class_member).performClick();
		Intent add = shadowOf(next).getNextStartedActivity();
		assertEquals(AddMembersActivity.class.getName(), add.getComponent().getClassName());
		ClassListActivity again = Robolectric.buildActivity(ClassListActivity.class).setup().get();
		waitFor(() -> screen(again).contains(name));
		// The server's own listing must hold the group id passed to the add-members screen and a
		// jpg group image under /oss/Homework/, showing the upload went through.
		String mine = post(new GetMyGroupReq(Config.get().getSession(), "1", "", "1", ""));
		assertTrue(mine, mine.contains("groupid=\"" + add.getStringExtra("groupid") + "\"")
				&& mine.matches("(?s).*groupimage=\"[^\"]*/oss/Homework/[^\"]*jpg\".*"));
	}

	@Test
	public void aTeacherAddsTwoParentsFoundBySearch() throws Exception {
		String key = "家长" + System.nanoTime() % 100000;
		newUser("甲" + key, "1");
		newUser("乙" + key, "1");
		teacher();
		newClass("加人班" + key);
		ChatActivity chat = openClass("加人班" + key);
		menu(chat, R.id.see_user);
		Intent i = next(chat);
		ClassMembersActivity members = open(ClassMembersActivity.class, i);
		members.findViewById(R.id.add_members).performClick();
		AddMembersActivity add = open(AddMembersActivity.class, next(members));
		type(add, R.id.et_search, key);
		ListView lv = (ListView) add.findViewById(R.id.lv);
		// Both new users share the key, so exactly two search results are expected.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		for (int n = 0; n < 2; n++) {
			// Each result's checkbox is clicked on a row built by the adapter for that position.
			lv.getAdapter().getView(n, null, lv).findViewById(R.id.ch_user).performClick();
		}
		add.findViewById(R.id.finish).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals(add.getString(R.string.add_class_member_success), toast());
		// Reopening the members screen with the same intent loads the list again, now expected to
		// show both parents.
		ClassMembersActivity again = open(ClassMembersActivity.class, i);
		waitFor(() -> screen(again).contains("甲" + key) && screen(again).contains("乙" + key));
	}

	/** From the class list's menu, the join screen with the class picked. */
	static JoinClassActivity pick(String name) throws Exception {
		ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class).setup().get();
		// "(0)" or the class's name on screen shows the list has loaded, whether empty or not.
		waitFor(() -> screen(list).contains("(0)") || screen(list).contains(name));
		menu(list, R.id.pp_message_teacher_join_class);
		JoinClassActivity join = open(JoinClassActivity.class, next(list));
		ListView lv = (ListView) join.findViewById(R.id.classLv);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		for (int n = 0; n < lv.getAdapter().getCount(); n++) {
			// Items are compared to the name with equals, and every match is tapped.
			if (lv.getAdapter().getItem(n).equals(name)) {
				lv.performItemClick(null, n, 0);
			}
		}
		return join;
	}

	@Test
	public void aParentJoinsAClassOnce() throws Exception {
		String name = "可加入班" + System.nanoTime() % 100000;
		teacher();
		newClass(name);
		newUser("丙家长", "1");
		JoinClassActivity join = pick(name);
		join.findViewById(R.id.join_class_submmit).performClick();
		waitFor(() -> join.isFinishing());
		assertEquals(join.getString(R.string.join_success), toast());
		openClass(name);
		// The second attempt's toast is asserted at once, with no wait for the server.
		pick(name).findViewById(R.id.join_class_submmit).performClick();
		assertEquals(join.getString(R.string.your_already_in_class), toast());
	}

	/** The server refuses the tap: the session is not the principal's any more (then it is again). */
	static void refused(Activity a, int button) throws Exception {
		// Swaps the session the screen sends for another user's; ShadowToast is reset so the wait
		// sees only this tap's toast. The principal is logged in again afterwards.
		loginAs(freshTel());
		ShadowToast.reset();
		a.findViewById(button).performClick();
		waitFor(() -> toast() != null);
		loginAs("13800000001");
	}

	@Test
	public void thePrincipalChangesAMembersRolesAndRemovesThem() throws Exception {
		String cls = "角色班" + System.nanoTime() % 100000, name = "丁家长" + cls;
		classWithParent(cls, name);
		loginAs("13800000001");
		ClassMemberInfoActivity info = member(cls, name);
		// The class manager toggle stays hidden while the member is not a teacher.
		assertEquals(View.GONE, info.findViewById(R.id.set_or_cancel_class_manager).getVisibility());
		refused(info, R.id.set_or_cancel_teacher);
		// The refused tap must leave both labels unchanged.
		assertTrue(screen(info), screen(info).contains("设为老师") && !screen(info).contains("班级管理员"));
		info.findViewById(R.id.set_or_cancel_teacher).performClick();
		waitFor(() -> "设置老师成功".equals(toast()));
		refused(info, R.id.set_or_cancel_class_manager);
		assertTrue(screen(info), screen(info).contains("取消老师身份") && screen(info).contains("设为班级管理员"));
		info.findViewById(R.id.set_or_cancel_class_manager).performClick();
		waitFor(() -> "设置班级老师成功".equals(toast()));
		// Reopening the details from the members screen checks that both roles were kept by the
		// server.
		ClassMemberInfoActivity reloaded = member(cls, name);
		assertTrue(screen(reloaded), screen(reloaded).contains("取消老师身份") && screen(reloaded).contains("取消班级管理员"));
		reloaded.findViewById(R.id.set_or_cancel_class_manager).performClick();
		waitFor(() -> "已取消班级老师".equals(toast()));
		reloaded.findViewById(R.id.btn_out).performClick();
		waitFor(() -> reloaded.isFinishing());
		// The removal toast is the member's name followed by a fixed message.
		assertEquals(name + "已经移除该班级", toast());
		ClassMembersActivity after = members(cls);
		assertTrue(!screen(after).contains(name));
	}

	@Test
	public void aManagerCallsAndChatsWithAMemberAParentMayNot() throws Exception {
		String cls = "电话班" + System.nanoTime() % 100000, name = "戊家长" + cls;
		classWithParent(cls, name);
		// Read while the teacher is still logged in, since classWithParent leaves that session.
		String teacher = SharePreferenceUtil.get().getString("name");
		ClassMemberInfoActivity info = member(cls, name);
		info.findViewById(R.id.imgbtn_call).performClick();
		Intent call = next(info);
		// Action and phone visibility are compared in one string so a failure shows both.
		assertEquals(Intent.ACTION_CALL + " " + info.findViewById(R.id.phone).getVisibility(),
				call.getAction() + " " + View.VISIBLE);
		info.findViewById(R.id.imgbtn_send).performClick();
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		ChatActivity chat = open(ChatActivity.class, next(info));
		assertTrue(screen(chat).contains(name));
		// The call URI is "tel:" plus the number, so its scheme-specific part is the parent's
		// phone, used to log in as the parent.
		loginAs(call.getData().getSchemeSpecificPart());
		ClassMemberInfoActivity mine = member(cls, teacher);
		mine.findViewById(R.id.imgbtn_call).performClick();
		assertEquals(mine.getString(R.string.you_havenot_permission), toast());
		mine.findViewById(R.id.imgbtn_send).performClick();
		// For a parent the send button must start nothing.
		assertEquals(null, next(mine));
		assertTrue(!mine.findViewById(R.id.phone).isShown() && !mine.findViewById(R.id.btn_out).isShown());
	}

	@Test
	public void onlyThePrincipalDissolvesAClassFromItsMembers() throws Exception {
		String cls = "解散班" + System.nanoTime() % 100000;
		classWithParent(cls, "己家长" + cls);
		ClassMembersActivity owner = members(cls);
		// The teacher who made the class may add members but not dissolve it.
		assertTrue(owner.findViewById(R.id.add_members).isShown() && !owner.findViewById(R.id.clear_member_cancel_class).isShown());
		loginAs("13800000001");
		ClassMembersActivity m = members(cls);
		m.findViewById(R.id.clear_member_cancel_class).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
		waitFor(() -> m.isFinishing());
		// ChatActivity.instance refers to the class's chat opened inside members, which dissolving
		// must also finish.
		assertTrue(ChatActivity.instance.isFinishing());
		assertEquals(m.getString(R.string.exit_succ), toast());
		ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class).setup().get();
		// Waits for the row "大一班" as the sign that the list has loaded before asserting the
		// dissolved class is absent.
		waitFor(() -> row(list, "大一班", false));
		assertTrue(!row(list, cls, false));
	}

	@Test
	public void aManagerEditsTheClassWithAPicture() throws Exception {
		String cls = "改名班" + System.nanoTime() % 100000;
		teacher();
		newClass(cls);
		ChatActivity chat = openClass(cls);
		menu(chat, R.id.update_class);
		Intent i = next(chat);
		EditClassInfoActivity edit = open(EditClassInfoActivity.class, i);
		// An empty name must toast the name prompt before the description is checked.
		type(edit, R.id.edit_classinfo_class_name, "");
		edit.findViewById(R.id.edit_classinfo_submmit).performClick();
		assertEquals(edit.getString(R.string.please_input_class_name), toast());
		type(edit, R.id.edit_classinfo_class_name, "新" + cls);
		type(edit, R.id.edit_classinfo_class_introduce, "");
		edit.findViewById(R.id.edit_classinfo_submmit).performClick();
		assertEquals(edit.getString(R.string.please_input_class_desc), toast());
		type(edit, R.id.edit_classinfo_class_introduce, "新的介绍");
		edit.findViewById(R.id.edit_classinfo_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		shadowOf(edit).receiveResult(next(edit), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
		shadowOf(edit).receiveResult(next(edit), Activity.RESULT_CANCELED, null); // the crop is backed out of
		edit.findViewById(R.id.edit_classinfo_submmit).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals(edit.getString(R.string.update_succ), toast());
		assertTrue(!shadowOf(edit).getResultIntent().hasExtra("groupimg")); // the picture stays
		// Hands the editor's result to the chat as the system would, so the chat can show the new
		// name.
		shadowOf(chat).receiveResult(i, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(screen(chat).contains("新" + cls));
		menu(chat, R.id.update_class);
		EditClassInfoActivity again = open(EditClassInfoActivity.class, i = next(chat));
		picture(again, again.findViewById(R.id.edit_classinfo_icon));
		again.findViewById(R.id.edit_classinfo_submmit).performClick();
		waitFor(() -> again.isFinishing());
		shadowOf(chat).receiveResult(i, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		menu(chat, R.id.update_class);
		// Opening the editor again must carry a groupimg under oss.url plus "/Homework/", the
		// uploaded picture; this also consumes that start.
		assertTrue(next(chat).getStringExtra("groupimg").startsWith(System.getProperty("oss.url") + "/Homework/"));
		// Opening the class by its new name checks the rename reached the class list.
		openClass("新" + cls);
		String mine = post(new GetMyGroupReq(Config.get().getSession(), "1", "", "1", ""));
		assertTrue(mine, mine.matches("(?s).*groupimage=\"[^\"]*/oss/Homework/[^\"]*jpg\".*"));
	}

	@Test
	public void refusalsShowTheirMessageAndAnExpiredSessionLogsOut() throws Exception {
		String cls = "拒绝班" + System.nanoTime() % 100000;
		teacher();
		// The teacher's session is kept so the class can be deleted after the parent has picked
		// it.
		String group = newClass(cls), owner = Config.get().getSession();
		newUser("子家长", "1");
		JoinClassActivity join = pick(cls);
		// Deleting the group behind the open join screen makes the join that follows fail.
		post(new DeleteGroupReq(owner, "1", "1", group, ""));
		join.findViewById(R.id.join_class_submmit).performClick();
		waitFor(() -> join.getString(R.string.join_fail).equals(toast()));
		// A session the server refuses; opening the list must lead to LoginActivity and clear the
		// stored user_type.
		Config.get().setSession("expired");
		ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class).setup().get();
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), next(list).getComponent().getClassName());
		assertEquals("", SharePreferenceUtil.get().getString("user_type"));
	}
}

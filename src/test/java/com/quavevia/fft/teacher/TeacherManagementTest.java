/*
 * Checks the principal's teacher management against the test server: the teacher list, one
 * teacher's classes, and adding a parent as a teacher. freshParent registers a user of the school
 * and logs the seed principal back in. freshTeacher then makes that user a teacher with
 * principal_set_teacher. List rows are found by name with row, and class rows by class name with
 * classRow, so the tests rely on no fixed positions. The last test opens the principal-only screen
 * with a teacher's session and expects the server to refuse it.
 */
package com.quavevia.fft.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.Classes;
import com.quavevia.fft.bean.User;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.main.*;

import java.util.Base64;

import org.cj.comm.SharePreferenceUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A principal's teacher management, reached from the personal centre. */
public class TeacherManagementTest extends AppTestCase {

	/**
	 * Base64 of the UTF-8 bytes, the form in which create_chatgroup receives the group name here.
	 */
	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** A new user of the principal's school, who logged in once, then the principal again; returns {name, tel, userid}. */
	private static String[] freshParent() throws Exception {
		// The suffix is nanoTime modulo 100000, for example 1234567 gives 新34567, so runs seldom
		// reuse a name.
		String name = "新" + System.nanoTime() % 100000, tel = newUser(name, "1");
		// Read right after newUser, while the preferences still hold the new user's id and before
		// the principal's login replaces them.
		String id = SharePreferenceUtil.get().getString("userid");
		loginAs("13800000001");
		return new String[] { name, tel, id };
	}

	private static String[] freshTeacher() throws Exception {
		String[] t = freshParent();
		// The current session is the principal's, after freshParent logged back in.
		postXml("principal_set_teacher", "<req sid='" + Config.get().getSession() + "' teacherid='" + t[2] + "' isteacher='1'/>");
		return t;
	}

	/** The principal's teacher list, opened from the personal centre. */
	private static TeacherManagerActivity teacherList() throws Exception {
		PersonalInfoActivity me = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// The teacher button is shown only to the principal, so this also checks the login took
		// effect.
		assertTrue(me.findViewById(R.id.teacher_btn_control).isShown());
		me.findViewById(R.id.teacher_btn_control).performClick();
		TeacherManagerActivity list = Robolectric.buildActivity(TeacherManagerActivity.class,
				shadowOf(me).getNextStartedActivity()).setup().get();
		// Waits for the first rows from the server before any test looks for a name.
		waitFor(() -> ((ListView) list.findViewById(R.id.lv)).getCount() > 0);
		return list;
	}

	/**
	 * Returns the list position of the user with this name, or -1. Tests wait on -1 to see a
	 * removal.
	 */
	private static int row(Activity list, String name) {
		ListView lv = (ListView) list.findViewById(R.id.lv);
		for (int i = 0; i < lv.getCount(); i++) {
			if (((User) lv.getItemAtPosition(i)).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void principalSeesTheTeachersAndCancelsOne() throws Exception {
		login("13800000001", "123456");
		String name = freshTeacher()[0];
		TeacherManagerActivity list = teacherList();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// The title's count must equal the number of rows in the list.
		assertEquals("阳光幼儿园所有老师(" + lv.getCount() + "人)",
				((TextView) list.findViewById(R.id.school_title)).getText().toString());
		int pos = row(list, name);
		// Calls the long-click listener directly with a null view, since only the position matters
		// for opening the dialog.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, pos);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(name, ((TextView) dialog.findViewById(R.id.teacher_name)).getText().toString());
		dialog.findViewById(R.id.cancel_teacher).performClick();
		waitFor(() -> row(list, name) == -1);
		assertEquals("已取消老师身份", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the child index of the class in the group, or -1. Group 0 holds the teacher's
	 * classes and group 1 the others, as the moves below show.
	 */
	private static int classRow(ExpandableListView elv, int group, String className) {
		ExpandableListAdapter ada = elv.getExpandableListAdapter();
		for (int i = 0; i < ada.getChildrenCount(group); i++) {
			if (((Classes) ada.getChild(group, i)).getGroup_name().equals(className)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Turns a group and child into a flat list position, then subtracts the first visible position
	 * to index the laid-out children. This only works for rows on screen.
	 */
	private static View childView(ExpandableListView elv, int group, int child) {
		int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		return elv.getChildAt(flat - elv.getFirstVisiblePosition());
	}

	@Test
	public void principalGivesATeacherAClass() throws Exception {
		login("13800000001", "123456");
		String name = freshTeacher()[0], className = "班" + name;
		// Creates a new class named after the teacher. It is not yet the teacher's, so it first
		// appears in group 1.
		postXml("create_chatgroup", "<req sid='" + Config.get().getSession() + "' groupname='" + b64(className) + "'/>");
		TeacherManagerActivity list = teacherList();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		lv.performItemClick(null, row(list, name), 0);
		TeacherManagerDetailsActivity details = Robolectric.buildActivity(TeacherManagerDetailsActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		ExpandableListView elv = (ExpandableListView) details.findViewById(R.id.teacher_manage_expandablelistview);
		waitFor(() -> classRow(elv, 1, className) != -1);
		// Ticking the class moves it from group 1 to group 0 once the server agrees.
		childView(elv, 1, classRow(elv, 1, className)).findViewById(R.id.ch_manage).performClick();
		waitFor(() -> classRow(elv, 0, className) != -1);
		assertEquals("设置班级老师成功", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, classRow(elv, 1, className));
	}

	@Test
	public void principalAddsAParentAsTeacher() throws Exception {
		login("13800000001", "123456");
		String[] parent = freshParent();
		TeacherManagerActivity list = teacherList();
		assertEquals(-1, row(list, parent[0]));
		list.findViewById(R.id.add_teachers).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		AddTeacherActivity add = Robolectric.buildActivity(AddTeacherActivity.class, open).setup().get();
		((EditText) add.findViewById(R.id.et_search)).setText(parent[1]);
		ExpandableListView elv = (ExpandableListView) add.findViewById(R.id.add_teacher_list_expandablelistview);
		// Searching by phone number must leave exactly one match in group 1 of the results.
		waitFor(() -> elv.isShown() && elv.getExpandableListAdapter().getChildrenCount(1) == 1);
		assertTrue(screen(add).contains("[" + parent[0] + "]"));
		// Clicks that child through its flat position, which selects the parent before finish is
		// pressed.
		elv.performItemClick(childView(elv, 1, 0), elv.getFlatListPosition(
				ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		add.findViewById(R.id.finish).performClick();
		waitFor(add::isFinishing);
		assertEquals("设置老师成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// Delivers the OK result to the list screen, which reloads and then shows the new teacher.
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
		waitFor(() -> row(list, parent[0]) != -1);
	}

	@Test
	public void aTeacherIsRefusedThePrincipalsActions() throws Exception {
		// Logs in with a seed teacher account; the centre must hide the principal's button.
		login("13800000002", "123456");
		PersonalInfoActivity me = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		assertFalse(me.findViewById(R.id.teacher_btn_control).isShown());
		// his own screen code run anyway: uncheck 张老师's class 大二班
		TeacherManagerDetailsActivity details = Robolectric.buildActivity(TeacherManagerDetailsActivity.class,
				new Intent().putExtra("userid", "3").putExtra("name", "张老师")).setup().get();
		ExpandableListView elv = (ExpandableListView) details.findViewById(R.id.teacher_manage_expandablelistview);
		waitFor(() -> classRow(elv, 0, "大二班") != -1);
		childView(elv, 0, classRow(elv, 0, "大二班")).findViewById(R.id.ch_manage).performClick();
		waitFor(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
		// The server answers this session's principal_teacher_list with a description saying only
		// the principal may act.
		assertTrue(postXml("principal_teacher_list", "<req sid='" + Config.get().getSession() + "'/>")
				.contains("<des>只有园长可以操作</des>"));
	}
}

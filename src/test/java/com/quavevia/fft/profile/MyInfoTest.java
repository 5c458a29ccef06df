/*
 * Checks the personal info editor, the school picker and the my-school screen against the test
 * server. Edits are made in PersonalInfoEditActivity and committed by clicking edit_layout. That
 * finishes the activity and leaves the new values in SharePreferenceUtil. The tests then confirm
 * through user_login or principal_school_info that the server kept them. A school choice comes
 * back as an activity result, which the tests deliver by hand with receiveResult. A confirmation
 * dialog then has to be accepted with confirm.
 */
package com.quavevia.fft.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.ui.main.EditSchoolDescActivity;
import com.quavevia.fft.ui.main.MySchoolActivity;
import com.quavevia.fft.ui.main.PersonalInfoEditActivity;
import com.quavevia.fft.ui.main.SelectSchoolActivity;

import java.util.Base64;

import org.cj.comm.SharePreferenceUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing my info, picking a school, my school. */
public class MyInfoTest extends AppTestCase {

	/**
	 * Reads the current text of the TextView with this id, for comparing with expected strings.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fully set-up editor for whoever is logged in at that moment, so loginAs must come
	 * first.
	 */
	private static PersonalInfoEditActivity edit() {
		return Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get();
	}

	/**
	 * Accepts the latest alert dialog. Its accepting choice sits on the negative button, not the
	 * positive one.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
	}

	@Test
	public void editedNameSexAndBirthdayAreSavedAndLoggedInAgain() throws Exception {
		// The phone number is kept so the same account can log in again after the save.
		String tel = freshTel(), sid = loginAs(tel);
		PersonalInfoEditActivity a = edit();
		((EditText) a.findViewById(R.id.et_baby_name)).setText("小红");
		a.findViewById(R.id.btn_select_female).performClick();
		a.findViewById(R.id.et_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 is May, and the field then shows
		// 2019-05-06.
		picker.updateDate(2019, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(a, R.id.et_birthday).equals("2019-05-06"));
		// Saving is asynchronous; the activity finishing is the sign that it completed.
		a.findViewById(R.id.edit_layout).performClick();
		waitFor(a::isFinishing);
		SharePreferenceUtil p = SharePreferenceUtil.get();
		assertEquals("小红 女 2019-05-06", p.getString("name") + " " + p.getString("sex_name") + " " + p.getString("birthday"));
		// Logs in again with the same account and a fixed password hash. The reply must carry sex
		// 2 for the female choice and the birthday written without dashes.
		String reply = postXml("user_login", "<req user_tel='" + tel + "' user_pwd='e10adc3949ba59abbe56e057f20f883e'/>");
		assertTrue(reply, reply.contains("sex=\"2\"") && reply.contains("birthday=\"20190506\""));
		assertTrue(postXml("check_sid", "<req sid='" + sid + "'/>").contains("rc=\"100\"")); // replaced by user_login_sid
	}

	@Test
	public void nameChecks() throws Exception {
		loginAs(freshTel());
		PersonalInfoEditActivity a = edit();
		EditText name = a.findViewById(R.id.et_baby_name);
		// A name of only spaces counts as empty.
		name.setText("  ");
		a.findViewById(R.id.edit_layout).performClick();
		assertEquals("请输入宝宝姓名", ShadowToast.getTextOfLatestToast());
		// Eleven characters, one over the limit of 10 named in the message.
		name.setText("一二三四五六七八九十一");
		a.findViewById(R.id.edit_layout).performClick();
		assertEquals("宝宝姓名不能超过10个字", ShadowToast.getTextOfLatestToast());
		// Neither refused name saves anything or closes the editor.
		assertFalse(a.isFinishing());
	}

	@Test
	public void pickedSchoolComesBackAndIsSaved() throws Exception {
		loginAs(freshTel());
		PersonalInfoEditActivity a = edit();
		a.findViewById(R.id.baby_school_layout).performClick();
		// The intent the school row started is reused to build the picker, so the picker's result
		// can be handed back against the same request.
		Intent pick = shadowOf(a).getNextStartedActivity();
		SelectSchoolActivity s = Robolectric.buildActivity(SelectSchoolActivity.class, pick).setup().get();
		EditText field = s.findViewById(R.id.select_school);
		// With a single character the description stays on screen. With two characters a server
		// search runs that finds exactly one school.
		field.setText("阳");
		assertTrue(s.findViewById(R.id.tv_desc).isShown());
		field.setText("阳光");
		ListView list = s.findViewById(R.id.school_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Clicking the match sets RESULT_OK and puts the school's name, id and area in the result
		// extras.
		shadowOf(list).performItemClick(0);
		Intent result = shadowOf(s).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals("阳光幼儿园 1 北京市海淀区", result.getStringExtra("school_name") + " "
				+ result.getStringExtra("school_id") + " " + result.getStringExtra("school_area"));
		// Delivers the picker's result as if it had just closed. The editor then asks whether to
		// use that school, and the question must be accepted.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
		confirm();
		waitFor(() -> text(a, R.id.tv_school_name).equals("阳光幼儿园"));
		a.findViewById(R.id.edit_layout).performClick();
		waitFor(a::isFinishing);
		assertEquals("阳光幼儿园", SharePreferenceUtil.get().getString("school_name"));
	}

	@Test
	public void parentWithoutSchoolChangesToOne() throws Exception {
		loginAs(freshTel());
		MySchoolActivity a = Robolectric.buildActivity(MySchoolActivity.class).setup().get();
		// A new parent has no school, so the name is empty and the edit action is hidden.
		assertEquals("", text(a, R.id.tv_school_name));
		assertFalse(a.findViewById(R.id.edit).isShown());
		a.findViewById(R.id.change_school).performClick();
		// Skips the picker and hands back a built result naming school id 1. That is the seed
		// school, so the screen then loads its owner.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("school_name", "阳光幼儿园").putExtra("school_id", "1"));
		confirm();
		waitFor(() -> text(a, R.id.tv_school_name).equals("阳光幼儿园"));
		assertEquals("王园长", text(a, R.id.school_owner));
	}

	@Test
	public void principalEditsDescriptionAndLogo() throws Exception {
		// Logs in with the seed principal account, whose school the test changes and then
		// restores.
		String sid = loginAs("13800000001");
		// Points uploads at the test server's /oss path, built from its base URL by replacing
		// /index.php.
		System.setProperty("oss.url", server.baseUrl().replace("/index.php", "/oss"));
		// Keeps the school's current description and logo so the finally block can put them back.
		String before = postXml("principal_school_info", "<req sid='" + sid + "'/>");
		try {
			MySchoolActivity a = Robolectric.buildActivity(MySchoolActivity.class).setup().get();
			waitFor(() -> text(a, R.id.tv_school_name).equals("阳光幼儿园"));
			a.findViewById(R.id.edit).performClick();
			Intent edit = shadowOf(a).getNextStartedActivity();
			EditSchoolDescActivity e = Robolectric.buildActivity(EditSchoolDescActivity.class, edit).setup().get();
			((EditText) e.findViewById(R.id.et_school_desc)).setText("新的园所介绍");
			e.findViewById(R.id.btn_save).performClick();
			waitFor(e::isFinishing);
			// Passes the editor's own result code and intent to the school screen. The new
			// description is checked at once, without waiting.
			shadowOf(a).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
			assertEquals("新的园所介绍", text(a, R.id.tv_desc));

			a.findViewById(R.id.school_icon).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
			// The file from png() stands as the album pick. The upload that follows is
			// asynchronous, so both the toast and the server are awaited.
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(png())));
			waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
			// The logo URL must start with the oss.url base, which shows the uploaded file
			// replaced the old logo.
			waitFor(() -> postXml("principal_school_info", "<req sid='" + sid + "'/>").contains("<img>" + System.getProperty("oss.url")));
			assertTrue(postXml("principal_school_info", "<req sid='" + sid + "'/>").contains("<desc>新的园所介绍</desc>"));
		} finally { // put the seed school back
			// The saved description is cut out of the earlier reply and sent Base64-encoded from
			// its UTF-8 bytes.
			postXml("principal_edit_comment", "<req sid='" + sid + "' desc='" + Base64.getEncoder().encodeToString(
					before.replaceAll(".*<desc>(.*)</desc>.*", "$1").getBytes("UTF-8")) + "'/>");
			postXml("principal_edit_logo", "<req sid='" + sid + "' img='" + before.replaceAll(".*<img>(.*)</img>.*", "$1") + "'/>");
		}
	}
}

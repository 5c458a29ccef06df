package com.quavevia.fft.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.ui.main.PersonalInfoEditActivity;
import com.quavevia.fft.ui.main.SelectSchoolActivity;

import org.cj.comm.SharePreferenceUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing my info, and picking a school. */
public class EditInfoTest extends AppTestCase {

	@Test
	public void editedNameSexAndBirthdayAreSavedAndLoggedInAgain() throws Exception {
		String tel = newUser();
		String sid = login(tel);
		PersonalInfoEditActivity a = Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_baby_name)).setText("小红");
		a.findViewById(R.id.btn_select_female).performClick();
		a.findViewById(R.id.et_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2019, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ((EditText) a.findViewById(R.id.et_birthday)).getText().toString().equals("2019-05-06"));
		a.findViewById(R.id.edit_layout).performClick();
		waitFor(a::isFinishing);
		assertEquals("小红 女 2019-05-06", SharePreferenceUtil.get().getString("name") + " "
				+ SharePreferenceUtil.get().getString("sex_name") + " " + SharePreferenceUtil.get().getString("birthday"));
		String reply = post("user_login", "user_tel", tel, "user_pwd", "e10adc3949ba59abbe56e057f20f883e");
		assertTrue(reply, reply.contains("sex=\"2\"") && reply.contains("birthday=\"20190506\""));
		assertEquals("rc=\"100\"", post("check_sid", "sid", sid).replaceAll(".*(rc=\"\\d+\").*", "$1"));
	}

	@Test
	public void nameChecks() throws Exception {
		login(newUser());
		PersonalInfoEditActivity a = Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get();
		EditText name = a.findViewById(R.id.et_baby_name);
		name.setText("  ");
		a.findViewById(R.id.edit_layout).performClick();
		assertEquals("请输入宝宝姓名", ShadowToast.getTextOfLatestToast());
		name.setText("一二三四五六七八九十一");
		a.findViewById(R.id.edit_layout).performClick();
		assertEquals("宝宝姓名不能超过10个字", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
	}

	@Test
	public void pickedSchoolComesBackAndIsSaved() throws Exception {
		String tel = newUser();
		login(tel);
		PersonalInfoEditActivity a = Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get();
		a.findViewById(R.id.baby_school_layout).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		SelectSchoolActivity s = Robolectric.buildActivity(SelectSchoolActivity.class, pick).setup().get();
		EditText field = s.findViewById(R.id.select_school);
		field.setText("阳");
		assertTrue(s.findViewById(R.id.tv_desc).isShown());
		field.setText("阳光");
		ListView list = s.findViewById(R.id.school_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		Intent result = shadowOf(s).getResultIntent();
		assertEquals("阳光幼儿园 1 北京市海淀区", result.getStringExtra("school_name") + " "
				+ result.getStringExtra("school_id") + " " + result.getStringExtra("school_area"));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_school_name)).getText().toString().equals("阳光幼儿园"));
		a.findViewById(R.id.edit_layout).performClick();
		waitFor(a::isFinishing);
		assertEquals("阳光幼儿园", SharePreferenceUtil.get().getString("school_name"));
		assertTrue(post("user_login", "user_tel", tel, "user_pwd", "e10adc3949ba59abbe56e057f20f883e")
				.contains("school_id=\"1\""));
	}
}

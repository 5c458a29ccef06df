package com.quavevia.fft.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.ui.main.EditSchoolDescActivity;
import com.quavevia.fft.ui.main.MySchoolActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My school: a parent changes school, the principal edits the description and the logo. */
public class MySchoolTest extends AppTestCase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void parentWithoutSchoolChangesToOne() throws Exception {
		login(newUser());
		MySchoolActivity a = Robolectric.buildActivity(MySchoolActivity.class).setup().get();
		assertEquals("", text(a, R.id.tv_school_name));
		assertFalse(a.findViewById(R.id.edit).isShown());
		a.findViewById(R.id.change_school).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("school_name", "阳光幼儿园").putExtra("school_id", "1"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> text(a, R.id.tv_school_name).equals("阳光幼儿园"));
		assertEquals("王园长", text(a, R.id.school_owner));
	}

	@Test
	public void principalEditsDescriptionAndLogo() throws Exception {
		String sid = login("13800000001");
		System.setProperty("oss.url", server.baseUrl().replace("/index.php", "/oss"));
		String before = post("principal_school_info", "sid", sid);
		try {
			MySchoolActivity a = Robolectric.buildActivity(MySchoolActivity.class).setup().get();
			waitFor(() -> text(a, R.id.tv_school_name).equals("阳光幼儿园"));
			a.findViewById(R.id.edit).performClick();
			Intent edit = shadowOf(a).getNextStartedActivity();
			EditSchoolDescActivity e = Robolectric.buildActivity(EditSchoolDescActivity.class, edit).setup().get();
			((EditText) e.findViewById(R.id.et_school_desc)).setText("新的园所介绍");
			e.findViewById(R.id.btn_save).performClick();
			waitFor(e::isFinishing);
			shadowOf(a).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
			assertEquals("新的园所介绍", text(a, R.id.tv_desc));

			a.findViewById(R.id.school_icon).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
			File logo = File.createTempFile("logo", ".png");
			try (FileOutputStream out = new FileOutputStream(logo)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(logo)));
			waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
			waitFor(() -> post("principal_school_info", "sid", sid).contains("<img>" + System.getProperty("oss.url")));
			assertTrue(post("principal_school_info", "sid", sid).contains("<desc>新的园所介绍</desc>"));
		} finally {
			post("principal_edit_comment", "sid", sid, "desc", Base64.getEncoder().encodeToString(
					before.replaceAll(".*<desc>(.*)</desc>.*", "$1").getBytes("UTF-8")));
			post("principal_edit_logo", "sid", sid, "img", before.replaceAll(".*<img>(.*)</img>.*", "$1"));
		}
	}
}

/*
 * Drives the image viewer that a work's detail list opens, against the backend the base class
 * starts. Each test first logs in a new number, uploads a work with two images and opens it
 * through the detail list, then builds the viewer from the intent that list recorded. Results are
 * checked on the viewer's own text views and toasts, and on the backend's activity_info reply. The
 * more-menu dialog is a private field, so it is reached by reflection through WorksTest.field.
 */
package com.quavevia.fft.works;

import static com.quavevia.fft.works.WorksTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.homepage.activity.PersonalProductionImageShowActivity;
import com.quavevia.fft.ui.homepage.activity.PinglunActivity;
import com.quavevia.fft.ui.homepage.activity.ProductionActivity;
import com.quavevia.fft.ui.homepage.activity.ProductionImageShowActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A work's images: swiping, flower, comment, details and the more menu (save, collect, report, share). */
public class ImageShowTest extends AppTestCase {

	private ProductionImageShowActivity show;
	private String id;

	/** A new work with two images, opened at its second image from the list. */
	private void openSecondImage() throws Exception {
		loginAs(freshTel());
		id = newWork("-1", "两张画", "", 2);
		// Activity id -3 with a pid opens that single work; the wait for one row holds the row
		// click back until the list has loaded.
		ProductionActivity a = open("-3", "详情", "1", id).get();
		waitFor(() -> shown(a) == 1);
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.imageLayout)).getChildAt(0);
		// The last child of the first row is the second image; Robolectric records the intent it
		// starts instead of launching it, so the viewer is built by hand from that intent.
		row.getChildAt(row.getChildCount() - 1).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		show = Robolectric.buildActivity(ProductionImageShowActivity.class, i).setup().get();
	}

	private String text(int id) {
		return ((TextView) show.findViewById(id)).getText().toString();
	}

	@Test
	public void swipeFlowerCommentAndDetails() throws Exception {
		openSecondImage();
		// The viewer opens on the image that was tapped: current 2 of a sum of 2.
		assertEquals("2/2", text(R.id.tv_current) + "/" + text(R.id.tv_sum));
		ViewPager vp = (ViewPager) show.findViewById(R.id.vp);
		vp.setCurrentItem(0);
		assertEquals("1", text(R.id.tv_current));
		vp.getChildAt(0).performClick();
		// A fresh work must read zero flowers and zero comments once the page has been tapped.
		assertTrue(screen(show).contains("[赞0] [评0]"));
		show.findViewById(R.id.flower).performClick();
		waitFor(() -> "送花 赠送1胡萝卜".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("赞1", text(R.id.tv_zan));
		show.findViewById(R.id.pinglun).performClick();
		Intent comment = shadowOf(show).getNextStartedActivity();
		PinglunActivity p = Robolectric.buildActivity(PinglunActivity.class, comment).setup().get();
		p.findViewById(R.id.ping).performClick();
		// The empty-comment check answers with a toast and the comment screen stays open.
		waitFor(() -> "评论内容为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(p.isFinishing());
		((EditText) p.findViewById(R.id.et_pinglun)).setText("颜色真好");
		p.findViewById(R.id.ping).performClick();
		waitFor(() -> p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// Robolectric does not route a finished activity's result back, so receiveResult hands the
		// viewer the comment screen's RESULT_OK; the viewer must then count one comment and raise
		// ProductionActivity.isChange.
		shadowOf(show).receiveResult(comment, Activity.RESULT_OK, null);
		assertEquals("评1", text(R.id.tv_ping));
		assertTrue(ProductionActivity.isChange);
		show.findViewById(R.id.tv_ping).performClick();
		Intent details = shadowOf(show).getNextStartedActivity();
		ProductionActivity d = Robolectric.buildActivity(ProductionActivity.class, details).setup().get();
		waitFor(() -> screen(d).contains("[:颜色真好]"));
		// The reply without a sid still carries the flower list, which confirms the flower was
		// stored on the backend and not only counted on screen.
		assertTrue(postXml("activity_info", "<req activity_id=\"" + id + "\"/>").contains("<flowerlist sum=\"1\">"));
	}

	private void more(int item) throws Exception {
		show.findViewById(R.id.more).performClick();
		// The dialog field is declared in PersonalProductionImageShowActivity, and
		// getDeclaredField only finds fields of the exact class it is given.
		WorksTest.<Dialog> field(show, PersonalProductionImageShowActivity.class, "dialog").findViewById(item).performClick();
	}

	@Test
	public void moreMenuSavesCollectsReportsAndShares() throws Exception {
		openSecondImage();
		File saved = new File(Environment.getExternalStorageDirectory(), "fft_homework");
		saved.createNewFile(); // a file where the folder should be: the copy cannot be written
		more(R.id.save_to_phone);
		waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		// The next save, when it fails, shows the same toast text, so the old one is cleared to
		// keep the wait at 424 from passing on it.
		ShadowToast.reset();
		saved.delete();
		more(R.id.save_to_phone);
		try {
			// The folder is now created and gets the copy; the catch below lets the test go on to
			// count the copy.
			waitFor(() -> saved.exists());
			shadowOf(android.os.Looper.getMainLooper()).idle();
		} catch (NullPointerException e) {
			// the platform's MediaStore.insertImage decodes the copy with ImageDecoder, which Robolectric's
			// default graphics lack: the copy in fft_homework is what can be checked here
		}
		assertEquals(1, saved.list().length);
		// A copy of the same intent keeps the work's extras but points at an image the backend
		// does not hold, so the save fails before anything is written.
		show = Robolectric.buildActivity(ProductionImageShowActivity.class, new Intent(show.getIntent())
				.putExtra("img_array", new String[] { "/Homework/none.png" })).setup().get();
		more(R.id.save_to_phone);
		waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		more(R.id.shoucang);
		waitFor(() -> "收藏作品 赠送1胡萝卜".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(postXml("activity_info", "<req sid=\"" + Config.get().getSession() + "\" activity_id=\"" + id + "\"/>")
				.contains("is_collect=\"1\""));
		more(R.id.jubao);
		Intent report = shadowOf(show).getNextStartedActivity();
		// The report screen gets the work id and r_type 2.
		assertEquals(id + " 2", report.getStringExtra("hw_id") + " " + report.getStringExtra("r_type"));
		more(R.id.work_share);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The share choice is a list dialog; its second item leads to the share toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "分享".equals(ShadowToast.getTextOfLatestToast()));
	}
}

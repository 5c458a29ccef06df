/*
 * Checks PersonalProductionActivity, one user's album of works, against the test server, reusing
 * newWork, scrollToEnd and field from WorksTest. album builds the screen for a user id, waits for
 * the first works, and keeps the activity in p. list and works then read from that activity, so
 * album must run before them. The owner's dialogs are taken from the activity's dialog and
 * deleteDialog fields with field. Tests switch sessions with loginAs or an empty session to see
 * the album as its owner, as a guest or as another user.
 */
package com.quavevia.fft.works;

import static com.quavevia.fft.works.WorksTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.homepage.activity.PersonalProductionActivity;
import com.quavevia.fft.ui.homepage.activity.PersonalProductionImageShowActivity;
import com.quavevia.fft.ui.homepage.activity.ProductionActivity;

import java.io.File;
import java.nio.file.Files;

import org.cj.comm.SharePreferenceUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A person's album: its header, paging, images; its owner changes the cover and deletes works. */
public class AlbumTest extends AppTestCase {

	/**
	 * Set by album and read by list and works. A later album call replaces it.
	 */
	private PersonalProductionActivity p;

	private ActivityController<PersonalProductionActivity> album(String userId) throws Exception {
		ActivityController<PersonalProductionActivity> c = Robolectric.buildActivity(PersonalProductionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonalProductionActivity.class).putExtra("user_id", userId)).setup();
		p = c.get();
		waitFor(() -> works() > 0);
		return c;
	}

	private ListView list() {
		return (ListView) p.findViewById(R.id.lv);
	}

	/**
	 * Counts only works; for example 12 rows with one header and one footer give 10.
	 */
	private int works() {
		return list().getAdapter().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount();
	}

	@Test
	public void albumHeaderPagesAndImages() throws Exception {
		loginAs(freshTel());
		String uid = SharePreferenceUtil.get().getString("userid");
		// Eleven works is one more than the first page of 10, so the eleventh comes only from
		// paging.
		for (int i = 1; i <= 11; i++) {
			newWork("-1", "第" + i + "张", "");
		}
		// An empty session views the album as a guest.
		Config.get().setSession("");
		ActivityController<PersonalProductionActivity> c = album(uid);
		assertTrue(screen(p).contains("[作品测试] [作品测试]"));
		assertEquals(10, works());
		ViewGroup row = (ViewGroup) ((ViewGroup) p.findViewById(R.id.imageLayout)).getChildAt(0);
		// The image rows get their click listeners only after loading, hence the wait before
		// clicking.
		waitFor(() -> row.getChildAt(0).hasOnClickListeners());
		row.getChildAt(0).performClick();
		assertEquals(PersonalProductionImageShowActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		// The first scroll loads the second page with the eleventh work. The second scroll finds
		// nothing more and shows the toast.
		scrollToEnd(list());
		waitFor(() -> works() == 11);
		scrollToEnd(list());
		waitFor(() -> "没有更多的作品了".equals(ShadowToast.getTextOfLatestToast()));
		// isChange is static, so setting it here is what makes the resume below reload the first
		// page of 10.
		ProductionActivity.isChange = true;
		c.pause().resume();
		waitFor(() -> works() == 10);
	}

	@Test
	public void ownerDeletesTheLastOfManyComments() throws Exception {
		loginAs(freshTel());
		String id = newWork("-1", "画", "");
		// Eleven comments, of which the album's comment list shows 3.
		for (int i = 1; i <= 11; i++) {
			postXml("homework_submitcomment", "<req sid=\"" + Config.get().getSession() + "\" hw_id=\"" + id + "\"><comment>"
					+ java.util.Base64.getEncoder().encodeToString(("c" + i).getBytes("UTF-8")) + "</comment></req>");
		}
		album(SharePreferenceUtil.get().getString("userid"));
		ListView comments = (ListView) p.findViewById(R.id.lv_comment);
		assertEquals(3, comments.getAdapter().getCount());
		// The works adapter keeps the comment dialog in its own dialog field, so it is read from
		// the adapter wrapped by the header adapter.
		comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(2), 2, 0);
		Object adapter = ((android.widget.HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
		WorksTest.<Dialog> field(adapter, adapter.getClass(), "dialog").findViewById(R.id.delete).performClick();
		StringBuilder left = new StringBuilder();
		// The first work sits right after the header rows. Its remaining comments, c1 to c10, show
		// that c11 was deleted.
		for (com.quavevia.fft.bean.Comment c : ((com.quavevia.fft.bean.Production) list().getAdapter().getItem(list().getHeaderViewsCount())).getCommentList()) {
			left.append(c.getDes()).append(' ');
		}
		assertEquals("c1 c2 c3 c4 c5 c6 c7 c8 c9 c10 ", left.toString());
	}

	@Test
	public void ownerChangesTheCoverAndDeletesAWork() throws Exception {
		System.setProperty("oss.url", server.baseUrl().replace("/index.php", "/oss"));
		loginAs(freshTel());
		String uid = SharePreferenceUtil.get().getString("userid");
		newWork("-1", "留下的", "");
		newWork("-1", "要删的", "");
		album(uid);
		// The dialog is taken from the field before the click, and the same object is then used.
		Dialog choose = field(p, PersonalProductionActivity.class, "dialog");
		p.findViewById(R.id.img_conver).performClick();
		choose.findViewById(R.id.album).performClick();
		Intent pick = shadowOf(p).getNextStartedActivity();
		// A pick result without data must give the failed-photo message and start no upload.
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals(p.getString(R.string.get_photo_failed), ShadowToast.getTextOfLatestToast());
		File photo = File.createTempFile("photo", ".png");
		// Uses cover.png from the test server's media folder in the temp directory as the picked
		// image.
		byte[] png = Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), "backend-media/img/cover.png").toPath());
		Files.write(photo.toPath(), png);
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(p).getNextStartedActivity();
		// Writes the image into the crop request's output file before reporting success, as a crop
		// app would.
		Files.write(new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(), png);
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> "上传封面 送5胡萝卜".equals(ShadowToast.getTextOfLatestToast()));
		// The server's cover URL must sit under the oss.url base in its Homework path.
		assertTrue(postXml("user_activity_list", "<req user_id=\"" + uid + "\"/>").contains("user_cover_img=\"" + System.getProperty("oss.url") + "/Homework/"));
		p.findViewById(R.id.tv_del).performClick();
		// Confirms the delete through the activity's deleteDialog field. The album must then hold
		// only the work kept, and the server must count one.
		WorksTest.<Dialog> field(p, PersonalProductionActivity.class, "deleteDialog").findViewById(R.id.dialog_btn_positive).performClick();
		waitFor(() -> works() == 1);
		assertTrue(screen(p).contains("[留下的]"));
		assertTrue(postXml("user_activity_list", "<req user_id=\"" + uid + "\"/>").contains("sum=\"1\""));
		// Another new user views the same album. The cover click opens no dialog and the delete
		// action is hidden.
		loginAs(freshTel());
		album(uid);
		p.findViewById(R.id.img_conver).performClick();
		assertFalse(WorksTest.<Dialog> field(p, PersonalProductionActivity.class, "dialog").isShowing());
		assertFalse(p.findViewById(R.id.tv_del).isShown());
	}
}

/*
 * Drives ProductionActivity's works list and the screen for one work against the backend: paging,
 * the tab buttons, the empty view, the unread header and the session check. It also holds static
 * helpers that ImageShowTest and WorkActionsTest import. newWork puts an image into the object
 * store and submits a work that points at it, open builds the screen from positional extras, and
 * shown and item read rows past the list's headers. Tests wait on shown or on screen text because
 * each reply comes back on a worker thread. Works and activities get fresh ids from nanoTime, so
 * runs do not see each other's data.
 */
package com.quavevia.fft.works;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.homepage.activity.ProductionActivity;
import com.quavevia.fft.ui.homepage.activity.UnreadActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The works list and one work: paging, tabs, the empty view, the unread header. */
public class WorksTest extends AppTestCase {

	/** A new work of the logged-in user in activity aid, its image in the object store; returns its id. */
	static String newWork(String aid, String title, String location) throws Exception {
		return newWork(aid, title, location, 1);
	}

	static String newWork(String aid, String title, String location, int images) throws Exception {
		// nanoTime makes a new store path for each work.
		String path = "/Homework/w" + System.nanoTime() + ".png";
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				server.baseUrl().replace("/index.php", "/oss") + path).openConnection();
		c.setRequestMethod("PUT");
		c.setDoOutput(true);
		// The upload body is work1.png from the backend-media folder under the temp directory.
		c.getOutputStream().write(Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), "backend-media/img/work1.png").toPath()));
		// Reading the response code makes the PUT finish before the work refers to the stored
		// image.
		c.getResponseCode();
		String r = postXml("homework_submit", "<req sid=\"" + Config.get().getSession() + "\" activityid=\"" + aid
				+ "\" location=\"" + location + "\"><title>" + Base64.getEncoder().encodeToString(title.getBytes("UTF-8"))
				+ "</title><picparam>" + String.join("|", java.util.Collections.nCopies(images, path)) + "</picparam></req>");
		// Pulls out the homeworkid digits; a reply without one comes back unchanged.
		return r.replaceAll(".*homeworkid=\"(\\d+)\".*", "$1");
	}

	static ActivityController<ProductionActivity> open(String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductionActivity.class);
		// Extras are matched to keys by position, so fewer extras leave the last keys unset, and
		// more than four would overrun k.
		String[] k = { "activityid", "activityname", "disabled", "pid" };
		for (int n = 0; n < extras.length; n++) {
			i.putExtra(k[n], extras[n]);
		}
		return Robolectric.buildActivity(ProductionActivity.class, i).setup();
	}

	static ListView list(ProductionActivity a) {
		return (ListView) a.findViewById(R.id.lv);
	}

	/** The works shown, as rows of the list's adapter minus its headers and footer. */
	static int shown(ProductionActivity a) {
		ListView l = list(a);
		// E.g. ten works with one header and one footer give an adapter count of 12, and 12 - 1 -
		// 1 = 10.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static com.quavevia.fft.bean.Production item(ProductionActivity a, int i) {
		// Position i counts works only, so the header rows are skipped first.
		return (com.quavevia.fft.bean.Production) list(a).getAdapter().getItem(list(a).getHeaderViewsCount() + i);
	}

	/** A fling to the end of the list, which loads the next page. */
	static void scrollToEnd(ListView l) {
		// Twenty 2000 px scrolls reach the bottom; the list is its own scroll listener, and the
		// idle state is sent by hand because nothing else sends it.
		for (int i = 0; i < 20; i++) {
			l.scrollListBy(2000);
		}
		((AbsListView.OnScrollListener) l).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A private field, for the popups and dialogs a screen keeps to itself. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, Class<?> c, String name) throws Exception {
		// getDeclaredField only looks in c itself, so c must be the class that declares the field,
		// not a subclass.
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	@Test
	public void listPagesAndReloadsWhenAWorkChanged() throws Exception {
		loginAs(freshTel());
		String aid = "7" + System.nanoTime() % 100000;
		// Eleven works are one more than the first page, which holds ten.
		for (int i = 1; i <= 11; i++) {
			newWork(aid, "春游" + i, "");
		}
		ActivityController<ProductionActivity> c = open(aid, "春游", "0");
		ProductionActivity a = c.get();
		waitFor(() -> shown(a) == 10);
		// Newest first: the last work submitted is on the first page.
		assertTrue(screen(a).contains("[春游11]"));
		scrollToEnd(list(a));
		waitFor(() -> shown(a) == 11);
		scrollToEnd(list(a));
		// A third load finds nothing left and says so in a toast.
		waitFor(() -> "没有更多的作品了".equals(ShadowToast.getTextOfLatestToast()));
		ProductionActivity.isChange = true;
		// With isChange set, the pause and resume reload from page one, back to ten rows with the
		// newest first.
		c.pause().resume();
		waitFor(() -> shown(a) == 10 && item(a, 0).getTitle().equals("春游11"));
	}

	private static String opened(ProductionActivity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void schoolTabNeedsALoginAndASchool() throws Exception {
		// Without a session the school tab button sends the user to log in.
		Config.get().setSession("");
		ProductionActivity a = open("-1").get();
		a.findViewById(R.id.production_btn).performClick();
		assertEquals("LoginActivity", opened(a));
		loginAs(freshTel());
		String mine = newWork("-1", "没有园所的作品", "");
		ProductionActivity b = open("-1").get();
		waitFor(() -> shown(b) > 0 && item(b, 0).getId().equals(mine));
		b.findViewById(R.id.production_btn).performClick();
		// A user with no school gets the no_school toast instead of the school tab.
		assertEquals(b.getString(R.string.no_school), ShadowToast.getTextOfLatestToast());
		// A number the backend already knows, whose school tab under -2 must not list the new
		// user's work until showshow_btn switches tabs.
		loginAs("13800000004");
		ProductionActivity c = open("-2").get();
		waitFor(() -> shown(c) > 0);
		assertEquals("宝宝秀场", ((android.widget.Button) c.findViewById(R.id.production_btn)).getText());
		for (int i = 0; i < shown(c); i++) {
			assertNotEquals(mine, item(c, i).getId());
		}
		c.findViewById(R.id.showshow_btn).performClick();
		waitFor(() -> item(c, 0).getId().equals(mine));
	}

	@Test
	public void anActivityWithoutWorksShowsItsUploadButton() throws Exception {
		Config.get().setSession("");
		ProductionActivity a = open("99999", "空活动", "1").get();
		waitFor(() -> a.findViewById(R.id.nodata_layout).isShown());
		a.findViewById(R.id.btn_commit).performClick();
		assertEquals("LoginActivity", opened(a));
		loginAs(freshTel());
		a.findViewById(R.id.btn_commit).performClick();
		Intent upload = shadowOf(a).getNextStartedActivity();
		assertEquals("99999", upload.getStringExtra("activityid"));
	}

	@Test
	public void oneWorkWhereAndWhenItWasMade() throws Exception {
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		// a zone where it is now half past twelve, the hour that a 12-hour clock reads as 0
		java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (750 * 60000L - System.currentTimeMillis() % 86400000L), "noon"));
		try {
			loginAs(freshTel());
			String id = newWork("-1", "在北京画的", "116.40000,39.90000");
			ProductionActivity a = open("-3", "详情", "1", id).get();
			// The coordinates are sent as 116.40000,39.90000 and must be shown the other way
			// round, 39.90000 first.
			waitFor(() -> screen(a).contains("[39.90000, 116.40000]"));
			assertEquals(1, shown(a));
			// The screen for a single work has no upload button, and the time-ago text has to read
			// seconds even at the hour a 12-hour clock shows as 0.
			assertFalse(a.findViewById(R.id.upload).isShown());
			assertTrue(((android.widget.TextView) a.findViewById(R.id.tv_time_ago)).getText().toString().endsWith("秒前"));
			// A location starting with T must show as the school name without the T.
			String other = newWork("-1", "在幼儿园画的", "T阳光幼儿园");
			ProductionActivity b = open("-3", "详情", "1", other).get();
			waitFor(() -> screen(b).contains("[在幼儿园画的] [阳光幼儿园]"));
			// a row that scrolls away before its address arrives shows the work it shows now
			View row = ((android.widget.HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getView(0, null, list(a));
			((android.widget.HeaderViewListAdapter) list(b).getAdapter()).getWrappedAdapter().getView(0, row, list(b));
			// Lets the address lookup started for a's work finish, after the row was bound to b's
			// work.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals("阳光幼儿园", ((android.widget.TextView) row.findViewById(R.id.tv_school)).getText().toString());
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void unreadHeaderLeadsToTheNewCommentsAndFlowersOnce() throws Exception {
		String owner = freshTel();
		loginAs(owner);
		String aid = "6" + System.nanoTime() % 100000;
		String id = newWork(aid, "画", "");
		loginAs(freshTel());
		String sid = Config.get().getSession();
		for (String a : new String[] { "homework_submitcomment", "homework_submitflower", "homework_submitcollect" }) {
			// The three actions get the same body, so one comment and one flower and one collect
			// land on the work.
			postXml(a, "<req sid=\"" + sid + "\" hw_id=\"" + id + "\"><comment>5aW9</comment></req>");
		}
		loginAs(owner);
		ProductionActivity a = open(aid, "画", "0").get();
		// Two new messages: the collect is not counted, and the unread screen lists only the
		// flower and the comment.
		waitFor(() -> screen(a).contains("[2条新消息]"));
		View header = a.findViewById(R.id.new_message);
		// Climbs to the header view, the one the list holds directly, since the click is taken on
		// that view.
		while (header.getParent() != list(a)) {
			header = (View) header.getParent();
		}
		header.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		UnreadActivity u = Robolectric.buildActivity(UnreadActivity.class, next).setup().get();
		waitFor(() -> screen(u).matches(".*\\[送了一朵花\\].*\\[好\\].*"));
		// A second screen from the same intent shows none, so opening them once marks them read.
		assertTrue(screen(Robolectric.buildActivity(UnreadActivity.class, next).setup().get()).contains("[暂无新消息]"));
		ProductionActivity b = open(aid, "画", "0").get();
		waitFor(() -> shown(b) == 1);
		// The list opened afterwards has no unread header left.
		assertFalse(screen(b).contains("新消息"));
	}

	@Test
	public void anExpiredSessionLogsOut() throws Exception {
		Config.get().setSession("expired");
		ProductionActivity a = open("-1").get();
		// A session the backend turns down is cleared, and the screen then opens the login screen.
		waitFor(() -> Config.get().getSession().isEmpty());
		assertEquals("LoginActivity", opened(a));
	}
}

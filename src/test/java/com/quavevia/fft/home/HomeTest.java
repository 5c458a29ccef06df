/*
 * Tests the home tab of `MainActivity`: the feed list, the banner pager and its dots, what each
 * item and banner opens, the course-code dialog and the login buttons. `open` sends the sticky
 * connectivity broadcast, builds the screen and waits for feed rows. The list's first two
 * positions are the banner and tab-row headers, so `clickItem` offsets by two. `opened` describes
 * the next started screen by its class and chosen extras.
 */
package com.quavevia.fft.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.response.HomeActivityResp;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.ui.main.MainActivity;
import com.quavevia.fft.ui.main.PersonalInfoActivity;
import com.quavevia.fft.ui.main.UnLoginActivity;

import org.cj.http.Const;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab: feed, banners, opening items, the course code dialog, login buttons. */
public class HomeTest extends AppTestCase {

	private MainActivity main;
	private ListView list;

	/** The main screen with the feed loaded; the system's sticky connectivity broadcast loads the banners. */
	private void open() throws Exception {
		// Sent as sticky so a receiver registered later by the screen still gets it.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.home_list_test);
		// More than two entries means at least one feed row has loaded after the two headers.
		waitFor(() -> list.getAdapter().getCount() > 2);
	}

	private void clickItem(int index) {
		list.performItemClick(null, index + 2, 0);
	}

	@Test
	public void feedAndBannersLoad() throws Exception {
		// An empty session means a logged-out user.
		Config.get().setSession("");
		open();
		assertTrue(screen(main).contains("[春天在哪里] [上传宝贝画的春天]"));
		HomeActivityResp laidOut = new HomeActivityResp();
		// The feed response with a newline between tags must parse to as many items as its `sum`
		// says; a response with sum 0 and no items must also parse.
		laidOut.parseResponseData(postXml("main_activity_list", "<req/>").replace("><", ">\n<"));
		assertEquals(laidOut.getSum(), "" + laidOut.getList().size());
		new HomeActivityResp().parseResponseData("<resp rc=\"0\" sum=\"0\"/>");
		ViewPager pager = (ViewPager) main.findViewById(R.id.autoViewPager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, ((android.widget.LinearLayout) main.findViewById(R.id.points)).getChildCount());
		int first = pager.getCurrentItem();
		// 4.1 s on the main looper's clock must move the pager forward by exactly one page.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4100));
		assertEquals(first + 1, pager.getCurrentItem());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void noBannersShowNoPage() throws Exception {
		// Empties the server's private banner list, reached through its `st` object. The `finally`
		// restores the copied banners for later tests.
		java.lang.reflect.Field st = backend.Server.class.getDeclaredField("st");
		st.setAccessible(true);
		java.lang.reflect.Field f = st.getType().getDeclaredField("banners");
		f.setAccessible(true);
		java.util.List<Object> banners = (java.util.List<Object>) f.get(st.get(server));
		java.util.List<Object> kept = new java.util.ArrayList<>(banners);
		banners.clear();
		try {
			Config.get().setSession("");
			open();
			ViewPager pager = (ViewPager) main.findViewById(R.id.autoViewPager);
			waitFor(() -> pager.getAdapter() != null);
			pager.requestLayout(); // as the list's scrolling or a turn of the screen does
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4100));
			// With no banners, no error toast appears and neither pages nor dots are made, even
			// after the relayout.
			assertNull(ShadowToast.getTextOfLatestToast());
			assertEquals(0, pager.getChildCount());
			assertEquals(0, ((android.widget.LinearLayout) main.findViewById(R.id.points)).getChildCount());
		} finally {
			banners.addAll(kept);
		}
	}

	@Test
	public void noDataViewAndItsRefresh() throws Exception {
		Config.get().setSession("");
		String url = Const.BASE_URL;
		// Port 1 refuses the connection, so the feed fails, a toast appears and the no-data view
		// shows; the real URL is restored before refreshing.
		Const.BASE_URL = "http://127.0.0.1:1/index.php";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.home_list_test);
		View nodata = main.findViewById(R.id.nodata_layout);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(nodata.isShown());
		Const.BASE_URL = url;
		main.findViewById(R.id.nodata_refresh).performClick();
		waitFor(() -> list.getAdapter().getCount() > 2);
		assertFalse(nodata.isShown());
	}

	@Test
	public void itemsAndBannersOpenByTheirAction() throws Exception {
		Config.get().setSession("");
		open();
		assertEquals("ProductionActivity 1 春天在哪里 0", opened(() -> clickItem(0), "activityid", "activityname", "disabled"));
		assertEquals("UrlActivity 亲子阅读指南 " + server.baseUrl().replace("index.php", "media/page/reading.html"),
				opened(() -> clickItem(1), "title", "url"));
		// For a logged-out user the third item opens login; after login it opens `CloudReco`.
		assertEquals("LoginActivity", opened(() -> clickItem(2)));
		assertEquals("PersonalProductionActivity 4", opened(() -> clickItem(3), "user_id"));
		clickItem(-2); // the banner and the tab row headers
		clickItem(-1);
		assertNull(shadowOf(main).getNextStartedActivity());
		ViewPager pager = (ViewPager) main.findViewById(R.id.autoViewPager);
		waitFor(() -> pager.getChildCount() == 3);
		// Sorted, so the expected string does not depend on the order of the pager's children.
		java.util.Set<String> banners = new java.util.TreeSet<>();
		for (int i = 0; i < 3; i++) {
			View b = pager.getChildAt(i);
			banners.add(opened(() -> b.performClick(), "activityid", "disabled", "url"));
		}
		assertEquals("[LoginActivity, ProductionActivity 1 1 null, UrlActivity null null " + server.baseUrl()
				.replace("index.php", "media/page/reading.html") + "]", banners.toString());
		// The same set collects the logged-in banners with other extras; one must open the club
		// page with `club` set.
		loginAs("13900000602");
		assertEquals("CloudReco", opened(() -> clickItem(2)));
		for (int i = 0; i < 3; i++) {
			View b = pager.getChildAt(i);
			banners.add(opened(() -> b.performClick(), "club", "url"));
		}
		assertTrue(banners.contains("UrlActivity true " + server.baseUrl().replace("index.php", "media/page/club.html")));
	}

	/** The screen the action opened, with the named extras. */
	private String opened(Runnable action, String... extras) {
		// Throws if the action started no screen, since `next` is then null. The class name keeps
		// only the text after the last dot, and a missing extra prints as "null". An intent with
		// no extras lists none, which gives "LoginActivity".
		action.run();
		Intent next = shadowOf(main).getNextStartedActivity();
		StringBuilder sb = new StringBuilder(next.getComponent().getClassName().replaceAll(".*\\.", ""));
		for (String e : next.getExtras() == null ? new String[0] : extras) {
			sb.append(' ').append(next.getExtras().get(e));
		}
		return sb.toString();
	}

	@Test
	public void courseCodeUnlocksACourseAndReloadsTheCourseTab() throws Exception {
		loginAs("13900000601");
		open();
		tab(R.id.rg_course);
		assertFalse(screen(main).contains("小蝌蚪找妈妈"));
		tab(R.id.rg_homepage);
		View scan = main.findViewById(R.id.screen_show);
		// Down at 0 ms and up at 1000 ms, with a second of looper time between, makes a long press
		// that opens the code dialog and starts no screen.
		scan.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		scan.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1000, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		Dialog d = ShadowDialog.getLatestDialog();
		EditText code = (EditText) d.findViewById(R.id.scan_screen_edit);
		// Two digits fail the length check; "221" unlocks the course, closes the dialog, and the
		// course tab then lists it.
		code.setText("22");
		d.findViewById(R.id.scan_screen_ensure).performClick();
		assertEquals("请输入3位数字!", ShadowToast.getTextOfLatestToast());
		code.setText("221");
		d.findViewById(R.id.scan_screen_ensure).performClick();
		waitFor(() -> !d.isShowing() && "恭喜你解锁了《小蝌蚪找妈妈》".equals(ShadowToast.getTextOfLatestToast()));
		tab(R.id.rg_course);
		waitFor(() -> screen(main).contains("[小蝌蚪找妈妈]"));
		tab(R.id.rg_homepage);
		// The long click shows the same dialog again, so the earlier `code` and `d` views are
		// reused, and the repeated code is reported as already unlocked.
		main.findViewById(R.id.screen_show).performLongClick();
		code.setText("221");
		d.findViewById(R.id.scan_screen_ensure).performClick();
		waitFor(() -> "已经解锁过该课程了哦".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginButtonLeadsToLoginAndThePersonButtonToTheProfile() throws Exception {
		Config.get().setSession("");
		org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		assertFalse(main.findViewById(R.id.home_btn_person).isShown());
		main.findViewById(R.id.tv_Login).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UnLoginActivity.class.getName(), next.getComponent().getClassName());
		UnLoginActivity unlogin = Robolectric.buildActivity(UnLoginActivity.class, next).setup().get();
		unlogin.findViewById(R.id.unlogin_image_person).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(unlogin).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.login_phonenum_edt)).setText("13800000004");
		((EditText) login.findViewById(R.id.login_password_edt)).setText("123456");
		login.findViewById(R.id.login_btn_click).performClick();
		waitFor(() -> login.isFinishing());
		// Pausing and resuming the main screen is what refreshes it to the logged-in state.
		c.pause().resume();
		assertFalse(main.findViewById(R.id.tv_Login).isShown());
		main.findViewById(R.id.home_btn_person).performClick();
		assertEquals(PersonalInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private void tab(int id) {
		main.findViewById(id).performClick();
		// Runs queued work so the tab switch has finished before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

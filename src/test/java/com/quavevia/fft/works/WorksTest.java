package com.quavevia.fft.works;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.homepage.activity.ProductionActivity;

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

	static String tel() {
		return "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
	}

	/** A new work of the logged-in user in activity aid, its image in the object store; returns its id. */
	static String newWork(String aid, String title, String location) throws Exception {
		String path = "/Homework/w" + System.nanoTime() + ".png";
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				server.baseUrl().replace("/index.php", "/oss") + path).openConnection();
		c.setRequestMethod("PUT");
		c.setDoOutput(true);
		c.getOutputStream().write(Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), "backend-media/img/work1.png").toPath()));
		c.getResponseCode();
		String r = postXml("homework_submit", "<req sid=\"" + Config.get().getSession() + "\" activityid=\"" + aid
				+ "\" location=\"" + location + "\"><title>" + Base64.getEncoder().encodeToString(title.getBytes("UTF-8"))
				+ "</title><picparam>" + path + "</picparam></req>");
		return r.replaceAll(".*homeworkid=\"(\\d+)\".*", "$1");
	}

	static ActivityController<ProductionActivity> open(String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductionActivity.class);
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
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static com.quavevia.fft.bean.Production item(ProductionActivity a, int i) {
		return (com.quavevia.fft.bean.Production) list(a).getAdapter().getItem(list(a).getHeaderViewsCount() + i);
	}

	/** A fling to the end of the list, which loads the next page. */
	static void scrollToEnd(ListView l) {
		for (int i = 0; i < 20; i++) {
			l.scrollListBy(2000);
		}
		((AbsListView.OnScrollListener) l).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A private field, for the popups and dialogs a screen keeps to itself. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, Class<?> c, String name) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	@Test
	public void listPagesAndReloadsWhenAWorkChanged() throws Exception {
		loginAs(tel());
		String aid = "7" + System.nanoTime() % 100000;
		for (int i = 1; i <= 11; i++) {
			newWork(aid, "春游" + i, "");
		}
		ActivityController<ProductionActivity> c = open(aid, "春游", "0");
		ProductionActivity a = c.get();
		waitFor(() -> shown(a) == 10);
		assertTrue(screen(a).contains("[春游11]"));
		scrollToEnd(list(a));
		waitFor(() -> shown(a) == 11);
		scrollToEnd(list(a));
		waitFor(() -> "没有更多的作品了".equals(ShadowToast.getTextOfLatestToast()));
		ProductionActivity.isChange = true;
		c.pause().resume();
		waitFor(() -> shown(a) == 10 && item(a, 0).getTitle().equals("春游11"));
	}
}

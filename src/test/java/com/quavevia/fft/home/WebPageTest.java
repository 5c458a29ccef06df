/*
 * Drives the in-app web page screen under Robolectric against the test server. open builds a page
 * address from the server's base URL and launches the screen, and loaded reads back what its
 * WebView was last told to load. The tests check the offline refresh view, sharing and the script
 * bridge. The static link and js helpers follow a link or call a bridge method and report the
 * screen that was started. Each open call overwrites the page field, so assertions against page
 * always refer to the most recent open.
 */
package com.quavevia.fft.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.homepage.activity.UrlActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** UrlActivity: the page, the offline view, sharing and the JS bridge. */
public class WebPageTest extends AppTestCase {

	private String page = "";

	private UrlActivity open(String url) {
		// Swaps "index.php" in the base URL for the relative path, so a base ending
		// ".../index.php" with "media/page/reading.html" gives ".../media/page/reading.html"; kept
		// in page for later comparisons.
		page = server.baseUrl().replace("index.php", url);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UrlActivity.class).putExtra("url", page)
				.putExtra("title", "亲子阅读指南").putExtra("img_url", "");
		// setup() takes the activity through create, start and resume, so the WebView has already
		// been asked to load when this returns.
		return Robolectric.buildActivity(UrlActivity.class, i).setup().get();
	}

	private static String loaded(android.app.Activity a) {
		// The shadow records the last URL handed to the WebView without rendering it; null means
		// no load was requested.
		return shadowOf((WebView) a.findViewById(R.id.detailsatvity)).getLastLoadedUrl();
	}

	@Test
	public void pageLoadsAndOfflineShowsTheRefreshView() throws Exception {
		UrlActivity a = open("media/page/reading.html");
		assertEquals(page, loaded(a));
		assertTrue(screen(a).contains("[亲子阅读指南]"));
		assertTrue(a.findViewById(R.id.share).isShown());
		// A second screen opened with sharedisabled=true must hide its share button; this call
		// also overwrites page.
		assertFalse(open("media/page/reading.html?sharedisabled=true").findViewById(R.id.share).isShown());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		a = open("media/page/reading.html");
		// With no active network the screen must not request a load at all and shows the no-data
		// layout instead.
		assertNull(loaded(a));
		assertTrue(a.findViewById(R.id.nodata_layout).isShown());
		assertFalse(a.findViewById(R.id.share).isShown());
		shadowOf(cm).setActiveNetworkInfo(net);
		// Refresh is tapped only after connectivity is back, so it must load the same page and
		// hide the offline view.
		a.findViewById(R.id.nodata_refresh).performClick();
		assertEquals(page, loaded(a));
		assertFalse(a.findViewById(R.id.nodata_layout).isShown());
	}

	@Test
	public void shareReportsAndTheFirstShareEarnsCarrots() throws Exception {
		loginAs("13900000611");
		UrlActivity a = open("media/page/reading.html");
		// Shares twice and expects a different toast text on each round, "分享" first and "分享成功"
		// second.
		for (String toast : new String[] { "分享", "分享成功" }) {
			a.findViewById(R.id.share).performClick();
			// Item 0 of the latest alert dialog is the first share target offered.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			waitFor(() -> ShadowToast.shownToastCount() > 0 && toast.equals(ShadowToast.getTextOfLatestToast()));
			// Clearing the recorded toasts keeps the second round's wait from being satisfied by
			// the first round's toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void jsBridgeOpensWhatItNames() throws Exception {
		// With an empty session the three calls that follow must route to the login screen, while
		// playVideo must not.
		Config.get().setSession("");
		UrlActivity a = open("media/page/reading.html");
		Object fft = shadowOf((WebView) a.findViewById(R.id.detailsatvity)).getJavascriptInterface("fft");
		assertEquals("LoginActivity", js(a, fft, "adSkipActivity", "1", "春天在哪里", "0"));
		assertEquals("LoginActivity", js(a, fft, "uploadWork", "1"));
		assertEquals("LoginActivity", js(a, fft, "logIn"));
		assertEquals("VideoActivity v.mp4", js(a, fft, "playVideo", "v.mp4", "v.png"));
		loginAs("13900000612");
		assertEquals("ProductionActivity 1", js(a, fft, "adSkipActivity", "1", "春天在哪里", "0"));
		assertEquals("UploadActivity 1", js(a, fft, "uploadWork", "1"));
		WebView web = (WebView) a.findViewById(R.id.detailsatvity);
		// A link to the same page must load in the view, while an outside address must be handed
		// to an ACTION_VIEW intent.
		assertEquals(page + "?p=2", link(a, web, page + "?p=2"));
		assertEquals(Intent.ACTION_VIEW + " https://www.example.org/", link(a, web, "https://www.example.org/"));
		// The outside link must not replace the view's URL, so the last load is still the ?p=2
		// page.
		assertEquals(page + "?p=2", loaded(a));
	}

	/** Follows a link in the page: returns the browser's intent when the link opened outside, else what the view loaded. */
	static String link(android.app.Activity a, WebView web, String url) {
		// The client must claim every link by returning true, whether it loads it itself or starts
		// another screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		// Consumes the started intent; null means the link stayed in the view.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next != null ? next.getAction() + " " + next.getDataString() : shadowOf(web).getLastLoadedUrl();
	}

	/** Calls a bridge method as the page's script would; returns the screen it opened and its first string extra. */
	static String js(android.app.Activity a, Object bridge, String name, Object... args) throws Exception {
		// Every public method with that name is invoked with the same arguments, so the name must
		// only match methods whose parameters accept them, or invoke throws.
		for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
		// Bridge calls may post their work to the main looper; idling it runs that work before the
		// started intent is read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Intent next = shadowOf(a).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		// The greedy pattern strips everything up to the last dot, so
		// "com.quavevia.fft.ui.main.LoginActivity" becomes "LoginActivity".
		String s = next.getComponent().getClassName().replaceAll(".*\\.", "");
		// activityid is appended before url, so an intent carrying both reads "Name id url".
		for (String k : new String[] { "activityid", "url" }) {
			if (next.getStringExtra(k) != null) {
				s += " " + next.getStringExtra(k);
			}
		}
		return s;
	}
}

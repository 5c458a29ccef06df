/*
 * Opens the club tab of the main screen for a logged-in user and tests its web page and the
 * JavaScript bridge registered as "fft". Bridge methods are called through `WebPageTest.js`. Their
 * effects show up as the WebView's last loaded URL, often a `javascript:` call back into the page,
 * or as bytes fetched from the object store at `oss.url`. The nested provider lets the camera flow
 * turn a scanned path into a file uri.
 */
package com.quavevia.fft.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.ui.club.fragment.ClubFragment;
import com.quavevia.fft.ui.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The club tab: its page from `welfare` and the page's JS bridge. */
public class ClubTest extends AppTestCase {

	private org.robolectric.android.controller.ActivityController<MainActivity> screen;
	private MainActivity main;
	private WebView web;
	/**
	 * The bridge object registered under "fft", kept as `Object` because its methods are reached
	 * by reflection.
	 */
	private Object fft;

	/** The system media store, as far as a camera intent needs it: a scanned file keeps its file address. */
	public static class MediaStoreStandIn extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle b = new android.os.Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		public boolean onCreate() { return true; }
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, android.content.ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void openClubTab() throws Exception {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		System.setProperty("oss.url", server.baseUrl().replace("/index.php", "/oss"));
		loginAs("13900000621");
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		main.findViewById(R.id.rg_club).performClick();
		web = (WebView) main.findViewById(R.id.clubWebView);
		// The club page loads asynchronously after the tab is clicked, so the bridge is read only
		// once a URL has been loaded.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		fft = shadowOf(web).getJavascriptInterface("fft");
	}

	private android.view.View club(int id) {
		// Looks the id up in the WebView's parent, where the no-data views sit beside the page.
		return ((android.view.View) web.getParent()).findViewById(id);
	}

	private String loaded() {
		return shadowOf(web).getLastLoadedUrl();
	}

	/** The object-store path in a javascript: call, and the bytes the store holds for it. */
	private byte[] stored(String call) throws Exception {
		// The greedy first `.*` puts the capture between the last two quotes:
		// `javascript:Transfer_Img('/Homework/x.png')` gives `/Homework/x.png`, which is appended
		// to the store's base URL and downloaded.
		String path = call.replaceAll(".*'(.*)'.*", "$1");
		return new java.net.URL(System.getProperty("oss.url") + path).openStream().readAllBytes();
	}

	@Test
	public void clubPageAndItsErrorView() throws Exception {
		assertTrue(loaded().startsWith(server.baseUrl().replace("index.php", "media/page/club.html?userid=")));
		// A simulated load error (code -2) switches to the no-data view; refreshing must load an
		// http URL again and show the page.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", loaded());
		assertTrue(club(R.id.nodata_layout).isShown());
		web.loadUrl("about:blank");
		club(R.id.nodata_refresh).performClick();
		waitFor(() -> loaded().startsWith("http"));
		assertTrue(web.isShown());
		assertFalse(club(R.id.nodata_layout).isShown());
	}

	@Test
	public void recordedVoiceIsUploadedAndHandedToThePage() throws Exception {
		WebPageTest.js(main, fft, "recoderVoice", 0);
		Thread.sleep(1500);
		WebPageTest.js(main, fft, "stopVoice");
		waitFor(() -> loaded().startsWith("javascript:Transfer_Audio(1,'/Homework/"));
		// Integer division gives 1000 / 24 = 41, times 96, so at least 3936 bytes.
		assertTrue(stored(loaded()).length >= 1000 / 24 * 96); // a second of (silent) MP3 frames
		WebPageTest.js(main, fft, "recoderVoice", 0);
		// Destroying the screen during a second recording must end the thread named "MP3Recorder";
		// the wait fails if it lingers.
		screen.pause().stop().destroy();
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("MP3Recorder")));
	}

	@Test
	public void pictureFromCameraOrAlbumIsUploadedAndHandedToThePage() throws Exception {
		byte[] png = Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), "backend-media/img/work1.png").toPath());
		java.lang.reflect.Method select = fft.getClass().getMethod("selectPicture");
		select.setAccessible(true);
		// The bridge is called on a thread of its own; `get()` waits for it and rethrows any
		// failure, and the idle then runs the popup work it posted.
		java.util.concurrent.FutureTask<Object> bridge = new java.util.concurrent.FutureTask<>(() -> select.invoke(fft));
		new Thread(bridge).start(); // the WebView calls its bridge on a thread of its own
		bridge.get();
		shadowOf(Looper.getMainLooper()).idle();
		java.lang.reflect.Field f = ClubFragment.class.getDeclaredField("pop");
		f.setAccessible(true);
		// The popup is the private `pop` field of the third fragment, the club fragment.
		PopupWindow pop = (PopupWindow) f.get(main.getSupportFragmentManager().getFragments().get(2));
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(main).getNextStartedActivity();
		screen.pause().resume(); // the camera's screen comes and goes: the page waits on, unreloaded
		assertEquals(0, shadowOf(web).getReloadInvocations());
		assertTrue(shadowOf(web).wasOnResumeCalled());
		Uri photo = camera.getParcelableExtra("output");
		Files.write(new File(photo.getPath()).toPath(), png);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> loaded().startsWith("javascript:Transfer_Img('/Homework/"));
		// The camera's picture must reach the store byte for byte.
		assertArrayEquals(png, stored(loaded()));
		String img = loaded();
		WebPageTest.js(main, fft, "selectPicture");
		pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
		// The album path hands back the camera's file as data; a new `Transfer_Img` call must
		// replace the previous one.
		waitFor(() -> !loaded().equals(img) && loaded().startsWith("javascript:Transfer_Img('/Homework/"));
		WebPageTest.js(main, fft, "selectPicture");
		pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		// An album result with no data shows the failure toast instead of uploading.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals(main.getString(R.string.get_photo_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareFromThePageReportsBackToIt() throws Exception {
		WebPageTest.js(main, fft, "popShareWindow", "春天", "来看看", "", "http://x/page");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing the first share target makes the app call the page's `share_url` with the
		// values shown.
		assertEquals("javascript:share_url(1,2)", loaded());
	}

	@Test
	public void bridgeOpensWhatItNames() throws Exception {
		// `WebPageTest.js` returns the started screen's class name followed by the checked extra.
		assertEquals("ProductionActivity 1", WebPageTest.js(main, fft, "adSkipActivity", "1", "春天在哪里", "1"));
		assertEquals("UploadActivity 1", WebPageTest.js(main, fft, "uploadWork", "1"));
		assertEquals("VideoActivity v.mp4", WebPageTest.js(main, fft, "playVideo", "v.mp4", "v.png"));
		assertEquals("LoginActivity", WebPageTest.js(main, fft, "logIn"));
		String page = loaded();
		assertEquals(page + "&p=2", WebPageTest.link(main, web, page + "&p=2"));
		// A link to the same page stays in the WebView, while an outside link goes to
		// `ACTION_VIEW` and leaves the last loaded URL unchanged.
		assertEquals(Intent.ACTION_VIEW + " https://www.example.org/", WebPageTest.link(main, web, "https://www.example.org/"));
		assertEquals(page + "&p=2", loaded());
	}
}

/*
 * Walks the app's start sequence under Robolectric against the shared test server. splashUntilNext
 * builds the splash screen and advances the main looper until the splash starts another screen.
 * main builds the main screen from that intent and checks that its fragment container shows. The
 * first-run and later-run tests differ only in the ISFIRSTIN flag in the first_pref preferences,
 * which decides whether the tutorial comes in between. Every screen's text is printed as the flow
 * passes through it.
 */
package com.quavevia.fft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavevia.fft.ui.main.MainActivity;
import com.quavevia.fft.ui.main.SplashActivity;
import com.quavevia.fft.ui.main.TutorialActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: splash, then the tutorial on the first run, then the main screen. Also the README's
 * start command, which prints what each screen shows.
 */
public class StartTest extends AppTestCase {

	@After
	public void noUpgrade() {
		// server is inherited and shared by the tests, so an upgrade offer set by one test would
		// otherwise reach the next splash.
		server.setUpgrade(0, "", 0, "");
	}

	private Intent splashUntilNext() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println(screen(splash));
		// The looper is paused, so work the splash posts with a delay runs only when the test
		// advances the clock, here 200 ms per poll; peekNextStartedActivity leaves the intent in
		// place for the get below.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		return shadowOf(splash).getNextStartedActivity();
	}

	private MainActivity main(Intent intent) {
		// Checking the target first makes a wrong route fail with a clear message instead of
		// building the wrong screen.
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Runs work that setup posted to the main looper, so the printed screen and the visibility
		// check see its result.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(screen(main));
		assertTrue(main.findViewById(R.id.main_fragment_container).isShown());
		return main;
	}

	@Test
	public void firstRunGoesThroughTheTutorialToTheMainScreen() throws Exception {
		Intent next = splashUntilNext();
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) tutorial
				.findViewById(R.id.tutorial_viewpager);
		// Jumps straight to page index 4 without animation; the start button is expected only on
		// that page.
		pager.setCurrentItem(4, false);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(screen(tutorial));
		View go = null;
		// The pager keeps several pages as children in no fixed order, so every child is scanned
		// and the one whose start view is visible is kept; each page must contain R.id.start, and
		// if none is visible go stays null and the click throws.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View start = pager.getChildAt(i).findViewById(R.id.start);
			if (start.getVisibility() == View.VISIBLE) {
				go = start;
			}
		}
		go.performClick();
		main(shadowOf(tutorial).getNextStartedActivity());
	}

	@Test
	public void laterRunGoesStraightToTheMainScreen() throws Exception {
		// commit writes synchronously, so the splash built next already reads the flag as false
		// and skips the tutorial.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("ISFIRSTIN", false).commit();
		main(splashUntilNext());
	}

	@Test
	public void newerVersionShowsTheUpdateDialog() throws Exception {
		// Offers version code 1 with a size of 2097152 bytes, which is 2097152 / 1048576 = 2.0 and
		// is what the size line must show.
		server.setUpgrade(1, server.baseUrl() + "/../media/app.apk", 2097152, "修复问题\\r\\n更快");
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Waits for a dialog that exists and is showing, because the offer arrives only after the
		// server replies.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println(screen(dialog.getWindow().getDecorView()));
		assertEquals("版本大小:2.0", ((android.widget.TextView) dialog.findViewById(R.id.text_size)).getText());
		assertTrue(dialog.findViewById(R.id.noneedupload).isShown());
	}
}

/*
 * Tests the course tab against the shared test server. The helpers log a user in, open the main
 * screen on the course tab, wait for a list to fill, lay it out to reach a row, and follow each
 * started intent into the story, word, science or video screen. Which courses are unlocked depends
 * on the codes that user posted to the server. Video playback is driven through the VideoView
 * shadow's listeners, and loops reads the video screen's handler to check that its progress loop
 * stops once the screen is destroyed. The scan test passes its target through the scan.target
 * system property, which the @After hook clears.
 */
package com.quavevia.fft.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.course.activity.FamilyClassActivity;
import com.quavevia.fft.ui.course.activity.ScienceWebActivity;
import com.quavevia.fft.ui.course.activity.VideoActivity;
import com.quavevia.fft.ui.course.activity.WordComprehenActivity;
import com.quavevia.fft.ui.homepage.activity.UrlActivity;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.ui.main.MainActivity;
import com.quavevia.fft.ui.scan.cloudrecognition.CloudReco;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Course tab (issue 8): the lists, the group menu, science notes, story and word videos, full-screen video, scan. */
public class CourseTest extends AppTestCase {

	/** A new user with the given unlock codes used. */
	static void courseUser(String... codes) throws Exception {
		// A fresh number keeps unlocks made by other tests out of this user's lists.
		loginAs(freshTel());
		for (String c : codes) {
			// Each code is sent with the session loginAs just set, unlocking the course it stands
			// for.
			postXml("teaching_materials_get_by_code", "<req sid='" + Config.get().getSession() + "' code='" + c + "'/>");
		}
	}

	static MainActivity courseTab(int listId) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rg_course).performClick();
		// Position 0 is the refresh header, so a count above 1 means at least one course row has
		// arrived.
		waitFor(() -> main.findViewById(listId) != null && ((ListView) main.findViewById(listId)).getCount() > 1);
		return main;
	}

	/** Row i of the list (after the refresh header). */
	static View row(Activity a, int listId, int i) {
		ListView list = (ListView) a.findViewById(listId);
		// A ListView creates child views only when laid out, so this measures and lays it out at
		// 1080 by 4000; without it getChildAt returns null.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 4000);
		// Skips the header, so row 0 is child 1; a row that does not exist or does not fit returns
		// null.
		return list.getChildAt(i + 1);
	}

	/**
	 * Returns the controller so tests can drive the screen through pause, stop and destroy.
	 */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	static <T extends Activity> T next(Activity from, Class<T> c) {
		return open(from, c).get();
	}

	/** Whether the video screen's progress loop is still queued. */
	static boolean loops(Activity a) {
		// Checks for a pending message with what 0 on the screen's myHandler.
		return ((Handler) ReflectionHelpers.getField(a, "myHandler")).hasMessages(0);
	}

	@Test
	public void courseListShowsTheGroupAndALockedCourseSaysSo() throws Exception {
		// A fixed user whose first language course is unlocked and whose second is locked.
		loginAs("13800000004");
		MainActivity main = courseTab(R.id.language_list);
		assertEquals("语言课程", ((TextView) main.findViewById(R.id.source_title)).getText());
		assertTrue(row(main, R.id.language_list, 0).findViewById(R.id.language_item_story).isEnabled());
		View locked = row(main, R.id.language_list, 1);
		assertFalse(locked.findViewById(R.id.language_item_story).isEnabled());
		ListView list = (ListView) main.findViewById(R.id.language_list);
		// Row 1 sits at list position 2 because the header takes position 0.
		list.performItemClick(locked, 2, 2);
		assertEquals("该课程未解锁,请扫描解锁后查看", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutTheButtonsGoToLoginAndAnExpiredSessionLogsOut() throws Exception {
		Config.get().setSession("");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rg_course).performClick();
		// Logged out, the tab shows its blank layout instead of the lists.
		waitFor(() -> main.findViewById(R.id.course_blank_layout) != null && main.findViewById(R.id.course_blank_layout).isShown());
		// Each of the three buttons must send a guest to the login screen.
		for (int id : new int[] { R.id.course_blank_scan, R.id.imb_middle_title_source_scan, R.id.imb_middle_title_source_more }) {
			main.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		loginAs("13800000004");
		MainActivity again = courseTab(R.id.language_list);
		Config.get().setSession("expired"); // the course group menu asks with it
		again.findViewById(R.id.imb_middle_title_source_more).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_listview)).performItemClick(null, 0, 0);
		waitFor(() -> Config.get().getSession().equals(""));
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPullWithAnExpiredSessionEmptiesEitherListAndEndsTheRefresh() throws Exception {
		for (int listId : new int[] { R.id.language_list, R.id.science_list }) {
			// The language list is checked with the fixed user, the science list with a fresh one.
			loginAs(listId == R.id.language_list ? "13800000004" : freshTel());
			MainActivity main = courseTab(listId);
			ListView list = (ListView) main.findViewById(listId);
			Config.get().setSession("expired");
			// Lays the list out so the touch events reach its rows and header.
			row(main, listId, 0);
			// A drag at x 5 from y 1 to 100 and then 3000, released at 3000, pulls far enough to
			// start a refresh.
			for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 1 }, { MotionEvent.ACTION_MOVE, 100 },
					{ MotionEvent.ACTION_MOVE, 3000 }, { MotionEvent.ACTION_UP, 3000 } }) {
				list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 5, e[1], 0));
			}
			assertTrue(list.findViewById(R.id.refreshing).isShown());
			// The refresh's request with the expired session logs out, empties the list and hides
			// the indicator.
			waitFor(() -> Config.get().getSession().equals(""));
			assertEquals(null, row(main, listId, 0));
			assertFalse(list.findViewById(R.id.refreshing).isShown());
		}
	}

	@Test
	public void theMenuSwitchesTheCourseGroup() throws Exception {
		loginAs("13800000004");
		MainActivity main = courseTab(R.id.language_list);
		// The menu button shows only after the course group has loaded.
		waitFor(() -> main.findViewById(R.id.imb_middle_title_source_more).isShown());
		main.findViewById(R.id.imb_middle_title_source_more).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView groups = (ListView) pop.getContentView().findViewById(R.id.pop_listview);
		// The popup offers two groups, and item 0 switches to the science list.
		assertEquals(2, groups.getCount());
		groups.performItemClick(null, 0, 0);
		waitFor(() -> main.findViewById(R.id.science_list).isShown()
				&& ((ListView) main.findViewById(R.id.science_list)).getCount() > 1);
		assertEquals("科学课程", ((TextView) main.findViewById(R.id.source_title)).getText());
		assertTrue(screen(main).contains("[会变色的叶子]"));
	}

	@Test
	public void scienceNoteShowsTheCoursePage() throws Exception {
		// Code 111 unlocks the first science course.
		courseUser("111");
		MainActivity main = courseTab(R.id.science_list);
		row(main, R.id.science_list, 0).findViewById(R.id.source_item_science_note).performClick();
		ScienceWebActivity web = next(main, ScienceWebActivity.class);
		// The note page is the server root's media/science/11.html: index.php in the base URL is
		// swapped for that path.
		assertEquals(server.baseUrl().replace("index.php", "media/science/11.html"),
				shadowOf((WebView) web.findViewById(R.id.scienceview)).getLastLoadedUrl());
		assertTrue(screen(web).contains("[会变色的叶子]"));
	}

	@Test
	public void storyPlaysItsVideoWithTextCarrotAndWifiDialog() throws Exception {
		courseUser("221");
		MainActivity main = courseTab(R.id.language_list);
		row(main, R.id.language_list, 0).findViewById(R.id.language_item_story).performClick();
		ActivityController<FamilyClassActivity> c = open(main, FamilyClassActivity.class);
		FamilyClassActivity story = c.get();
		TextView text = (TextView) story.findViewById(R.id.story_text);
		// The story text loads from the server after the screen opens.
		waitFor(() -> text.getText().length() > 0);
		assertEquals("这是《小蝌蚪找妈妈》的故事。\r\n请和孩子一起看一看, 说一说。", text.getText().toString());
		assertEquals("小蝌蚪找妈妈", ((TextView) story.findViewById(R.id.story_name)).getText());
		// A dialog is already showing when the story opens.
		assertTrue(screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[看故事]"));
		// One tap on text_add enlarges the text, and one on text_del brings it back to the start
		// size within 0.01.
		float size = text.getTextSize();
		story.findViewById(R.id.text_add).performClick();
		assertTrue(text.getTextSize() > size);
		story.findViewById(R.id.text_del).performClick();
		assertEquals(size, text.getTextSize(), 0.01);
		story.findViewById(R.id.playbtn).performClick();
		// Playing first asks about wifi, and confirming starts the story's video.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wifi_ensure).performClick();
		VideoView video = (VideoView) story.findViewById(R.id.videoview);
		assertTrue(shadowOf(video).getVideoPath().endsWith("/media/video/story21.mp4"));
		shadowOf(video).getOnPreparedListener().onPrepared(null); // it plays; one tap pauses it
		story.findViewById(R.id.playbtnn).performClick();
		assertFalse(video.isPlaying());
		// Destroying the screen must drop its queued progress message.
		c.pause().stop().destroy();
		assertFalse(loops(story));
	}

	@Test
	public void aStoryWithoutVideoSaysSo() throws Exception {
		// Code 112 unlocks science row 1, whose story has no video, so pressing play shows a
		// toast.
		courseUser("112");
		MainActivity main = courseTab(R.id.science_list);
		row(main, R.id.science_list, 1).findViewById(R.id.source_item_family_source).performClick();
		FamilyClassActivity story = next(main, FamilyClassActivity.class);
		waitFor(() -> ((TextView) story.findViewById(R.id.story_name)).getText().length() > 0);
		story.findViewById(R.id.playbtnn).performClick();
		assertEquals("视频路径为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingAWordSwitchesTheVideo() throws Exception {
		loginAs("13800000004");
		MainActivity main = courseTab(R.id.language_list);
		row(main, R.id.language_list, 0).findViewById(R.id.language_item_word).performClick();
		ActivityController<WordComprehenActivity> c = open(main, WordComprehenActivity.class);
		WordComprehenActivity word = c.get();
		TextView name = (TextView) word.findViewById(R.id.text_name);
		waitFor(() -> name.getText().length() > 0);
		// The first of the three words is selected when the screen opens.
		assertEquals("蝌", name.getText());
		android.widget.AdapterView<?> words = (android.widget.AdapterView<?>) word.findViewById(R.id.text_horlist);
		assertEquals(3, words.getAdapter().getCount());
		// Picking word 1 changes both the shown word and its explanation.
		words.performItemClick(null, 1, 1);
		assertEquals("蚪", name.getText());
		assertEquals("“蚪”字的字理。", ((TextView) word.findViewById(R.id.text_content)).getText().toString());
		View play = word.findViewById(R.id.playbtnn);
		play.performClick();
		VideoView video = (VideoView) word.findViewById(R.id.videoview);
		// Each word has its own video file.
		assertTrue(shadowOf(video).getVideoPath().endsWith("/media/video/word212.mp4"));
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		shadowOf(video).getOnCompletionListener().onCompletion(null); // it ends; the next word's plays, one tap pauses it
		words.performItemClick(null, 2, 2);
		play.performClick();
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		play.performClick();
		assertFalse(video.isPlaying());
		c.pause().stop().destroy();
		assertFalse(loops(word));
	}

	@Test
	public void aPageVideoPlaysFullScreen() throws Exception {
		// The page screen needs the url, title and img_url extras.
		Intent in = new Intent().putExtra("url", server.baseUrl()).putExtra("title", "t").putExtra("img_url", "");
		UrlActivity page = Robolectric.buildActivity(UrlActivity.class, in).setup().get();
		// Calls the page's JavaScript bridge named fft the way the page would; setAccessible lets
		// the reflective call through even if the bridge class is not public.
		Object bridge = shadowOf((WebView) page.findViewById(R.id.detailsatvity)).getJavascriptInterface("fft");
		Method play = bridge.getClass().getMethod("playVideo", String.class, String.class);
		play.setAccessible(true);
		play.invoke(bridge, "http://127.0.0.1/v.mp4", "");
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		ActivityController<VideoActivity> c = open(page, VideoActivity.class);
		VideoView video = (VideoView) c.get().findViewById(R.id.videoview);
		// The video path is passed on unchanged.
		assertEquals("http://127.0.0.1/v.mp4", shadowOf(video).getVideoPath());
		View button = c.get().findViewById(R.id.playbtnn);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		shadowOf(video).getOnCompletionListener().onCompletion(null); // it ends; a tap plays it again, the next pauses it
		button.performClick();
		assertTrue(video.isPlaying());
		button.performClick();
		assertFalse(video.isPlaying());
		// A third tap plays again before the screen is paused.
		button.performClick();
		c.pause().resume(); // the screen left and came back: one tap plays on
		button.performClick();
		assertTrue(video.isPlaying());
		c.pause().stop().destroy();
		assertFalse(loops(c.get()));
		// An empty path still opens the video screen, which then shows a toast.
		play.invoke(bridge, "", "");
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		next(page, VideoActivity.class);
		assertEquals("视频路径为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanningAPageUnlocksItsCourse() throws Exception {
		// Without codes, science row 1 starts locked.
		courseUser();
		MainActivity main = courseTab(R.id.science_list);
		assertFalse(row(main, R.id.science_list, 1).findViewById(R.id.source_item_science_note).isEnabled());
		// Scanning with target 112 unlocks the course that code stands for.
		System.setProperty("scan.target", "112");
		main.findViewById(R.id.imb_middle_title_source_scan).performClick();
		CloudReco scan = next(main, CloudReco.class);
		// The scan screen closes itself once the result is in.
		waitFor(() -> scan.isFinishing());
		assertEquals("恭喜你解锁了《水的旅行》", ShadowToast.getTextOfLatestToast());
		// The list refreshes and the row becomes enabled.
		waitFor(() -> row(main, R.id.science_list, 1).findViewById(R.id.source_item_science_note).isEnabled());
		// Scanning the same target again is refused as already unlocked.
		Robolectric.buildActivity(CloudReco.class).setup();
		waitFor(() -> "已经解锁过该课程了哦".equals(ShadowToast.getTextOfLatestToast()));
		// A target with no course gets the not-found toast.
		System.setProperty("scan.target", "999");
		Robolectric.buildActivity(CloudReco.class).setup();
		waitFor(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@After
	public void noPageBeforeTheCamera() {
		// Clears the target so a later scan does not pick it up.
		System.clearProperty("scan.target");
	}
}

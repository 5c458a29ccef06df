/*
 * Checks the collections screen of CollectActivity against the test server that postXml reaches.
 * Works are created with homework_submit and collected with homework_submitcollect before or while
 * the screen is shown. Each test logs in with a new phone number, so the collection starts empty,
 * and removes its works with homework_delete at the end. The screen loads off the main thread, so
 * every check waits with waitFor. Pausing then resuming the controller plays a return to the
 * screen, which reloads the first page.
 */
package com.quavevia.fft.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.Production;
import com.quavevia.fft.ui.main.CollectActivity;
import com.quavevia.fft.widget.listview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My collections: works (paging, open, remove) and collected activities. */
public class CollectTest extends AppTestCase {

	@Test
	public void emptyCollectionSaysSoUntilAWorkIsCollected() throws Exception {
		// A new account has nothing collected yet, which is what makes the empty layout appear.
		String sid = loginAs(freshTel());
		org.robolectric.android.controller.ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class).setup();
		CollectActivity a = c.get();
		waitFor(() -> a.findViewById(R.id.no_collect_layout).isShown());
		// The reply carries the new work's id in a homeworkid attribute, and the replaceAll keeps
		// only its digits.
		String id = postXml("homework_submit", "<req sid='" + sid + "' picparam='/Homework/w.jpg'/>")
				.replaceAll(".*homeworkid=\"(\\d+)\".*", "$1");
		postXml("homework_submitcollect", "<req sid='" + sid + "' hw_id='" + id + "'/>");
		c.pause().resume(); // back from collecting it
		// The reload after resume finds one collected work, so the list takes the place of the
		// empty layout.
		waitFor(() -> a.findViewById(R.id.lv_production).isShown());
		assertFalse(a.findViewById(R.id.no_collect_layout).isShown());
		postXml("homework_delete", "<req sid='" + sid + "' hw_id='" + id + "'/>");
	}

	@Test
	public void collectedWorksPageOpenAndAreRemoved() throws Exception {
		String sid = loginAs(freshTel());
		List<String> ids = new ArrayList<>();
		try {
			// 21 works is one more than the first page of 20, so the last one can only arrive
			// through paging.
			for (int i = 0; i < 21; i++) {
				ids.add(postXml("homework_submit", "<req sid='" + sid + "' picparam='/Homework/w.jpg'/>")
						.replaceAll(".*homeworkid=\"(\\d+)\".*", "$1"));
				postXml("homework_submitcollect", "<req sid='" + sid + "' hw_id='" + ids.get(i) + "'/>");
			}
			org.robolectric.android.controller.ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class).setup();
			CollectActivity a = c.get();
			RefreshListView list = a.findViewById(R.id.lv_production);
			waitFor(() -> list.getAdapter().getCount() == 22); // header, 20 works, footer
			// Each pass is a down, a run of moves and an up (MotionEvent actions 0, 2 and 1),
			// dragging from y 360 to y 20 in 20-pixel steps. Passes repeat, at most 20 of them,
			// until position 21 (the footer) is on screen.
			for (int i = 0; i < 20 && list.getLastVisiblePosition() < 21; i++) { // drag up to the end
				long t = SystemClock.uptimeMillis();
				list.dispatchTouchEvent(MotionEvent.obtain(t, t, 0, 100, 360, 0));
				for (int y = 340; y >= 20; y -= 20) {
					list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, 2, 100, y, 0));
				}
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, 1, 100, 20, 0));
				// Runs the scroll and load work posted to the main looper so that
				// getLastVisiblePosition reflects the drag.
				shadowOf(Looper.getMainLooper()).idle();
			}
			waitFor(() -> list.getItemAtPosition(21) != null); // header, 21 works: the footer is gone
			// The list is newest first, so the first work submitted ends up in the last row.
			assertEquals(ids.get(0), ((Production) list.getItemAtPosition(21)).getId());

			// Position 1 is the first work after the header, which is the newest, ids.get(20).
			shadowOf(list).performItemClick(1);
			assertEquals(ids.get(20), shadowOf(a).getNextStartedActivity().getStringExtra("pid"));
			c.pause().resume(); // back from the work
			waitFor(() -> list.getAdapter().getCount() == 21); // header, the first 20 works again

			// The long click on the newest work opens a dialog whose delete button removes it from
			// the collection.
			list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
			ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
			waitFor(() -> "取消收藏 减少1胡萝卜".equals(ShadowToast.getTextOfLatestToast()));
			// The count drops from 21 to 20: header plus 19 works.
			assertEquals(20, list.getAdapter().getCount());
			// sum 30 asks for more entries than the 21 ever collected, so a missing id shows the
			// server dropped it.
			assertFalse(postXml("user_activity_collectlist", "<req sid='" + sid + "' sum='30'/>").contains("id=\"" + ids.get(20) + "\""));

			a.findViewById(R.id.ll_tab2).performClick();
			WebView page = a.findViewById(R.id.collectWebView);
			waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
			assertTrue(shadowOf(page).getLastLoadedUrl().contains("/media/page/welfareactivity.html?"));
		} finally {
			for (String id : ids) {
				postXml("homework_delete", "<req sid='" + sid + "' hw_id='" + id + "'/>");
			}
		}
	}
}

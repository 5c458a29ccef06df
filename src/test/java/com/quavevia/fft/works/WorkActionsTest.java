/*
 * Acts on one work in ProductionActivity's list as a user would: commenting, giving flowers,
 * collecting, handling comments and playing a voice clip. Each test logs in a new number and
 * mostly makes its own work, so the only things it shares with other tests are the backend and the
 * static session. The row's popups and dialogs are private fields of ProductionAdapter, read
 * through WorksTest.field from the adapter that the list's header wrapper holds. Every result is
 * checked on two sides: the toast or text on screen, and the activity_info reply for the work.
 * media registers ShadowMediaPlayer data for a URL before a screen plays it.
 */
package com.quavevia.fft.works;

import static com.quavevia.fft.works.WorksTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.homepage.activity.JubaoActivity;
import com.quavevia.fft.ui.homepage.activity.ProductionActivity;
import com.quavevia.fft.ui.homepage.adapter.ProductionAdapter;
import com.quavevia.fft.widget.PopShowwindowofDown;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** What a person does to a work in the list: comment, flower, collect, delete or report a comment. */
public class WorkActionsTest extends AppTestCase {

	private ProductionActivity a;

	/** The list of one new activity holding one new work of a new user; returns the work's id. */
	private String openOwnWork() throws Exception {
		loginAs(freshTel());
		// A new activity id so the list holds just this work; the 6, 7 and 8 first digits used
		// across the test classes keep their ids from colliding.
		String aid = "8" + System.nanoTime() % 100000;
		String id = newWork(aid, "画", "");
		a = open(aid, "画", "0").get();
		waitFor(() -> shown(a) == 1);
		return id;
	}

	private String info(String id) throws Exception {
		return postXml("activity_info", "<req sid=\"" + Config.get().getSession() + "\" activity_id=\"" + id + "\"/>");
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clearing after the match lets a later wait for the same text (collect at 546 and again at
	 * 551) see only a new toast.
	 */
	private void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** The row's menu popup (comment, flower, collect), opened from its comment icon. */
	private View menu(int item) throws Exception {
		a.findViewById(R.id.pinglun).performClick();
		// The adapter makes the popup on the icon click, so the click has to come before the field
		// is read.
		return WorksTest.<PopupWindow> field(adapter(), ProductionAdapter.class, "popwindow").getContentView().findViewById(item);
	}

	private ProductionAdapter adapter() {
		// Header and footer views make the list wrap its adapter in a HeaderViewListAdapter, and
		// the rows' adapter sits inside it.
		return (ProductionAdapter) ((android.widget.HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	@Test
	public void commentFromTheMenuPopup() throws Exception {
		String id = openOwnWork();
		menu(R.id.ll_pinglun).performClick();
		// The input popup the comment item opens, held in the adapter's popwindowofdown field.
		View input = adapter().popwindowofdown.getContentView();
		input.findViewById(R.id.send_comment).performClick();
		// The empty check needs no reply from the backend, so the toast is checked at once with no
		// wait.
		assertEquals("评论内容为空", ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.edit_comment)).setText("画得真好");
		input.findViewById(R.id.send_comment).performClick();
		toast("评论作品 赠送1胡萝卜");
		assertTrue(screen(a).contains("[:画得真好]"));
		// The backend's record for the work must hold the comment as its desc element.
		assertTrue(info(id).contains("<desc>55S75b6X55yf5aW9</desc>"));
		PopShowwindowofDown atBottom = new PopShowwindowofDown(a);
		// Popup mode 1 with true shows the input popup at the bottom, a path the row menu does not
		// take.
		atBottom.setPopmode(1);
		atBottom.show(a.findViewById(R.id.pinglun), true, new int[2]);
		assertTrue(atBottom.isShowing());
	}

	@Test
	public void flowerGivenAndTakenBack() throws Exception {
		String id = openOwnWork();
		a.findViewById(R.id.flower).performClick();
		toast("送花 赠送1胡萝卜");
		// The flower list names the giver by the name loginAs registers new numbers with.
		assertEquals("1 作品测试", text(R.id.flower_count) + " " + text(R.id.flower_user));
		assertTrue(info(id).contains("is_flower=\"1\""));
		// On a work the user has already flowered, the menu's flower item takes the flower back,
		// and the backend's count goes to 0.
		menu(R.id.ll_flower).performClick();
		toast("取消送花 减少1胡萝卜");
		assertEquals("0", text(R.id.flower_count));
		assertTrue(info(id).contains("<flowerlist sum=\"0\"/>"));
	}

	@Test
	public void collectAndUncollectFromTheIconAndTheMenu() throws Exception {
		String id = openOwnWork();
		a.findViewById(R.id.shoucang).performClick();
		toast("收藏作品 赠送1胡萝卜");
		assertEquals("1", text(R.id.shoucang_count));
		menu(R.id.ll_shoucang).performClick();
		toast("取消收藏 减少1胡萝卜");
		menu(R.id.ll_shoucang).performClick();
		toast("收藏作品 赠送1胡萝卜");
		assertEquals("1", text(R.id.shoucang_count));
		// Collect, uncollect and collect again must leave the backend with one collect, and that
		// one by this user.
		assertTrue(info(id).contains("is_collect=\"1\" collect_count=\"1\""));
	}

	/** Long-presses the first comment of the row; returns the dialog it opens. */
	private Dialog longPressComment() throws Exception {
		ListView comments = (ListView) a.findViewById(R.id.lv_comment);
		// The listener is called directly for position 0, with the first child as its view.
		comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(0), 0, 0);
		return field(adapter(), ProductionAdapter.class, "dialog");
	}

	@Test
	public void commentsAreDeletedByWriterOrOwnerAndReportedByOthers() throws Exception {
		// Three users: the work's owner, a comment's writer, and a stranger who is made in the
		// loop.
		String owner = freshTel(), writer = freshTel();
		loginAs(owner);
		String id = newWork("-1", "画", "");
		loginAs(writer);
		postXml("homework_submitcomment", "<req sid=\"" + Config.get().getSession() + "\" hw_id=\"" + id + "\"><comment>5aW9</comment></req>");
		// who != writer compares references, which works because the array holds the very strings
		// in owner and writer.
		for (String who : new String[] { freshTel(), writer, owner }) {
			loginAs(who);
			a = open("-3", "详情", "1", id).get();
			waitFor(() -> screen(a).contains("[:好]"));
			Dialog d = longPressComment();
			// Report is shown to anyone except the writer, and delete is hidden only from the
			// stranger.
			assertEquals(who != writer, d.findViewById(R.id.jubao).isShown());
			assertEquals(who != writer && who != owner, !d.findViewById(R.id.delete).isShown());
			if (who != writer && who != owner) {
				d.findViewById(R.id.jubao).performClick();
				JubaoActivity j = Robolectric.buildActivity(JubaoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
				j.findViewById(R.id.btn_send).performClick();
				assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
				ListView reasons = (ListView) j.findViewById(R.id.lv_jubao);
				// Picking the second reason; sending with no reason picked was refused just above.
				reasons.performItemClick(reasons.getChildAt(1), 1, 1);
				j.findViewById(R.id.btn_send).performClick();
				waitFor(() -> j.isFinishing() && "举报成功,我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
			}
		}
		// The loop ends as the owner, so a is the owner's screen and the owner deletes the
		// comment.
		longPressComment().findViewById(R.id.delete).performClick();
		// Both sides must drop the comment: the backend's count and the row on screen.
		waitFor(() -> info(id).contains("<commentlist sum=\"0\"/>") && !screen(a).contains("[:好]"));
		assertTrue(screen(a).contains("[画]"));
	}

	/** The player plays what the server serves at url, after buffering half a second: its length, or an error when it serves nothing. */
	static void media(String url) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		DataSource ds = DataSource.toDataSource(url);
		// A 200 reply gives a clip length of bytes/96*24 ms with integer division first, e.g. 9600
		// bytes gives 100*24 = 2400 ms; any other code makes prepare fail with that code.
		if (c.getResponseCode() == 200) {
			ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(c.getInputStream().readAllBytes().length / 96 * 24, 500));
		} else {
			ShadowMediaPlayer.addException(ds, new java.io.IOException("HTTP " + c.getResponseCode()));
		}
	}

	@Test
	public void voiceClipPlaysToItsEndAndAMissingOneShowsAnError() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Keeps each player the app creates so its state can be read after the click.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
		media(server.baseUrl().replace("index.php", "media/voice/work1.mp3"));
		// Work 1 is opened without a session, as a visitor.
		Config.get().setSession("");
		a = open("-3", "详情", "1", "1").get();
		waitFor(() -> shown(a) == 1);
		assertEquals("3", text(R.id.voice_length));
		long before = android.os.SystemClock.uptimeMillis();
		a.findViewById(R.id.voiceLayout).performClick();
		// On the Robolectric clock the click returns in under 500 ms, so the clip is prepared
		// without blocking the main thread.
		assertTrue(android.os.SystemClock.uptimeMillis() - before < 500); // the screen is not held while the clip buffers
		// After the 500 ms buffering the player is started and the icon animates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ImageView icon = (ImageView) a.findViewById(R.id.production_voice);
		assertTrue(icon.getDrawable() instanceof AnimationDrawable);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// Four more seconds take the clip past its end, and the icon goes back to the still
		// chatfrom_voice_playing picture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(R.drawable.chatfrom_voice_playing, shadowOf(icon.getDrawable()).getCreatedFromResId());
		loginAs(freshTel());
		// A work whose voice path names a file the store does not hold; the regex keeps only the
		// returned homeworkid.
		String id = postXml("homework_submit", "<req sid=\"" + Config.get().getSession() + "\" voicepath=\"/Homework/none.mp3\" voicelength=\"2\"><picparam>/Homework/none.png</picparam></req>")
				.replaceAll(".*homeworkid=\"(\\d+)\".*", "$1");
		media(server.baseUrl().replace("index.php", "oss/Homework/none.mp3"));
		a = open("-3", "详情", "1", id).get();
		waitFor(() -> shown(a) == 1);
		a.findViewById(R.id.voiceLayout).performClick();
		// Prepare fails with the registered exception, and the error toast is already there after
		// the click.
		assertEquals("音频有错", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Plays the review game activity `PlayGame` against the test server's media and checks package
 * loading, the three game types, the score and its sharing. `play` builds the activity from an
 * intent made by `game` and waits until the content view appears or the activity finishes.
 * `answer` and `round` then tap or drag words according to the current view's class. They read the
 * mark drawable's level and check sounds through the shadow of the `SoundPool` held by
 * `SoundPoolUtil`. The full test pins the type random so three rounds cover types 0, 1 and 2, then
 * checks score, share, replay and exit.
 */
package com.quavevia.fft.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Movie;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.game.Word;
import com.quavevia.fft.bean.game.WordTest;
import com.quavevia.fft.ui.main.MainActivity;
import com.quavevia.fft.ui.scan.cloud.game.PlayGame;
import com.quavevia.fft.ui.scan.cloud.game.view.Button;
import com.quavevia.fft.ui.scan.cloud.game.view.GameFramework;
import com.quavevia.fft.ui.scan.cloud.game.view.GameView2;
import com.quavevia.fft.ui.scan.cloud.game.view.RandomMakeUtil;
import com.quavevia.fft.ui.scan.cloud.util.SoundPoolUtil;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Review game (issue 9): the server's packages load, the three game types, the score and its share. */
@Config(shadows = GameTest.GifDecoder.class)
public class GameTest extends AppTestCase {

	/** The device's native GIF decoder, which Robolectric lacks: a movie for any data. */
	@Implements(Movie.class)
	public static class GifDecoder {
		/**
		 * Ignores the data and builds a `Movie` through its constructor with native handle 1, so
		 * every GIF the game loads decodes to a non-null movie.
		 */
		@Implementation
		protected static Movie decodeByteArray(byte[] data, int offset, int length) {
			return ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
		}
	}

	/**
	 * `setup()` runs create, start and resume, but the package download and unzip finish later.
	 * The wait ends either when `R.id.content` exists or when the activity is finishing on a
	 * failure, so callers must check which one happened.
	 */
	static PlayGame play(Intent in) throws Exception {
		PlayGame g = Robolectric.buildActivity(PlayGame.class, in).setup().get();
		waitFor(() -> g.findViewById(R.id.content) != null || g.isFinishing());
		return g;
	}

	static Intent game(String zip) {
		// Swaps "index.php" in the server's base URL for "media/game/". A base ending in
		// `/index.php` gives `/media/game/course22.zip` for the task, with `base.zip` from the
		// same folder as the course package.
		String media = server.baseUrl().replace("index.php", "media/game/");
		return new Intent().putExtra("Task", media + zip).putExtra("Course", media + "base.zip").putExtra("course_id", "21");
	}

	static ShadowSoundPool sounds() throws Exception {
		// Reaches the private field `pool` of the `SoundPoolUtil` singleton by reflection, so this
		// breaks if that field is renamed.
		Field f = SoundPoolUtil.class.getDeclaredField("pool");
		f.setAccessible(true);
		return shadowOf((SoundPool) f.get(SoundPoolUtil.get()));
	}

	static boolean played(String path) throws Exception {
		// Marks the path as loaded before asking whether it was played. The play record is then
		// cleared so a sound from an earlier step cannot satisfy a later check.
		sounds().notifyPathLoaded(path, true);
		boolean played = sounds().wasPathPlayed(path);
		sounds().clearPlayed();
		return played;
	}

	static Button word(PlayGame g, String name) {
		ViewGroup words = (ViewGroup) g.findViewById(R.id.wordGroup);
		// The loop has no bound: a name that no shown word carries runs past the last child, where
		// `getChildAt` gives null and the call throws.
		for (int i = 0;; i++) {
			if (((Button) words.getChildAt(i)).getWord().getName().equals(name)) {
				return (Button) words.getChildAt(i);
			}
		}
	}

	/** Type 0 and 1: tap the word; its mark (1 wrong, 2 right). */
	static int tap(PlayGame g, String name) {
		Button b = word(g, name);
		b.findViewById(R.id.imageView1).performClick();
		// Runs the main looper's queued work so the mark set after the click is in place before
		// its level is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ImageView) b.findViewById(R.id.imageView2)).getDrawable().getLevel();
	}

	/** Type 2: drag the word onto the slot. */
	static void drop(PlayGame g, String name, int slot) {
		// Advances the main looper's clock by 50 ms so delayed work that is due runs before the
		// drag starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		word(g, name).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		int[] p = new int[2];
		g.findViewById(slot).getLocationInWindow(p);
		// The release goes to the activity, not the word, at the slot's window position plus one
		// pixel, so it lands inside the slot's bounds.
		g.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[0] + 1, p[1] + 1, 0));
	}

	static int top(PlayGame g) {
		// The sliding result panel's position is its top margin: 0 once fully shown, and the value
		// read before any round while it is hidden.
		return ((FrameLayout.LayoutParams) g.findViewById(R.id.layout).getLayoutParams()).topMargin;
	}

	/** Waits until the sliding panel has come to rest at top, as a person would. */
	static void slid(PlayGame g, int top) throws Exception {
		waitFor(() -> top(g) == top);
		// After the margin reaches the target, 100 ms of real time pass and the looper is idled,
		// so callbacks posted at the end of the slide have run before the next click.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The second launch still finds words although the server now serves one byte for the zip,
	 * which shows that the unzipped package is reused. The same launch also runs with an
	 * undecodable main background.
	 */
	@Test
	public void packagesLoadOnceAndAFailureShowsItsMessage() throws Exception {
		PlayGame first = play(game("course22.zip"));
		assertTrue(first.findViewById(R.id.wordGroup) != null);
		byte[] zip = new URL(game("course22.zip").getStringExtra("Task")).openStream().readAllBytes();
		server.putMedia("game/course22.zip", new byte[1]); // no longer fetched: the unzipped package is there
		// The background file's path comes from the base resource of the `GameFramework` that is
		// the content view's parent.
		Path bg = Path.of(((GameFramework) first.findViewById(R.id.content).getParent()).getBaseResource().getMain_bg());
		byte[] image = Files.readAllBytes(bg);
		Files.write(bg, new byte[1]); // a damaged picture shows as nothing
		ShadowBitmapFactory.setAllowInvalidImageData(false); // it decodes to null, as on a device
		try {
			assertTrue(((ViewGroup) play(game("course22.zip")).findViewById(R.id.wordGroup)).getChildCount() > 0);
		} finally {
			// Puts the real image back even when the assertion fails, so later launches see a
			// valid picture.
			Files.write(bg, image);
		}
		server.putMedia("game/course22.zip", zip);
		// `none.zip` is not on the server, so the download fails; `broken.zip` exists but holds
		// one byte, so unpacking fails. Each case closes the activity with its own toast.
		assertTrue(play(game("none.zip")).isFinishing());
		assertEquals("下载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
		server.putMedia("game/broken.zip", new byte[1]);
		assertTrue(play(game("broken.zip")).isFinishing());
		assertEquals("资源文件损坏，请重新进入", ShadowToast.getTextOfLatestToast());
	}

	/** Answers the round wrong, then right; its game type. */
	static int answer(PlayGame g, GameFramework fw) throws Exception {
		// The current round's word is taken by reflection from the framework's `wordTest` list at
		// its `index`.
		View v = ((ViewGroup) g.findViewById(R.id.content)).getChildAt(0);
		Word w = ((WordTest) ReflectionHelpers.getField(fw, "wordTest")).getWords().get(ReflectionHelpers.getField(fw, "index"));
		if (!(v instanceof GameView2)) {
			assertEquals(1, tap(g, w.getGame1().getWords().get(0).getName())); // the course's other words are all shown
			assertEquals(2, tap(g, w.getName()));
			// Only `GameView2` is the drag game (type 2); any other view is type 1 when its class
			// is `GameView1` and type 0 otherwise.
			return v.getClass().getSimpleName().equals("GameView1") ? 1 : 0;
		}
		String first = w.getGame3().getWords().get(0).getName(), second = w.getGame3().getWords().get(1).getName();
		// Dropping the second word into the first slot and the first into the second gives the
		// wrong order, which shows mark 1 and plays the error sound.
		drop(g, second, R.id.button_1);
		drop(g, first, R.id.button_2);
		assertEquals(1, ((ImageView) g.findViewById(R.id.result)).getDrawable().getLevel());
		assertTrue(played(fw.getBaseResource().getError_audio()));
		for (int slot : new int[] { R.id.button_1, R.id.button_1, R.id.button_2, R.id.button_2 }) {
			g.findViewById(slot).performClick(); // a double tap empties the slot
		}
		// Refilled in the right order after the four clicks have emptied both slots, which gives
		// mark 2.
		drop(g, first, R.id.button_1);
		drop(g, second, R.id.button_2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ImageView) g.findViewById(R.id.result)).getDrawable().getLevel());
		return 2;
	}

	/** Answers, checks the right sound and, unless hurried, waits for the result panel. */
	static View round(PlayGame g, GameFramework fw, Set<Integer> types, boolean rest) throws Exception {
		types.add(answer(g, fw));
		// Every round, whatever its type, ends with the right-answer sound and the result part of
		// the panel shown.
		assertTrue(played(fw.getBaseResource().getRight_audio()));
		View panel = g.findViewById(R.id.layout);
		assertTrue(panel.findViewById(R.id.layout_c).isShown());
		if (rest) {
			slid(g, 0);
		}
		return panel;
	}

	@Test
	public void threeRoundsOfTheThreeTypesScoreShareAgainAndBack() throws Exception {
		// Each call with bound 3 returns 0, 1, 2, 0 and so on, so rounds one to three get types 0,
		// 1 and 2 and the replayed round gets type 0. Other bounds keep their normal randomness.
		ReflectionHelpers.setStaticField(RandomMakeUtil.class, "random", new Random() {
			int type;

			@Override
			public int nextInt(int bound) { // the three rounds get the three game types in turn
				return bound == 3 ? type++ % 3 : super.nextInt(bound);
			}
		});
		CourseTest.courseUser("221");
		MainActivity main = CourseTest.courseTab(R.id.language_list);
		CourseTest.row(main, R.id.language_list, 0).findViewById(R.id.language_item_review).performClick();
		PlayGame g = play(shadowOf(main).getNextStartedActivity());
		GameFramework fw = (GameFramework) g.findViewById(R.id.content).getParent();
		Set<Integer> types = new HashSet<>();
		// The hidden position is read before any round, so later waits can tell when the panel has
		// slid away again.
		int hidden = top(g);
		for (int i = 0; i < 2; i++) {
			View v = ((ViewGroup) g.findViewById(R.id.content)).getChildAt(0);
			round(g, fw, types, i == 0).findViewById(R.id.button2).performClick(); // continue; the 2nd time before the panel comes to rest
			slid(g, hidden);
			// Continuing must replace the content's game view with a new one.
			assertTrue(((ViewGroup) g.findViewById(R.id.content)).getChildAt(0) != v);
		}
		View end = round(g, fw, types, true);
		// Three rounds answered without a mistake left on them score 100.
		assertEquals(Set.of(0, 1, 2), types);
		assertEquals("本次得分：100分", ((TextView) end.findViewById(R.id.textView1)).getText());
		end.findViewById(R.id.button2).performClick(); // share
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> ShadowToast.showedToast("分享成功"));
		// The score must also be stored on the server, as seen in the course list for course group
		// 102.
		assertTrue(postXml("course_list", "<req sid='" + com.quavevia.fft.config.Config.get().getSession()
				+ "' course_group='102'/>").contains("score=\"100\""));
		end.findViewById(R.id.button1).performClick(); // again
		slid(g, hidden);
		round(g, fw, types, true).findViewById(R.id.button1).performClick(); // back
		// Leaving from the last round's panel finishes the activity with result code 100010.
		waitFor(() -> g.isFinishing());
		assertEquals(100010, shadowOf(g).getResultCode());
	}
}

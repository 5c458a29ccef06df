/*
 * Drives `UploadActivity`, where a work is submitted with photos, an optional voice note, the
 * place and a comment, and checks what the server then stores. The nested provider, registered
 * under the "media" authority, returns the album's file rows and turns a scanned path into a file
 * uri for the camera flow. `twoPhotos`, `record` and `submit` are shared steps that the tests
 * chain in that order. Each test then reads back the server's work list or the dialog text. Before
 * and after each test the `oss.url` property points at the test server's object store, and the
 * static selected-photo list starts empty.
 */
package com.quavevia.fft.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.response.SubmitHomeworkResp;
import com.quavevia.fft.ui.course.activity.AlbumActivity;
import com.quavevia.fft.ui.course.activity.GalleryActivity;
import com.quavevia.fft.ui.course.activity.UploadActivity;
import com.quavevia.fft.ui.homepage.activity.ProductionActivity;
import com.quavevia.fft.ui.main.MainActivity;
import com.quavevia.fft.widget.photoutils.BitmapUtils;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.cj.comm.SharePreferenceUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Upload a work (issue 10): photos from the camera and the album, a voice note, the place, the checks, submit. */
public class UploadTest extends AppTestCase {

	/**
	 * Runs before each test: it registers the provider and empties `BitmapUtils.tempSelectBitmap`,
	 * a static list that otherwise keeps photos from an earlier test.
	 */
	@Before
	public void objectStoreAndMedia() {
		Robolectric.setupContentProvider(Media.class, "media");
		BitmapUtils.tempSelectBitmap.clear(); // static: a new process starts with none
		objectStore();
	}

	/**
	 * Also runs after each test, so the unreachable store address set by the failure test cannot
	 * leak into later tests.
	 */
	@After
	public void objectStore() {
		System.setProperty("oss.url", server.baseUrl().replace("/index.php", "/oss"));
	}

	/** A new user of school 1 (CourseTest.courseUser, then the school chosen). */
	static void schoolUser(String... codes) throws Exception {
		CourseTest.courseUser(codes);
		postXml("user_modifyinfo", "<req sid='" + Config.get().getSession() + "' school_id='1'/>");
		SharePreferenceUtil.get().set("school_id", "1");
	}

	static String photo(File f) throws Exception {
		// Writes a 16×12 RGB JPEG with untouched pixels, enough for the app to load it as a photo.
		ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getPath();
	}

	/** The device's media store: the album's photos, and the scan that turns the camera's file into its uri. */
	public static class Media extends ContentProvider {
		/**
		 * Static and shared by each query; `twoPhotos` sets it just before opening the album.
		 */
		static String[] album = {};

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			// Each row holds one value, so the query only works when the projection asks for
			// exactly one column; `MatrixCursor.addRow` rejects a row of another length.
			MatrixCursor c = new MatrixCursor(cols);
			for (String f : album) {
				c.addRow(new Object[] { f });
			}
			return c;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			// Answers any method name the same way: the argument, taken as a path, comes back as a
			// file uri under `EXTRA_STREAM`.
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		/**
		 * The remaining operations are inert: no type, no inserted row, nothing deleted or
		 * updated.
		 */
		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Adds a photo through the camera and one through the album. */
	static void twoPhotos(ActivityController<UploadActivity> c) throws Exception {
		UploadActivity up = c.get();
		GridView grid = (GridView) up.findViewById(R.id.upload_pic_gridview);
		// Position 0 is the add cell while no photo is held; after the camera photo, the add cell
		// moves to position 1.
		grid.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result is faked by writing a JPEG at the output path the activity put in its
		// capture intent, then returning `RESULT_OK` with no data.
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(up).receiveResult(camera, Activity.RESULT_OK, null);
		Media.album = new String[] { photo(new File(up.getCacheDir(), "a.jpg")), photo(new File(up.getCacheDir(), "b.jpg")) };
		grid.performItemClick(null, 1, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		AlbumActivity pick = CourseTest.next(up, AlbumActivity.class);
		((GridView) pick.findViewById(R.id.myGrid)).performItemClick(null, 1, 1);
		pick.findViewById(R.id.ok_button).performClick();
		// The grid is rebuilt from the shared list on restart; its count is one more than the
		// photos held, 3 for two.
		c.pause().stop().restart().start().resume();
		assertEquals(3, grid.getAdapter().getCount());
	}

	static void record(UploadActivity up) throws Exception {
		up.findViewById(R.id.upload_btn_record).performClick();
		// The first click on record opens a dialog; after its positive button, the second click
		// starts recording, which stops once the timer shows "1s".
		ShadowDialog.getLatestDialog().findViewById(R.id.voice_btn_positive).performClick();
		up.findViewById(R.id.upload_btn_record).performClick();
		TextView time = (TextView) up.findViewById(R.id.upload_tv_time);
		waitFor(() -> time.getText().toString().equals("1s"));
		up.findViewById(R.id.upload_btn_record_pause).performClick();
	}

	static String submit(UploadActivity up, String comment) throws Exception {
		((EditText) up.findViewById(R.id.upload_comment)).setText(comment);
		((CheckBox) up.findViewById(R.id.upload_check_agreement)).setChecked(true);
		up.findViewById(R.id.upload_btn_commit).performClick();
		// The result dialog appears only after the upload's network round trip, so the wait needs
		// both its content view and its showing state.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
	}

	@Test
	public void aWorkFromACourseRowWithTwoPhotosAVoiceAndThePlace() throws Exception {
		schoolUser("221");
		MainActivity main = CourseTest.courseTab(R.id.language_list);
		CourseTest.row(main, R.id.language_list, 0).findViewById(R.id.language_item_upload).performClick();
		Intent in = shadowOf(main).getNextStartedActivity();
		ActivityController<UploadActivity> c = Robolectric.buildActivity(UploadActivity.class, in).setup();
		UploadActivity up = c.get();
		// The title comes from the course row that opened the screen.
		assertEquals("小蝌蚪找妈妈", ((TextView) up.findViewById(R.id.upload_title)).getText());
		twoPhotos(c);
		record(up);
		assertEquals("1s", ((TextView) up.findViewById(R.id.upload_voice_length)).getText());
		((CheckBox) up.findViewById(R.id.upload_address_switch)).setChecked(true);
		// The place is filled in asynchronously once the switch is on.
		waitFor(() -> ((TextView) up.findViewById(R.id.upload_address)).getText().toString().equals("北京市"));
		assertTrue(submit(up, "我们的小蝌蚪").startsWith("恭喜您！作品上传成功"));
		String works = postXml("user_activity_list", "<req sid='" + Config.get().getSession() + "'/>");
		// The server must keep the coordinates, both photos as `/Homework/` JPEG paths joined by
		// "|", and a one-second MP3 voice note.
		assertTrue(works.matches(".*location=\"116.4074,39.9042\".*<img>/Homework/[^|<]*jpg\\|/Homework/[^|<]*jpg</img><voice voice_length=\"1\">.*mp3</voice>.*"));
	}

	@Test
	public void aWorkFromTheWorksListShowsThere() throws Exception {
		schoolUser();
		ActivityController<ProductionActivity> list = Robolectric.buildActivity(ProductionActivity.class,
				new Intent().putExtra("activityid", "1").putExtra("activityname", "春天在哪里").putExtra("disabled", "0")).setup();
		list.get().findViewById(R.id.upload).performClick();
		ActivityController<UploadActivity> c = Robolectric.buildActivity(UploadActivity.class,
				shadowOf(list.get()).getNextStartedActivity()).setup();
		// The list is paused and stopped while the upload screen is in front, as it would be on a
		// device.
		list.pause().stop();
		twoPhotos(c);
		record(c.get());
		((CheckBox) c.get().findViewById(R.id.upload_address_switch)).setChecked(true);
		submit(c.get(), "春天的花园");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
		assertTrue(c.get().isFinishing());
		// Bringing the list back must reload it, so the new work's comment shows among its items.
		list.restart().start().resume();
		waitFor(() -> screen(list.get()).contains("[春天的花园]"));
	}

	@Test
	public void aPhotoAndTheVoiceCanBeRemoved() throws Exception {
		schoolUser();
		ActivityController<UploadActivity> c = Robolectric.buildActivity(UploadActivity.class,
				new Intent().putExtra("activityid", "1")).setup();
		UploadActivity up = c.get();
		twoPhotos(c);
		((GridView) up.findViewById(R.id.upload_pic_gridview)).performItemClick(null, 0, 0);
		GalleryActivity gallery = CourseTest.next(up, GalleryActivity.class);
		gallery.findViewById(R.id.gallery_del).performClick();
		assertEquals(1, BitmapUtils.tempSelectBitmap.size());
		c.pause().stop().restart().start().resume();
		assertEquals(2, ((GridView) up.findViewById(R.id.upload_pic_gridview)).getAdapter().getCount());
		record(up);
		// Gives the player shadow a 1000 ms media entry for the recorder's output path so playback
		// can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3Recorder.pathUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
		up.findViewById(R.id.voice_layout).performClick();
		assertTrue(((android.graphics.drawable.AnimationDrawable) up.findViewById(R.id.upload_voice).getBackground()).isRunning());
		up.findViewById(R.id.upload_voice_delete).performClick();
		assertTrue(!up.findViewById(R.id.upload_voice_relative).isShown());
		submit(up, "一张");
		String works = postXml("user_activity_list", "<req sid='" + Config.get().getSession() + "'/>");
		// With the voice deleted, the server stores a zero length and an empty voice element.
		assertTrue(works.contains("<voice voice_length=\"0\"></voice>"));
	}

	@Test
	public void eachCheckHasItsMessageAndAFailedUploadCloses() throws Exception {
		schoolUser();
		// Points the object store at a local address with no store, so the final upload fails.
		System.setProperty("oss.url", "http://127.0.0.1:9/oss");
		ActivityController<UploadActivity> c = Robolectric.buildActivity(UploadActivity.class,
				new Intent().putExtra("activityid", "1")).setup();
		UploadActivity up = c.get();
		((CheckBox) up.findViewById(R.id.upload_check_agreement)).setChecked(false);
		up.findViewById(R.id.upload_btn_commit).performClick();
		assertEquals("只有勾选了<<跳跳鹿上传协议>>,才能上传作品哦!", text());
		((CheckBox) up.findViewById(R.id.upload_check_agreement)).setChecked(true);
		up.findViewById(R.id.upload_btn_commit).performClick();
		assertEquals("快说点什么吧", text());
		((EditText) up.findViewById(R.id.upload_comment)).setText("画");
		up.findViewById(R.id.upload_btn_commit).performClick();
		assertEquals("至少为你上传的作品添加一张照片哦!", text());
		twoPhotos(c);
		up.findViewById(R.id.upload_btn_record).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.voice_btn_positive).performClick();
		up.findViewById(R.id.upload_btn_record).performClick();
		up.findViewById(R.id.upload_btn_commit).performClick();
		assertEquals("请录音结束后,在进行上传", text());
		ShadowDialog.getLatestDialog().dismiss();
		up.findViewById(R.id.upload_btn_record_pause).performClick();
		up.findViewById(R.id.upload_btn_commit).performClick();
		// A failed upload closes the screen and leaves a toast.
		waitFor(() -> c.get().isFinishing());
		assertEquals("上传失败,请在网络状态好的情况下上传", ShadowToast.getTextOfLatestToast());
		c.destroy();
		SharePreferenceUtil.get().set("school_id", "-1");
		// With `school_id` at "-1` the dialog appears as soon as the screen opens, and its
		// positive button closes the screen.
		UploadActivity none = Robolectric.buildActivity(UploadActivity.class, new Intent().putExtra("activityid", "1")).setup().get();
		assertEquals("你暂时还没有选择园所,还不能上传作品哦", text());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
		assertTrue(none.isFinishing());
		SubmitHomeworkResp refused = new SubmitHomeworkResp();
		// The server on its own refuses a submission that has no image, as shown by the parsed
		// description.
		refused.parseResponseData(postXml("homework_submit", "<req sid=\"" + Config.get().getSession() + "\"/>"));
		assertEquals("至少要有一张照片", refused.getDes());
	}

	private static String text() {
		// Fails unless the latest dialog is still showing, so a stale, dismissed dialog's text
		// cannot be returned.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(R.id.dialog_content)).getText().toString();
	}
}

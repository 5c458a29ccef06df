package com.quavevia.fft.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.ui.main.PersonalInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.cj.comm.SharePreferenceUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre and the rows it opens. */
public class PersonalCentreTest extends AppTestCase {

	@Test
	public void centreShowsNameAndTheRowsOfTheRoleTheServerGives() throws Exception {
		login("13800000001");
		SharePreferenceUtil.get().set("user_type", "1"); // stale: the server says principal
		PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.teacher_btn_control).isShown());
		System.out.println(screen(a));
		assertEquals("王园长", ((android.widget.TextView) a.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("园长", ((android.widget.TextView) a.findViewById(R.id.tv_degree)).getText().toString());
		assertEquals("2", SharePreferenceUtil.get().getString("user_type"));
	}

	@Test
	public void avatarFromTheAlbumIsCroppedUploadedAndKeptByTheServer() throws Exception {
		String sid = login(newUser());
		System.setProperty("oss.url", server.baseUrl().replace("/index.php", "/oss"));
		PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		a.findViewById(R.id.personal_image_person).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(a).getNextStartedActivity();
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(photo.toPath(), new File(cropped.getPath()).toPath());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> "上传头像 送5胡萝卜".equals(ShadowToast.getTextOfLatestToast()));
		ImageView shown = a.findViewById(R.id.personal_image_person);
		waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(shown) == null);
		assertNotEquals(R.drawable.ic_error, shadowOf(shown.getDrawable()).getCreatedFromResId());
		String stored = SharePreferenceUtil.get().getString("img_url");
		assertTrue(stored.startsWith(System.getProperty("oss.url") + "/Homework/"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(stored).openStream().readAllBytes());
		assertTrue(post("user_get_type", "sid", sid).contains("img_url=\"" + stored + "\""));
	}
}

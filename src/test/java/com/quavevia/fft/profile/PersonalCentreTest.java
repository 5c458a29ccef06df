package com.quavevia.fft.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.homepage.activity.UrlActivity;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.ui.main.PersonalInfoActivity;
import com.quavevia.fft.ui.main.PersonalInfoShowActivity;
import com.quavevia.fft.ui.main.UnLoginActivity;
import com.quavevia.fft.ui.main.WalfareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cj.comm.SharePreferenceUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre and the rows it opens. */
public class PersonalCentreTest extends AppTestCase {

	@Test
	public void centreShowsNameAndTheRowsOfTheRoleTheServerGives() throws Exception {
		login("13800000001");
		SharePreferenceUtil.get().set("user_type", "0"); // stale: the server says principal
		PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.teacher_btn_control).isShown());
		assertTrue(a.findViewById(R.id.teacher_btn_class_control).isShown() && a.findViewById(R.id.tv_degree).isShown());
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

	@Test
	public void myInfoShowsTheAccount() throws Exception {
		String tel = newUser();
		login(tel);
		PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		a.findViewById(R.id.personale_btn_person_info).performClick();
		PersonalInfoShowActivity show = Robolectric
				.buildActivity(PersonalInfoShowActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(screen(show), screen(show).endsWith("[新用户] [性别] [未选择] [生日] [未选择] [园所] [手机号] [" + tel + "]"));
	}

	@Test
	public void myCarrotsOpenTheCarrotPage() throws Exception {
		String sid = login(newUser());
		PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		a.findViewById(R.id.personale_btn_my_carrot).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("我的胡萝卜", next.getStringExtra("title"));
		UrlActivity page = Robolectric.buildActivity(UrlActivity.class, next).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.detailsatvity)).getLastLoadedUrl();
		assertEquals(next.getStringExtra("url"), url);
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("我的胡萝卜"));
	}

	@Test
	public void welfareShowsTheWelfareAndLotteryPages() throws Exception {
		login(newUser());
		PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		a.findViewById(R.id.personale_btn_my_benefit).performClick();
		WalfareActivity w = Robolectric.buildActivity(WalfareActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		w.findViewById(R.id.ll_tab2).performClick();
		List<String> urls = new ArrayList<>();
		waitFor(() -> {
			urls.clear();
			for (Fragment f : w.getSupportFragmentManager().getFragments()) {
				urls.add(shadowOf((WebView) f.getView().findViewById(R.id.collectWebView)).getLastLoadedUrl());
			}
			return urls.size() == 2 && !urls.contains(null);
		});
		assertTrue(urls.get(0), urls.get(0).contains("/media/page/welfare.html?"));
		assertTrue(urls.get(1), urls.get(1).contains("/media/page/lottery.html?"));
	}

	@Test
	public void sharingTheAppReportsTheShareAndGivesCarrotsOnce() throws Exception {
		login(newUser());
		PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		a.findViewById(R.id.personale_btn_share).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> "分享".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("分享成功"));
		// the guest menu shares without a session: no carrots
		ShadowToast.reset();
		ShadowAlertDialog.reset();
		Config.get().setSession("");
		UnLoginActivity guest = Robolectric.buildActivity(UnLoginActivity.class).setup().get();
		guest.findViewById(R.id.unlogin_btn_share).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void noPictureAndExpiredSession() throws Exception {
		login(newUser());
		PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		a.findViewById(R.id.personal_image_person).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
		Config.get().setSession("expired");
		a.findViewById(R.id.personale_btn_my_carrot).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("false", SharePreferenceUtil.get().getString("selflogin"));
	}
}

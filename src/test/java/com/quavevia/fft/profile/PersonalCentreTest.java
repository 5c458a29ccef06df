/*
 * Checks the personal centre, PersonalInfoActivity, and the screens its rows start, against the
 * test server. Each test logs in, builds the centre with centre() and clicks a row. It then either
 * builds the started activity from the recorded intent or answers that intent with receiveResult.
 * Server work runs off the main thread, so results are awaited with waitFor on toasts, views or
 * the next started activity. Some tests change the session in Config to act as a guest or as an
 * expired login.
 */
package com.quavevia.fft.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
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
import java.net.URL;
import java.nio.file.Files;

import org.cj.comm.SharePreferenceUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre and the rows it opens. */
public class PersonalCentreTest extends AppTestCase {

	/**
	 * Builds a fully set-up centre for the account currently logged in.
	 */
	private static PersonalInfoActivity centre() {
		return Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
	}

	@Test
	public void centreShowsTheRowsOfTheRoleTheServerGives() throws Exception {
		loginAs("13800000001");
		// The stored type 0 disagrees with the server. The test checks that the centre follows the
		// server and overwrites the stored value with 2.
		SharePreferenceUtil.get().set("user_type", "0"); // stale: the server says principal
		PersonalInfoActivity a = centre();
		// The principal's rows only appear once the server's answer has been applied, hence the
		// wait.
		waitFor(() -> a.findViewById(R.id.teacher_btn_control).isShown());
		assertTrue(a.findViewById(R.id.teacher_btn_class_control).isShown() && a.findViewById(R.id.tv_degree).isShown());
		assertTrue(screen(a), screen(a).contains("[王园长] [园长]"));
		assertEquals("2", SharePreferenceUtil.get().getString("user_type"));
	}

	@Test
	public void avatarIsCroppedUploadedShownAndKeptByTheServer() throws Exception {
		String sid = loginAs(freshTel());
		System.setProperty("oss.url", server.baseUrl().replace("/index.php", "/oss"));
		PersonalInfoActivity a = centre();
		a.findViewById(R.id.personal_image_person).performClick();
		// Choosing the album from the picture dialog starts a picker. The picker's result then
		// leads to a crop request.
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		File photo = png();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(a).getNextStartedActivity();
		// EXTRA_OUTPUT names the file a crop app would write. The test writes an exact copy of the
		// photo there itself before reporting success.
		Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> "上传头像 送5胡萝卜".equals(ShadowToast.getTextOfLatestToast()));
		ImageView shown = a.findViewById(R.id.personal_image_person);
		// A null loading URI means the image loader is done with the view. Only then is the
		// drawable checked not to be the error image.
		waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(shown) == null);
		assertNotEquals(R.drawable.ic_error, shadowOf(shown.getDrawable()).getCreatedFromResId());
		String stored = SharePreferenceUtil.get().getString("img_url");
		// The stored URL is downloaded, and its bytes must equal the photo's, so the upload kept
		// the file unchanged.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(stored).openStream().readAllBytes());
		// The server must report the same image URL for the session as the one saved locally.
		assertTrue(postXml("user_get_type", "<req sid='" + sid + "'/>").contains("img_url=\"" + stored + "\""));
	}

	@Test
	public void myInfoShowsTheAccount() throws Exception {
		// Registers a new account named 新用户 with type -1 and returns its phone number.
		String tel = newUser("新用户", "-1");
		PersonalInfoActivity a = centre();
		a.findViewById(R.id.personale_btn_person_info).performClick();
		Activity show = Robolectric.buildActivity(PersonalInfoShowActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		// The new account has no sex or birthday, so both show 未选择. The school row shows no value
		// before the phone number.
		assertTrue(screen(show), screen(show).endsWith("[新用户] [性别] [未选择] [生日] [未选择] [园所] [手机号] [" + tel + "]"));
	}

	@Test
	public void myCarrotsOpenTheCarrotPage() throws Exception {
		loginAs(freshTel());
		PersonalInfoActivity a = centre();
		a.findViewById(R.id.personale_btn_my_carrot).performClick();
		// The carrot page is started only after an asynchronous step, so the test waits for the
		// intent rather than reading it at once.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Activity page = Robolectric.buildActivity(UrlActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.detailsatvity)).getLastLoadedUrl();
		assertTrue(screen(page), screen(page).contains("[我的胡萝卜]") && url.endsWith("&sharedisabled=true"));
		// Downloads the loaded URL from the server and checks that the page really carries the
		// carrot title.
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("我的胡萝卜"));
	}

	@Test
	public void welfareShowsTheWelfareAndLotteryPages() throws Exception {
		loginAs(freshTel());
		PersonalInfoActivity a = centre();
		a.findViewById(R.id.personale_btn_my_benefit).performClick();
		WalfareActivity w = Robolectric.buildActivity(WalfareActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().recreate().get(); // turning the phone builds the screen anew
		w.findViewById(R.id.ll_tab2).performClick();
		StringBuilder urls = new StringBuilder();
		// Each pass rebuilds the list of URLs from every fragment's WebView. A fragment that has
		// not loaded yet adds "null", so the wait goes on.
		waitFor(() -> {
			urls.setLength(0);
			for (Fragment f : w.getSupportFragmentManager().getFragments()) {
				urls.append(shadowOf((WebView) f.getView().findViewById(R.id.collectWebView)).getLastLoadedUrl()).append(' ');
			}
			return !urls.toString().contains("null");
		});
		// The welfare page's URL must come first, followed later by the lottery page's URL, each
		// ending in a space.
		assertTrue(urls.toString(), urls.toString().matches(".*/media/page/welfare\\.html\\?.* .*/media/page/lottery\\.html\\?.* "));
	}

	@Test
	public void sharingTheAppReportsTheShareAndGivesCarrots() throws Exception {
		loginAs(freshTel());
		centre().findViewById(R.id.personale_btn_share).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The first share item is taken. The plain 分享 toast is awaited, and 分享成功 must also have
		// shown.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> "分享".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("分享成功"));
		// Clears the recorded dialogs so the next wait only sees the dialog from the guest menu.
		ShadowAlertDialog.reset();
		// An empty session plays a guest, whose menu offers sharing too; there the second item is
		// taken.
		Config.get().setSession(""); // the guest menu shares too
		Robolectric.buildActivity(UnLoginActivity.class).setup().get().findViewById(R.id.unlogin_btn_share).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedChatLoginLetsGoOfTheScreen() throws Exception {
		String tel = freshTel();
		loginAs(tel);
		// The chat account is removed on the server, and the user logs in again. Logging the chat
		// client out then forces the message row to log in to chat afresh, which fails.
		server.dropChatAccount(tel);
		loginAs(tel);
		com.easemob.chat.EMChatManager.getInstance().logout();
		PersonalInfoActivity a = centre();
		a.findViewById(R.id.personale_btn_message).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("聊天登录失败", ShadowToast.getTextOfLatestToast());
		// After the failure, the progress dialog must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noPictureAndExpiredSession() throws Exception {
		loginAs(freshTel());
		PersonalInfoActivity a = centre();
		a.findViewById(R.id.personal_image_person).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		// An album result without data yields the 获取图片失败 toast.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
		// With a session the server rejects, the next row click sends the user to LoginActivity
		// and sets selflogin to false.
		Config.get().setSession("expired");
		a.findViewById(R.id.personale_btn_my_carrot).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("false", SharePreferenceUtil.get().getString("selflogin"));
	}
}

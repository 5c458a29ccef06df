package com.quavevia.fft.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.ui.main.SystemSettingActivity;
import com.quavevia.fft.ui.main.UpdatePwdActivity;
import com.quavevia.fft.widget.Md5;

import java.io.File;
import java.nio.file.Files;

import org.cj.comm.FileUtils;
import org.cj.comm.SharePreferenceUtil;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Change the password, log out, the settings and the update check. */
public class SettingsTest extends AppTestCase {

	@After
	public void noUpgrade() {
		server.setUpgrade(0, "", 0, "");
	}

	private static String freshUser() throws Exception {
		String tel = freshTel();
		call("user_reg_submit", "user_tel='" + tel + "' user_pwd='" + Md5.get32MD5("123456") + "' name='Bob'");
		return tel;
	}

	private static String submit(UpdatePwdActivity a, String old, String pwd) {
		((EditText) a.findViewById(R.id.update_password_old_pwd)).setText(old);
		((EditText) a.findViewById(R.id.update_password_new_pwd)).setText(pwd);
		a.findViewById(R.id.update_password_btn_submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void assertLoggedOut() {
		assertEquals("", Config.get_2().getSession());
		assertEquals("false", SharePreferenceUtil.get().getString("selflogin"));
		assertEquals("", SharePreferenceUtil.get().getString("name"));
		assertFalse(EMChat.getInstance().isLoggedIn());
	}

	private static void assertLoginScreenNext(Activity a) {
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changingThePasswordLogsOutToTheLoginScreen() throws Exception {
		String tel = freshUser();
		login(tel, "123456");
		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		settings.findViewById(R.id.update_pwd_layout).performClick();
		UpdatePwdActivity upd = Robolectric.buildActivity(UpdatePwdActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		submit(upd, "123456", "654321");
		waitFor(upd::isFinishing);
		assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
		assertLoginScreenNext(upd);
		assertLoggedOut();
		assertTrue(call("user_login", "user_tel='" + tel + "' user_pwd='" + Md5.get32MD5("654321") + "'")
				.contains("rc=\"0\""));
	}

	@Test
	public void changePasswordChecksShowTheirMessages() throws Exception {
		UpdatePwdActivity upd = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		assertEquals("请输入原密码", submit(upd, "", "654321"));
		assertEquals("请输入新密码", submit(upd, "123456", ""));
		assertEquals("密码长度不对，请输入至少6位", submit(upd, "123456", "65432"));
	}

	@Test
	public void logoutInTheSettingsForgetsTheUser() throws Exception {
		login(freshUser(), "123456");
		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		settings.findViewById(R.id.btn_logout).performClick();
		assertTrue(settings.isFinishing());
		assertLoggedOut();
	}

	@Test
	public void anExpiredSessionLandsOnTheLoginScreenLoggedOut() throws Exception {
		login(freshUser(), "123456");
		Config.get_2().setSession("expired");
		UpdatePwdActivity upd = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		submit(upd, "123456", "654321");
		waitFor(() -> shadowOf(upd).peekNextStartedActivity() != null);
		assertLoginScreenNext(upd);
		assertLoggedOut();
	}

	@Test
	public void settingsClearTheCacheKeepTheSwitchAndShowTheVersion() throws Exception {
		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		assertEquals("当前版本:" + Config.get_2().getC_V(),
				((TextView) settings.findViewById(R.id.current_version)).getText().toString());
		File cached = new File(FileUtils.IMAGE_CACHE, "a.jpg");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] { 1 });
		settings.findViewById(R.id.clear_cache_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		assertTrue(((CheckBox) settings.findViewById(R.id.cb_show_content)).isChecked());
		settings.findViewById(R.id.show_content_switch_layout).performClick();
		assertEquals(1, SharePreferenceUtil.get().getInt("allow_show_content"));
		settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		assertFalse(((CheckBox) settings.findViewById(R.id.cb_show_content)).isChecked());
	}

	private static Dialog checkUpdate(SystemSettingActivity settings, int recode) throws Exception {
		server.setUpgrade(recode, "/media/app.apk", 3 * 1048576, "更快");
		ShadowToast.reset();
		settings.findViewById(R.id.check_update_layout).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void checkForAnUpdateOffersItAndInstallsTheDownload() throws Exception {
		byte[] apk = new byte[50000];
		apk[7] = 7;
		server.putMedia("app.apk", apk);
		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		checkUpdate(settings, 0);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		Dialog offer = checkUpdate(settings, 1);
		assertTrue(offer.findViewById(R.id.noneedupload).isShown());
		offer.findViewById(R.id.cancle).performClick();
		offer = checkUpdate(settings, 2);
		assertTrue(offer.findViewById(R.id.needupload).isShown());
		assertFalse(offer.findViewById(R.id.noneedupload).isShown());
		assertEquals("版本大小:3.0", ((TextView) offer.findViewById(R.id.text_size)).getText().toString());
		offer.findViewById(R.id.affirmupload).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.findViewById(org.cj.R.id.progressBar1).isShown());
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(FileUtils.APK)), install.getData());
		assertArrayEquals(apk, Files.readAllBytes(new File(FileUtils.APK).toPath()));
		assertFalse(progress.isShowing());
	}
}

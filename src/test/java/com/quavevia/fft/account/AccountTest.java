/*
 * Runs the account flows end to end against the shared test server. Each test drives real screens
 * with Robolectric, clicks views, and reads the outcome from toasts, shared preferences, Config's
 * session and the chat SDK's login state. next takes the intent a screen started and builds the
 * target from it, so tests follow the app's own navigation, while open builds a screen on its own.
 * canLogin and postXml send requests straight to the server to check what a flow stored there.
 * Before each test the session is cleared and SMS handlers are dropped, and after each test the
 * upgrade offer is reset.
 */
package com.quavevia.fft.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.easemob.chat.EMChat;
import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.response.LoginResp;
import com.quavevia.fft.ui.main.*;
import com.quavevia.fft.widget.Md5;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.cj.comm.FileUtils;
import org.cj.comm.SharePreferenceUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: log in, auto-login, register, reset and change the password, log out, settings, update, about, guest menu. */
public class AccountTest extends AppTestCase {

	@Before
	public void freshStart() {
		// An empty session makes each test start logged out unless it logs in itself.
		Config.get().setSession("");
		SMSSDK.unregisterAllEventHandler(); // screens of earlier tests stay registered
	}

	@After
	public void noUpgrade() {
		// server is static and shared, so an offer left set would reach later tests and the splash
		// screens they open.
		server.setUpgrade(0, "", 0, "");
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so a second call on the same screen sees the
		// following start or null.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		// Building with the started intent passes its extras on, as the real navigation would.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks and returns the toast it shows, after the server's reply if there is one. */
	private static String click(Activity a, int id) throws Exception {
		// Resetting first keeps a toast from an earlier click from ending the wait at once.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// Replies from the server come in later than the click, so this waits until any toast
		// appears.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String login(Activity a, String tel, String pwd) throws Exception {
		fill(a, R.id.login_phonenum_edt, tel);
		fill(a, R.id.login_password_edt, pwd);
		return click(a, R.id.login_btn_click);
	}

	/** The code the SMS service wrote to the log for the person to read. */
	private static String smsCode() {
		// Takes the latest SMSSDK log line and its last four characters as the code, so it must be
		// called after a code was requested; with no line logged, get(-1) throws.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		String msg = logs.get(logs.size() - 1).msg;
		return msg.substring(msg.length() - 4);
	}

	private static boolean canLogin(String tel, String pwd) throws Exception {
		// The password goes as its 32-character MD5, the same form splashWithSavedLogin saves, and
		// an accepted login's reply contains rc="0".
		return postXml("user_login", "<req user_tel='" + tel + "' user_pwd='" + Md5.get32MD5(pwd) + "'/>").contains("rc=\"0\"");
	}

	private static void assertLoggedOut() {
		// A logged-out state here means all four hold: empty session, selflogin "false", an empty
		// name and no chat login.
		assertEquals("", Config.get().getSession());
		assertEquals("false", SharePreferenceUtil.get().getString("selflogin"));
		assertEquals("", SharePreferenceUtil.get().getString("name"));
		assertFalse(EMChat.getInstance().isLoggedIn());
	}

	@Test
	public void loginFromTheGuestMenuShowsTheUserOnTheMainScreen() throws Exception {
		// The controller is kept so the same main screen can be paused and resumed after the
		// login.
		var mc = Robolectric.buildActivity(MainActivity.class).setup();
		mc.get().findViewById(R.id.tv_Login).performClick();
		UnLoginActivity guest = next(mc.get(), UnLoginActivity.class);
		guest.findViewById(R.id.unlogin_image_person).performClick();
		LoginActivity login = next(guest, LoginActivity.class);
		login(login, "13800000002", "123456");
		// The login screen finishes only once the server login and the chat login have both gone
		// through.
		waitFor(login::isFinishing);
		assertEquals("李老师", SharePreferenceUtil.get().getString("name"));
		assertFalse(Config.get().getSession().isEmpty());
		assertTrue(EMChat.getInstance().isLoggedIn());
		// Pause then resume makes the main screen show the new state: the guest login link hides
		// and the person button shows.
		mc.pause().resume();
		assertFalse(mc.get().findViewById(R.id.tv_Login).isShown());
		assertTrue(mc.get().findViewById(R.id.home_btn_person).isShown());
	}

	@Test
	public void aLoginReplyWithAnImgUrlChildGivesItsImage() throws Exception {
		String tel = freshTel();
		loginAs(tel);
		// The raw reply is fetched directly and then rewritten so that the text inside student is
		// wrapped in an img_url child; for example <student a='1'>x becomes <student a='1'>, a new
		// line, <img_url>x</img_url>, and the expected image is x.
		String reply = postXml("user_login", "<req user_tel='" + tel + "' user_pwd='" + Md5.get32MD5("123456") + "'/>");
		LoginResp r = new LoginResp();
		r.parseResponseData(reply.replaceAll("(<student[^>]*>)([^<]*)", "$1\n<img_url>$2</img_url>\n"));
		// The same text is pulled from the unchanged reply, so the parser passes only if it reads
		// the image from the child element.
		assertEquals(reply.replaceAll(".*<student[^>]*>([^<]*)<.*", "$1"), r.getUser().getImg());
	}

	@Test
	public void loginChecksAndAWrongPasswordShowTheirMessages() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		// Each check shows its own toast: empty phone, empty password, a ten-digit number starting
		// with 2, and a password the server refuses.
		assertEquals("请输入手机号", login(login, "", "123456"));
		assertEquals("请输入密码", login(login, "13800000001", ""));
		assertEquals("请输入正确的手机号", login(login, "2380000000", "123456"));
		assertEquals("密码错误", login(login, "13800000001", "1234567"));
		// None of the refused logins may set a session.
		assertEquals("", Config.get().getSession());
		String tel = newUser("Bob", "-1");
		// The user exists on the server but has no chat account, so the app login succeeds and the
		// chat login then fails.
		server.dropChatAccount(tel);
		open(MainActivity.class);
		assertEquals("聊天登录失败", login(login, tel, "123456")); // the app's login holds: the screen closes
		waitFor(login::isFinishing);
		// The progress dialog the login opened must be closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static SplashActivity splashWithSavedLogin(String pwd) throws Exception {
		// Sets up a second run with auto-login on and a fixed phone number whose MD5 password is
		// saved, so the splash tries to log in by itself.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("ISFIRSTIN", false).commit();
		SharePreferenceUtil.get().set("selflogin", "true");
		SharePreferenceUtil.get().set("tel", "13800000003");
		SharePreferenceUtil.get().set("pwd", Md5.get32MD5(pwd));
		SplashActivity.setUpdateUrlImpl(null); // a fresh start: no main screen yet
		SplashActivity.setCourseImpl(null);
		return open(SplashActivity.class);
	}

	@Test
	public void splashLogsInAgainWithTheSavedCredentials() throws Exception {
		SplashActivity splash = splashWithSavedLogin("123456");
		waitFor(() -> !Config.get().getSession().isEmpty());
		assertEquals("张老师", SharePreferenceUtil.get().getString("name"));
		// Advances the clock five seconds so the splash's delayed move to the main screen runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		next(splash, MainActivity.class);
	}

	@Test
	public void splashGoesOnToTheMainScreenOnceWhenTheSavedLoginIsRefused() throws Exception {
		// A wrong saved password is refused by the server, and the splash still moves on to the
		// main screen.
		SplashActivity splash = splashWithSavedLogin("654321");
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		next(splash, MainActivity.class);
		// Six more seconds pass with no second start, so the refusal and the splash's timer do not
		// both open the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
		open(MainActivity.class);
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.login_btn_register_user).performClick();
		RegisterActivity reg = next(login, RegisterActivity.class);
		String tel = freshTel();
		fill(reg, R.id.register_edt_phonenum, tel);
		// The toast names the number the code was sent to.
		assertEquals("发送验证码给" + tel + ",请等待接收", click(reg, R.id.register_btn_get_validate));
		fill(reg, R.id.register_edt_validate_code, smsCode());
		fill(reg, R.id.register_edt_baby_name, "小新");
		fill(reg, R.id.register_edt_input_pwd, "abc123");
		reg.findViewById(R.id.register_btn_submit).performClick();
		waitFor(reg::isFinishing);
		// A finished registration closes the register screen and the login screen that opened it.
		assertTrue(login.isFinishing());
		assertEquals("小新", SharePreferenceUtil.get().getString("name"));
		assertFalse(Config.get().getSession().isEmpty());
		// The new account's password is checked on the server, not just in the app.
		assertTrue(canLogin(tel, "abc123"));
	}

	@Test
	public void registerChecksShowTheirMessagesInTheCodesOrder() throws Exception {
		RegisterActivity reg = open(RegisterActivity.class);
		int get = R.id.register_btn_get_validate, submit = R.id.register_btn_submit;
		fill(reg, R.id.register_edt_phonenum, "13800000001");
		// A number already on the server is refused at the code request, before any submit check
		// runs.
		assertEquals("该手机号已注册", click(reg, get));
		((CheckBox) reg.findViewById(R.id.register_check_agreement)).setChecked(false);
		assertEquals("请先阅读并同意用户协议", click(reg, submit));
		((CheckBox) reg.findViewById(R.id.register_check_agreement)).setChecked(true);
		// Eleven characters is one over the ten allowed for the baby's name.
		fill(reg, R.id.register_edt_baby_name, "一二三四五六七八九十一");
		assertEquals("宝宝姓名不能超过10个字", click(reg, submit));
		fill(reg, R.id.register_edt_baby_name, "小新");
		// With no code requested yet, this check comes after the name check and before the phone
		// check.
		assertEquals("请先获取验证码", click(reg, submit));
		String tel = freshTel();
		fill(reg, R.id.register_edt_phonenum, tel);
		click(reg, get);
		// Replacing the first digit with 2 makes the number differ from the one the code was sent
		// to.
		fill(reg, R.id.register_edt_phonenum, "2" + tel.substring(1));
		assertEquals("手机号不正确", click(reg, submit));
		fill(reg, R.id.register_edt_phonenum, tel);
		fill(reg, R.id.register_edt_input_pwd, "12345");
		assertEquals("密码长度不对，请输入至少6位", click(reg, submit));
		fill(reg, R.id.register_edt_input_pwd, "123456");
		fill(reg, R.id.register_edt_validate_code, "0000");
		assertEquals("验证码错误", click(reg, submit));
		// None of the refused submits created an account.
		assertFalse(canLogin(tel, "123456"));
		fill(reg, R.id.register_edt_validate_code, smsCode());
		// Registering the number straight on the server with another password means the app's
		// submit, with the right code, meets a number that is now taken.
		postXml("user_reg_submit", "<req user_tel='" + tel + "' user_pwd='" + Md5.get32MD5("654321") + "'/>"); // on another phone
		assertEquals("该手机号已经注册", click(reg, submit));
		assertEquals("该手机号已经注册", click(reg, submit)); // sent again
	}

	/**
	 * Fills both password fields and returns the toast of the submit.
	 */
	private static String newPassword(FindPasswordActivity find, String pwd, String again) throws Exception {
		fill(find, R.id.find_password_edt_input_psd, pwd);
		fill(find, R.id.find_password_edt_confirm_psd, again);
		return click(find, R.id.find_password_btn_submit);
	}

	@Test
	public void findPasswordSetsANewOneThatLogsInInsteadOfTheOld() throws Exception {
		String tel = newUser("Bob", "-1");
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.login_btn_find_password).performClick();
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		fill(find, R.id.find_password_edt_phonenum, tel);
		click(find, R.id.find_password_btn_get_validate);
		fill(find, R.id.find_password_edt_identifying_code, smsCode());
		// The reset succeeds and closes the screen; the new password works and the old one no
		// longer does.
		assertEquals("密码已找回", newPassword(find, "888888", "888888"));
		assertTrue(find.isFinishing());
		assertTrue(canLogin(tel, "888888"));
		assertFalse(canLogin(tel, "123456"));
		new Instrumentation().callActivityOnDestroy(find); // the screen closes
		// After the screen is gone, the password is reset again straight on the server to 777777.
		postXml("user_findpwd", "<req user_tel='" + tel + "' user_pwd='" + Md5.get32MD5("777777") + "'/>");
		// A second reset for another user raises SMS events; had the destroyed screen stayed
		// registered, it could send a reset of its own for the first number.
		FindPasswordActivity other = open(FindPasswordActivity.class); // another phone's reset
		fill(other, R.id.find_password_edt_phonenum, newUser("Ann", "-1"));
		click(other, R.id.find_password_btn_get_validate);
		fill(other, R.id.find_password_edt_identifying_code, smsCode());
		assertEquals("密码已找回", newPassword(other, "999999", "999999"));
		endSession(); // every reply is in
		assertTrue(canLogin(tel, "777777")); // the closed screen sent no reset of its own
	}

	@Test
	public void findPasswordChecksShowTheirMessages() throws Exception {
		FindPasswordActivity find = open(FindPasswordActivity.class);
		fill(find, R.id.find_password_edt_phonenum, freshTel());
		// A fresh number is not registered, so no code is sent for it.
		assertEquals("该手机号还没有注册", click(find, R.id.find_password_btn_get_validate));
		fill(find, R.id.find_password_edt_phonenum, "13800000005");
		click(find, R.id.find_password_btn_get_validate);
		// Checks come in order: mismatched passwords, then a five-digit password, then a wrong
		// code.
		assertEquals("两次输入的密码不一致", newPassword(find, "888888", "888889"));
		assertEquals("密码长度不对，请输入至少6位", newPassword(find, "88888", "88888"));
		fill(find, R.id.find_password_edt_identifying_code, "0000");
		assertEquals("验证码错误", newPassword(find, "888888", "888888"));
		// No refused attempt changed the password on the server.
		assertTrue(canLogin("13800000005", "123456"));
	}

	private static String changePassword(UpdatePwdActivity a, String old, String pwd) throws Exception {
		fill(a, R.id.update_password_old_pwd, old);
		fill(a, R.id.update_password_new_pwd, pwd);
		return click(a, R.id.update_password_btn_submit);
	}

	@Test
	public void changingThePasswordLogsOutToTheLoginScreen() throws Exception {
		String tel = newUser("Bob", "-1");
		login(tel, "123456");
		SystemSettingActivity settings = open(SystemSettingActivity.class);
		settings.findViewById(R.id.update_pwd_layout).performClick();
		UpdatePwdActivity upd = next(settings, UpdatePwdActivity.class);
		// Empty old password, empty new password and a five-digit new password are refused in that
		// order before the valid change.
		assertEquals("请输入原密码", changePassword(upd, "", "654321"));
		assertEquals("请输入新密码", changePassword(upd, "123456", ""));
		assertEquals("密码长度不对，请输入至少6位", changePassword(upd, "123456", "65432"));
		assertEquals("修改成功,请重新登录", changePassword(upd, "123456", "654321"));
		assertTrue(upd.isFinishing());
		// A successful change closes the screen, opens the login screen and logs out, and the new
		// password works on the server.
		next(upd, LoginActivity.class);
		assertLoggedOut();
		assertTrue(canLogin(tel, "654321"));
	}

	@Test
	public void logoutInTheSettingsForgetsTheUser() throws Exception {
		login(newUser("Bob", "-1"), "123456");
		// The session id is kept so that the server can be asked about it after the logout.
		String sid = Config.get().getSession();
		SystemSettingActivity settings = open(SystemSettingActivity.class);
		settings.findViewById(R.id.btn_logout).performClick();
		assertTrue(settings.isFinishing());
		assertLoggedOut();
		// The logout's request to the server runs in the background, so the check polls until the
		// session is reported as rc="100".
		waitFor(() -> postXml("check_sid", "<req sid='" + sid + "'/>").contains("rc=\"100\"")); // the server ended the session
	}

	@Test
	public void anExpiredSessionLandsOnTheLoginScreenLoggedOut() throws Exception {
		login(newUser("Bob", "-1"), "123456");
		// A session the server will not accept makes the password change's reply log the user out
		// and open the login screen.
		Config.get().setSession("expired");
		UpdatePwdActivity upd = open(UpdatePwdActivity.class);
		fill(upd, R.id.update_password_old_pwd, "123456");
		fill(upd, R.id.update_password_new_pwd, "654321");
		upd.findViewById(R.id.update_password_btn_submit).performClick();
		waitFor(() -> shadowOf(upd).peekNextStartedActivity() != null);
		next(upd, LoginActivity.class);
		assertLoggedOut();
	}

	@Test
	public void settingsClearTheCacheKeepTheSwitchAndShowTheVersion() throws Exception {
		SystemSettingActivity settings = open(SystemSettingActivity.class);
		// The version line shows the app version held in Config.
		assertEquals("当前版本:" + Config.get().getC_V(),
				((TextView) settings.findViewById(R.id.current_version)).getText().toString());
		// A one-byte file in the image cache gives the clearing something to remove.
		File cached = new File(FileUtils.IMAGE_CACHE, "a.jpg");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] { 1 });
		settings.findViewById(R.id.clear_cache_layout).performClick();
		// Clearing happens only after the confirm button in the dialog is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		settings.findViewById(R.id.show_content_switch_layout).performClick();
		// Toggling the switch stores 1, and a newly opened settings screen shows the box
		// unchecked.
		assertEquals(1, SharePreferenceUtil.get().getInt("allow_show_content"));
		settings = open(SystemSettingActivity.class);
		assertFalse(((CheckBox) settings.findViewById(R.id.cb_show_content)).isChecked());
	}

	private static Dialog checkUpdate(SystemSettingActivity settings, int recode) throws Exception {
		// Offers the given upgrade code with a size of 3 * 1048576 bytes, that is 3 MB.
		server.setUpgrade(recode, "/media/app.apk", 3 * 1048576, "更快");
		ShadowToast.reset();
		settings.findViewById(R.id.check_update_layout).performClick();
		// && binds tighter than ||, so this waits for a toast (no update) or for a showing dialog
		// that has an affirm view (an offer).
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.affirm) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void checkForAnUpdateOffersItAndInstallsTheDownload() throws Exception {
		// 50000 bytes with one non-zero byte at index 7, so the byte comparison below fails on an
		// empty or all-zero download.
		byte[] apk = new byte[50000];
		apk[7] = 7;
		server.putMedia("app.apk", apk);
		SystemSettingActivity settings = open(SystemSettingActivity.class);
		// Code 0 gets the up-to-date toast, code 1 an optional offer that is cancelled, and code 2
		// a required offer whose download is accepted.
		checkUpdate(settings, 0);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		Dialog offer = checkUpdate(settings, 1);
		assertTrue(offer.findViewById(R.id.noneedupload).isShown());
		offer.findViewById(R.id.cancle).performClick();
		offer = checkUpdate(settings, 2);
		assertTrue(offer.findViewById(R.id.needupload).isShown());
		offer.findViewById(R.id.affirmupload).performClick();
		// Accepting opens a progress dialog that stays until the download ends.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.findViewById(org.cj.R.id.progressBar1).isShown());
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		// The install intent views the downloaded file at FileUtils.APK, whose bytes must match
		// those the server served.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(FileUtils.APK)), install.getData());
		assertArrayEquals(apk, Files.readAllBytes(new File(FileUtils.APK).toPath()));
		assertFalse(progress.isShowing());
	}

	@Test
	public void guestMenuOpensSettingsAndAboutWhichCallsUs() throws Exception {
		UnLoginActivity guest = open(UnLoginActivity.class);
		guest.findViewById(R.id.unlogin_btn_system_set).performClick();
		SystemSettingActivity settings = next(guest, SystemSettingActivity.class);
		// A guest's settings hide logout and password change.
		assertFalse(settings.findViewById(R.id.btn_logout).isShown());
		assertFalse(settings.findViewById(R.id.update_pwd_layout).isShown());
		guest.findViewById(R.id.unlogin_btn_about_fft).performClick();
		AboutActivity about = next(guest, AboutActivity.class);
		// Contact opens a dialog whose call button starts ACTION_CALL with a tel: URI.
		about.findViewById(R.id.contact_our).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
	}
}

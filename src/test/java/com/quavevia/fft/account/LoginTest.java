package com.quavevia.fft.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMChat;
import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.main.AboutActivity;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.ui.main.MainActivity;
import com.quavevia.fft.ui.main.SplashActivity;
import com.quavevia.fft.ui.main.SystemSettingActivity;
import com.quavevia.fft.ui.main.UnLoginActivity;
import com.quavevia.fft.widget.Md5;

import java.time.Duration;

import org.cj.comm.SharePreferenceUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, auto-login from the splash, the guest menu and the about screen. */
public class LoginTest extends AppTestCase {

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static void type(Activity a, String tel, String pwd) {
		((EditText) a.findViewById(R.id.login_phonenum_edt)).setText(tel);
		((EditText) a.findViewById(R.id.login_password_edt)).setText(pwd);
		a.findViewById(R.id.login_btn_click).performClick();
	}

	@Test
	public void loginFromTheGuestMenuShowsTheUserOnTheMainScreen() throws Exception {
		Config.get_2().setSession("");
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		main.findViewById(R.id.tv_Login).performClick();
		UnLoginActivity guest = next(main, UnLoginActivity.class);
		guest.findViewById(R.id.unlogin_image_person).performClick();
		LoginActivity login = next(guest, LoginActivity.class);
		type(login, "13800000002", "123456");
		waitFor(login::isFinishing);
		assertEquals("李老师", SharePreferenceUtil.get().getString("name"));
		assertEquals("1", SharePreferenceUtil.get().getString("user_type"));
		assertEquals(Md5.get32MD5("123456"), SharePreferenceUtil.get().getString("pwd"));
		assertFalse(Config.get_2().getSession().isEmpty());
		assertTrue(EMChat.getInstance().isLoggedIn());
		mc.pause().resume();
		assertEquals(View.GONE, main.findViewById(R.id.tv_Login).getVisibility());
		assertTrue(main.findViewById(R.id.home_btn_person).isShown());
	}

	@Test
	public void loginChecksAndAWrongPasswordShowTheirMessages() throws Exception {
		Config.get_2().setSession("");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, "", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(login, "13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, "2380000000", "123456");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(login, "13800000001", "1234567");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", Config.get_2().getSession());
		assertFalse(login.isFinishing());
	}

	private static SplashActivity splashWithSavedLogin(String tel, String pwd) throws Exception {
		Config.get_2().setSession("");
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("ISFIRSTIN", false).commit();
		SharePreferenceUtil.get().set("selflogin", "true");
		SharePreferenceUtil.get().set("tel", tel);
		SharePreferenceUtil.get().set("pwd", Md5.get32MD5(pwd));
		SplashActivity.setUpdateUrlImpl(null); // a fresh start: no main screen yet
		SplashActivity.setCourseImpl(null);
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	@Test
	public void splashLogsInAgainWithTheSavedCredentials() throws Exception {
		SplashActivity splash = splashWithSavedLogin("13800000003", "123456");
		waitFor(() -> !Config.get_2().getSession().isEmpty());
		assertEquals("张老师", SharePreferenceUtil.get().getString("name"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashGoesOnToTheMainScreenOnceWhenTheSavedLoginIsRefused() throws Exception {
		SplashActivity splash = splashWithSavedLogin("13800000003", "654321");
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals("", Config.get_2().getSession());
	}

	@Test
	public void guestMenuOpensSettingsAndAboutWhichCallsUs() throws Exception {
		Config.get_2().setSession("");
		UnLoginActivity guest = Robolectric.buildActivity(UnLoginActivity.class).setup().get();
		guest.findViewById(R.id.unlogin_btn_system_set).performClick();
		SystemSettingActivity settings = next(guest, SystemSettingActivity.class);
		assertFalse(settings.findViewById(R.id.btn_logout).isShown());
		assertFalse(settings.findViewById(R.id.update_pwd_layout).isShown());
		guest.findViewById(R.id.unlogin_btn_about_fft).performClick();
		AboutActivity about = next(guest, AboutActivity.class);
		about.findViewById(R.id.contact_our).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

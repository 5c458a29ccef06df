package com.quavevia.fft.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.smssdk.SMSSDK;

import com.quavevia.fft.AppTestCase;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.main.FindPasswordActivity;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.ui.main.MainActivity;
import com.quavevia.fft.ui.main.RegisterActivity;
import com.quavevia.fft.widget.Md5;

import java.util.List;

import org.cj.comm.SharePreferenceUtil;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Register and reset the password, both with an SMS code. */
public class RegisterTest extends AppTestCase {

	@Before
	public void freshSmsService() {
		SMSSDK.unregisterAllEventHandler(); // screens of earlier tests are still registered
		Config.get_2().setSession("");
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks and returns the toast it shows (after the server's reply, if any). */
	private static String click(Activity a, int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The code the SMS service wrote to the log for the person to read. */
	private static String smsCode() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		String msg = logs.get(logs.size() - 1).msg;
		return msg.substring(msg.length() - 4);
	}

	private static boolean canLogin(String tel, String pwd) throws Exception {
		return call("user_login", "user_tel='" + tel + "' user_pwd='" + Md5.get32MD5(pwd) + "'").contains("rc=\"0\"");
	}

	@Test
	public void registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_btn_register_user).performClick();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		String tel = freshTel();
		fill(reg, R.id.register_edt_phonenum, tel);
		assertEquals("发送验证码给" + tel + ",请等待接收", click(reg, R.id.register_btn_get_validate));
		fill(reg, R.id.register_edt_validate_code, smsCode());
		fill(reg, R.id.register_edt_baby_name, "小新");
		fill(reg, R.id.register_edt_input_pwd, "abc123");
		reg.findViewById(R.id.register_btn_submit).performClick();
		waitFor(reg::isFinishing);
		assertTrue(login.isFinishing());
		assertEquals("小新", SharePreferenceUtil.get().getString("name"));
		assertEquals(tel, SharePreferenceUtil.get().getString("tel"));
		assertFalse(Config.get_2().getSession().isEmpty());
		assertTrue(canLogin(tel, "abc123"));
	}

	@Test
	public void registerChecksShowTheirMessagesInTheCodesOrder() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(reg, R.id.register_edt_phonenum, "13800000001");
		assertEquals("该手机号已注册", click(reg, R.id.register_btn_get_validate));
		fill(reg, R.id.register_edt_phonenum, "1380000");
		assertEquals("手机号不正确", click(reg, R.id.register_btn_get_validate));
		((CheckBox) reg.findViewById(R.id.register_check_agreement)).setChecked(false);
		assertEquals("请先阅读并同意用户协议", click(reg, R.id.register_btn_submit));
		((CheckBox) reg.findViewById(R.id.register_check_agreement)).setChecked(true);
		fill(reg, R.id.register_edt_baby_name, "一二三四五六七八九十一");
		assertEquals("宝宝姓名不能超过10个字", click(reg, R.id.register_btn_submit));
		fill(reg, R.id.register_edt_baby_name, "");
		assertEquals("请先获取验证码", click(reg, R.id.register_btn_submit));
		String tel = freshTel();
		fill(reg, R.id.register_edt_phonenum, tel);
		click(reg, R.id.register_btn_get_validate);
		assertEquals("请输入宝宝姓名", click(reg, R.id.register_btn_submit));
		fill(reg, R.id.register_edt_baby_name, "小新");
		fill(reg, R.id.register_edt_phonenum, "2" + tel.substring(1));
		assertEquals("手机号不正确", click(reg, R.id.register_btn_submit));
		fill(reg, R.id.register_edt_phonenum, tel);
		assertEquals("请输入密码", click(reg, R.id.register_btn_submit));
		fill(reg, R.id.register_edt_input_pwd, "12345");
		assertEquals("密码长度不对，请输入至少6位", click(reg, R.id.register_btn_submit));
		fill(reg, R.id.register_edt_input_pwd, "123456");
		fill(reg, R.id.register_edt_validate_code, "0000");
		assertEquals("验证码错误", click(reg, R.id.register_btn_submit));
		assertFalse(canLogin(tel, "123456"));
	}

	@Test
	public void findPasswordSetsANewOneThatLogsInInsteadOfTheOld() throws Exception {
		String tel = freshTel();
		call("user_reg_submit", "user_tel='" + tel + "' user_pwd='" + Md5.get32MD5("123456") + "' name='Bob'");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_btn_find_password).performClick();
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		fill(find, R.id.find_password_edt_phonenum, tel);
		click(find, R.id.find_password_btn_get_validate);
		fill(find, R.id.find_password_edt_identifying_code, smsCode());
		fill(find, R.id.find_password_edt_input_psd, "888888");
		fill(find, R.id.find_password_edt_confirm_psd, "888888");
		assertEquals("密码已找回", click(find, R.id.find_password_btn_submit));
		assertTrue(find.isFinishing());
		assertTrue(canLogin(tel, "888888"));
		assertFalse(canLogin(tel, "123456"));
	}

	@Test
	public void findPasswordChecksShowTheirMessages() throws Exception {
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		String tel = freshTel();
		fill(find, R.id.find_password_edt_phonenum, tel);
		assertEquals("该手机号还没有注册", click(find, R.id.find_password_btn_get_validate));
		assertEquals("请先获取验证码", click(find, R.id.find_password_btn_submit));
		fill(find, R.id.find_password_edt_phonenum, "13800000005");
		click(find, R.id.find_password_btn_get_validate);
		fill(find, R.id.find_password_edt_phonenum, "1380000000");
		assertEquals("手机号不正确", click(find, R.id.find_password_btn_submit));
		fill(find, R.id.find_password_edt_phonenum, "13800000005");
		assertEquals("请输入密码", click(find, R.id.find_password_btn_submit));
		fill(find, R.id.find_password_edt_input_psd, "888888");
		fill(find, R.id.find_password_edt_confirm_psd, "888889");
		assertEquals("两次输入的密码不一致", click(find, R.id.find_password_btn_submit));
		fill(find, R.id.find_password_edt_input_psd, "88888");
		fill(find, R.id.find_password_edt_confirm_psd, "88888");
		assertEquals("密码长度不对，请输入至少6位", click(find, R.id.find_password_btn_submit));
		fill(find, R.id.find_password_edt_input_psd, "888888");
		fill(find, R.id.find_password_edt_confirm_psd, "888888");
		fill(find, R.id.find_password_edt_identifying_code, "0000");
		assertEquals("验证码错误", click(find, R.id.find_password_btn_submit));
		assertTrue(canLogin("13800000005", "123456"));
	}
}

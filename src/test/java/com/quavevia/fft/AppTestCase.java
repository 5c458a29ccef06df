package com.quavevia.fft;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.ui.main.MainActivity;

import java.util.concurrent.Callable;

import org.cj.http.Const;
import org.cj.http.HttpUtils;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Server;

/** Starts the backend replacement once and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static Server server;

	@Before
	public void pointAppAtServer() {
		if (server == null) {
			server = Server.start(0);
		}
		Const.BASE_URL = server.baseUrl();
	}

	/** Runs the main looper until the condition holds: replies come from worker threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The texts a person sees on the screen, one line. */
	protected static String screen(Activity activity) {
		return activity.getClass().getSimpleName() + ":" + screen(activity.getWindow().getDecorView());
	}

	protected static String screen(View root) {
		StringBuilder sb = new StringBuilder();
		texts(root, sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Logs in on the login screen, opened over the main screen as in the app; returns the main screen. */
	protected static MainActivity login(String tel, String pwd) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phonenum_edt)).setText(tel);
		((EditText) login.findViewById(R.id.login_password_edt)).setText(pwd);
		login.findViewById(R.id.login_btn_click).performClick();
		waitFor(login::isFinishing);
		return main;
	}

	/** Posts {@code <req attrs/>} straight to the backend replacement; returns its reply. */
	protected static String call(String action, String attrs) throws Exception {
		return new String(new HttpUtils(server.baseUrl() + "?a=" + action, null, ("<req " + attrs + "/>")
				.getBytes("UTF-8"), null, RuntimeEnvironment.getApplication()).post(), "UTF-8");
	}

	/** A phone number no one has registered yet. */
	protected static String freshTel() {
		return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
	}

	/** Posts one of the app's requests to the server and returns the reply. */
	protected static String post(org.cj.http.protocol.XmlRequest req) throws Exception {
		return new String(new org.cj.http.HttpUtils(req.getRequestUrl(), null, req.getRequestXMLData(), null,
				org.robolectric.RuntimeEnvironment.getApplication()).post(), "UTF-8");
	}

	/** A new user (password 123456) of school 1, or of no school when school is "-1"; returns the phone. */
	protected static String newUser(String name, String school) throws Exception {
		String tel = "139" + (10000000 + (int) (Math.random() * 89999999));
		post(new com.quavevia.fft.http.protocol.request.RegisterReq(name, tel,
				com.quavevia.fft.widget.Md5.get32MD5("123456"), "1", "1", "", "1"));
		login(tel);
		post(new com.quavevia.fft.http.protocol.request.UpdateUserInfoReq(
				com.quavevia.fft.config.Config.get_2().getSession(), "", "", school, "", "1", "1", ""));
		return tel;
	}

	/** Logs in as LoginActivity does: the session, the preferences the screens read, the chat login. */
	protected static void login(String tel) throws Exception {
		com.quavevia.fft.http.protocol.response.LoginResp resp = new com.quavevia.fft.http.protocol.response.LoginResp();
		resp.parseResponseData(post(new com.quavevia.fft.http.protocol.request.LoginReq("1", "", tel,
				com.quavevia.fft.widget.Md5.get32MD5("123456"), "1", "", "1")));
		com.quavevia.fft.bean.User u = resp.getUser();
		org.cj.comm.SharePreferenceUtil p = org.cj.comm.SharePreferenceUtil.get();
		String[] kv = { "name", u.getName(), "tel", tel, "userid", u.getUserid(), "school_id", u.getSchool_id(),
				"img_url", u.getImg(), "user_type", u.getUser_type(), "em_username", u.getEmusername(),
				"em_password", u.getEmpwd(), "school_emid", resp.getSchool_emid(), "selflogin", "true" };
		for (int i = 0; i < kv.length; i += 2) {
			p.set(kv[i], kv[i + 1]);
		}
		com.quavevia.fft.config.Config.get_2().setSession(u.getSid());
		com.easemob.chat.EMChatManager.getInstance().login(u.getEmusername().toLowerCase(), u.getEmpwd(),
				new com.easemob.EMCallBack() {
					public void onSuccess() {
					}

					public void onError(int code, String msg) {
					}

					public void onProgress(int progress, String status) {
					}
				});
	}
}

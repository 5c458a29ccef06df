package com.quavevia.fft;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavevia.fft.bean.User;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.RegisterReq;
import com.quavevia.fft.http.protocol.request.UpdateUserInfoReq;
import com.quavevia.fft.http.protocol.response.LoginResp;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.ui.main.MainActivity;

import java.util.concurrent.Callable;

import org.cj.comm.SharePreferenceUtil;
import org.cj.http.Const;
import org.cj.http.HttpUtils;
import org.cj.http.protocol.XmlRequest;
import org.junit.After;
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

	/** Replies reach the test that asked for them; the session (a static Config) is not left behind. */
	@After
	public void endSession() throws Exception {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("http-post")));
		shadowOf(Looper.getMainLooper()).idle();
		Config.get().setSession("");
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

	/** Posts one of the app's requests to the server and returns the reply. */
	protected static String post(XmlRequest req) throws Exception {
		return new String(new HttpUtils(req.getRequestUrl(), null, req.getRequestXMLData(), null,
				RuntimeEnvironment.getApplication()).post(), "UTF-8");
	}

	/** Posts a request body, e.g. {@code <req sid='..'/>}, straight to the backend as action a; returns its reply. */
	protected static String postXml(String action, String xml) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "?a=" + action)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(xml.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	private static long lastTel;

	/** A phone number no one has registered yet (never the same twice in a run). */
	protected static synchronized String freshTel() {
		lastTel = Math.max(lastTel + 1, System.nanoTime() / 1000);
		return String.format("139%08d", lastTel % 100000000);
	}

	/** A new user (password 123456) of school 1, or of no school when school is "-1", logged in; returns the phone. */
	protected static String newUser(String name, String school) throws Exception {
		String tel = freshTel();
		post(new RegisterReq(name, tel, Md5.get32MD5("123456"), "1", "1", "", "1"));
		loginAs(tel);
		post(new UpdateUserInfoReq(Config.get().getSession(), "", "", school, "", "1", "1", ""));
		return tel;
	}

	/**
	 * Logs in straight at the backend as LoginActivity does (the session, the prefs the screens read, the chat login),
	 * registering the tel first if it is new (password 123456, name 作品测试); returns the session.
	 */
	protected static String loginAs(String tel) throws Exception {
		String account = "user_tel='" + tel + "' user_pwd='" + Md5.get32MD5("123456") + "'";
		postXml("user_reg_submit", "<req " + account + " name='5L2c5ZOB5rWL6K+V'/>"); // refused for a known tel
		LoginResp r = new LoginResp();
		r.parseResponseData(postXml("user_login", "<req " + account + "/>"));
		User u = r.getUser();
		String b = u.getBirthday();
		String[] kv = { "name", u.getName(), "tel", tel, "sex", u.getSex(), "sex_name",
				u.getSex().equals("1") ? "男" : u.getSex().equals("2") ? "女" : "未选择", "userid", u.getUserid(), "school_id",
				u.getSchool_id(), "school_name", u.getSchool_Name(), "school_area", u.getSchool_area(), "img_url",
				u.getImg(), "user_type", u.getUser_type(), "em_username", u.getEmusername(), "em_password", u.getEmpwd(),
				"school_emid", r.getSchool_emid(), "selflogin", "true", "birthday",
				b.isEmpty() ? "未选择" : b.substring(0, 4) + "-" + b.substring(4, 6) + "-" + b.substring(6) };
		for (int i = 0; i < kv.length; i += 2) {
			SharePreferenceUtil.get().set(kv[i], kv[i + 1]);
		}
		Config.get().setSession(u.getSid());
		com.easemob.chat.EMChatManager.getInstance().login(u.getEmusername().toLowerCase(), u.getEmpwd(),
				new com.easemob.EMCallBack() {
					public void onSuccess() {
					}

					public void onError(int code, String msg) {
					}

					public void onProgress(int progress, String status) {
					}
				});
		return u.getSid();
	}

	/** A small picture file, as a gallery or camera leaves one. */
	protected static java.io.File png() throws Exception {
		java.io.File f = java.io.File.createTempFile("photo", ".png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}

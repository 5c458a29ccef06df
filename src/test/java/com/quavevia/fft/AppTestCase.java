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
import com.quavevia.fft.http.protocol.response.LoginResp;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.ui.main.MainActivity;

import java.util.concurrent.Callable;

import org.cj.comm.SharePreferenceUtil;
import org.cj.http.Const;
import org.cj.http.HttpUtils;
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

	// ---- accounts (personal centre)

	/** Replies reach the test that asked for them; the session (a static Config) is not left behind. */
	@After
	public void endSession() throws Exception {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("http-post")));
		shadowOf(Looper.getMainLooper()).idle();
		Config.get().setSession("");
	}

	/** POSTs <req k="v" ../> as action a straight to the backend; returns the reply. */
	protected static String post(String a, String... kv) throws Exception {
		StringBuilder sb = new StringBuilder("<req");
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(' ').append(kv[i]).append("=\"").append(kv[i + 1]).append('"');
		}
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "?a=" + a)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(sb.append("/>").toString().getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Registers a parent with a new phone number (password 123456); returns the number. */
	protected static String newUser() throws Exception {
		String tel = "17" + (System.nanoTime() / 1000 % 1000000000L);
		post("user_reg_submit", "user_tel", tel, "user_pwd", Md5.get32MD5("123456"), "name",
				java.util.Base64.getEncoder().encodeToString("新用户".getBytes("UTF-8")));
		return tel;
	}

	/** Logs in as LoginActivity does: the session, the prefs the screens read, the chat login. */
	protected static String login(String tel) throws Exception {
		LoginResp r = new LoginResp();
		r.parseResponseData(post("user_login", "user_tel", tel, "user_pwd", Md5.get32MD5("123456")));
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
		Config.get_2().setSession(u.getSid());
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

	// ---- course

	/** Posts a request body to the backend and returns its reply. */
	protected static String postXml(String action, String xml) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "?a=" + action)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(xml.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Logs in (registering the tel first if it is new, password 123456) and sets the session and prefs as LoginActivity does. */
	protected static String loginAs(String tel) throws Exception {
		String pwd = "e10adc3949ba59abbe56e057f20f883e";
		postXml("user_reg_submit", "<req user_tel=\"" + tel + "\" user_pwd=\"" + pwd + "\" name=\"5L2c5ZOB5rWL6K+V\"/>"); // 作品测试
		com.quavevia.fft.http.protocol.response.LoginResp r = new com.quavevia.fft.http.protocol.response.LoginResp();
		r.parseResponseData(postXml("user_login", "<req user_tel=\"" + tel + "\" user_pwd=\"" + pwd + "\"/>"));
		com.quavevia.fft.config.Config.get().setSession(r.getUser().getSid());
		org.cj.comm.SharePreferenceUtil p = org.cj.comm.SharePreferenceUtil.get();
		p.set("userid", r.getUser().getUserid());
		p.set("school_id", r.getUser().getSchool_id());
		p.set("img_url", r.getUser().getImg());
		p.set("name", r.getUser().getName());
		return r.getUser().getUserid();
	}
}

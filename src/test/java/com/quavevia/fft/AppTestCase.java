package com.quavevia.fft;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.cj.http.Const;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	// ---- home/works helpers

	/** Lets the replies of requests still on their way land in the test that sent them, not in the next one. */
	@org.junit.After
	public void letRepliesLand() throws Exception {
		for (int i = 0; i < 4; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Posts a raw request XML to the backend, as the app's requests do; returns the reply. */
	protected static String postXml(String action, String xml) throws Exception {
		return new String(new org.cj.http.HttpUtils(Const.BASE_URL + "?a=" + action, null, xml.getBytes("UTF-8"), null,
				null).post(), "UTF-8");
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

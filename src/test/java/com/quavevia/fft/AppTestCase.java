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

	/** Logs in as LoginActivity's reply does (session, userid and school_id prefs); a new tel is registered first. */
	protected static void login(String tel) throws Exception {
		String pwd = com.quavevia.fft.widget.Md5.get32MD5("123456");
		post("user_reg_submit", "<req><student user_tel='" + tel + "' user_pwd='" + pwd + "' name=''/></req>");
		String r = post("user_login", "<req user_tel='" + tel + "' user_pwd='" + pwd + "'/>");
		com.quavevia.fft.config.Config.get_2().setSession(r.replaceAll(".* sid=\"(\\w*)\".*", "$1"));
		org.cj.comm.SharePreferenceUtil.get().set("userid", r.replaceAll(".* userid=\"(\\w*)\".*", "$1"));
		org.cj.comm.SharePreferenceUtil.get().set("school_id", r.replaceAll(".* school_id=\"(-?\\w*)\".*", "$1"));
	}

	/** Posts a request body to the backend and returns its reply. */
	protected static String post(String action, String xml) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "?a=" + action)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(xml.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}
}

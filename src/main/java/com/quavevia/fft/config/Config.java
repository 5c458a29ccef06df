/*
 * Keeps app-wide state in one eagerly created instance: the session string, the client version and
 * device description, the portrait screen size and density, and a random source. Init must run
 * with a Context before the screen and version getters return real values; until then they are 0
 * and "". The session feeds getCheckNum1, so a request checksum built before login uses "".
 * ClearState resets the session and the stored profile keys, logs out of chat and opens the login
 * screen.
 */
package com.quavevia.fft.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.easemob.chat.EMChatManager;
import com.quavevia.fft.ui.homepage.fragment.HomeFragment;
import com.quavevia.fft.ui.main.LoginActivity;
import com.quavevia.fft.widget.Md5;

import java.io.IOException;
import java.util.Random;

import org.cj.comm.SharePreferenceUtil;

/**
 * 全局配置: 会话, 客户端信息, 屏幕尺寸; 唯一实例, 由Application初始化
 */
public class Config {

	/** 客户端来源: Android */
	private static final int C_S = 1;

	/**
	 * Created when the class loads, so get() needs no locking and every caller shares the same
	 * fields.
	 */
	private static final Config instance = new Config();

	/**
	 * One shared generator backs getRandom, which the request classes append to their URLs as a
	 * nocache value.
	 */
	private final Random random = new Random();

	/**
	 * Starts as "" and is kept non-null by setSession, so string concatenation in getCheckNum1
	 * never inserts "null".
	 */
	private String session = "";
	private String ua = "";
	private String c_v = "";
	private int SCREEN_WIDTH;
	private int SCREEN_HIGHT;
	private float DENSITY;

	private Config() {
	}

	public static Config get() {
		return instance;
	}

	public void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 竖屏的宽和高
		SCREEN_WIDTH = Math.min(dm.widthPixels, dm.heightPixels);
		SCREEN_HIGHT = Math.max(dm.widthPixels, dm.heightPixels);
		DENSITY = dm.density;
		try {
			// On NameNotFoundException the version falls back to "", so getC_V never returns null
			// after init.
			c_v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			c_v = "";
		}
		// Built from the OS release and device model, for example "Android 10; Pixel 4".
		ua = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
	}

	public String getSession() {
		return session;
	}

	/**
	 * null 存为 ""
	 */
	public void setSession(String session) {
		this.session = session == null ? "" : session;
	}

	public int getC_S() {
		return C_S;
	}

	public String getUA() {
		return ua;
	}

	public String getC_V() {
		return c_v;
	}

	/**
	 * The remainder lies between -999999999 and 999999999, and abs folds it to 0..999999999.
	 * Taking the remainder first keeps abs away from Long.MIN_VALUE.
	 */
	public long getRandom() {
		return Math.abs(random.nextLong() % 1000000000L);
	}

	public int getSCREEN_WIDTH() {
		return SCREEN_WIDTH;
	}

	public int getSCREEN_HIGHT() {
		return SCREEN_HIGHT;
	}

	public float getDENSITY() {
		return DENSITY;
	}

	/**
	 * Joins the session, the client code, a fixed literal, the id and r_key in that order before
	 * hashing, for example session "abc", id "7" and r_key 42 give "abc" + 1 + literal + "7" + 42.
	 * The server must join them the same way to match.
	 */
	public String getCheckNum1(String id, long r_key) {
		return Md5.get32MD5(session + C_S + "CHECKSUM_SALT" + id + r_key);
	}

	/**
	 * 退出登录(同设置页的注销), 然后打开登录页
	 */
	public static void clearState(Context context) {
		// The session is cleared first, so a checksum computed during the rest of logout already
		// uses "".
		instance.setSession("");
		try {
			for (String key : new String[] { "id", "name", "sex", "sex_name", "school_id", "school_name",
					"school_area", "img_url", "pwd", "birthday", "user_type", "class_id", "class_name" }) {
				// Each stored profile key is overwritten with "" rather than removed, so readers
				// get an empty value instead of a missing one.
				SharePreferenceUtil.get().set(key, "");
			}
			// Set after the profile keys; if an IOException interrupts the loop, this step is
			// skipped along with the rest.
			SharePreferenceUtil.get().set("selflogin", "false");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Flags the home screen to reload user data the next time it checks.
		HomeFragment.isChangeInfo = true;
		EMChatManager.getInstance().logout();
		Intent intent = new Intent(context, LoginActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context such as an Application or Service; an Activity can start it in its own task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}

// Stand-in for the SMS verification service (an outside service). No SMS is sent: asking for a
// code makes a random 4-digit code, keeps it per phone number and writes it to the log (tag
// "SMSSDK"); submitting a code checks it against the kept one. Results go to the registered
// handlers at once, on the calling thread.
package cn.smssdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {

	private static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	private static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;

	public static final int RESULT_COMPLETE = 1;
	public static final int RESULT_ERROR = 0;

	private static final String TAG = "SMSSDK";
	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	/** 短信验证码 */
	public static void getVerificationCode(String country, String phone) {
		sendCode(EVENT_GET_VERIFICATION_CODE, country, phone, "sms");
	}

	/** 语音验证码 (注意参数顺序: 手机号在前) */
	public static void getVoiceVerifyCode(String phone, String country) {
		sendCode(EVENT_GET_VOICE_VERIFICATION_CODE, country, phone, "voice");
	}

	/** 校验验证码 */
	public static void submitVerificationCode(String country, String phone, String code) {
		String kept;
		synchronized (SMSSDK.class) {
			kept = codes.get(phone);
		}
		if (kept != null && kept.equals(code)) {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("verification code error"));
		}
	}

	private static void sendCode(int event, String country, String phone, String way) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		synchronized (SMSSDK.class) {
			codes.put(phone, code);
		}
		Log.i(TAG, "verification code (" + way + ") for +" + country + " " + phone + ": " + code);
		afterEvent(event, RESULT_COMPLETE, phone);
	}

	private static void afterEvent(int event, int result, Object data) {
		List<EventHandler> copy;
		synchronized (SMSSDK.class) {
			copy = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler handler : copy) {
			handler.afterEvent(event, result, data);
		}
	}
}

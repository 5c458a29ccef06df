package com.quavevia.fft.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavevia.fft.ui.message.db.DBManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通知服务推来的系统消息 (广播 ACTION, extras title, desc, type, param, time) 存为未读,
 * 系统消息界面和消息标签从本地读它。type: url, useractivity, arscan 等, 见 SystemMessageActivity。
 */
public class SystemMsgReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.quavevia.fft.SYSTEM_MSG";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 时间按文字排序, 统一用 yyyy-MM-dd HH:mm:ss; 没带时间的用收到的时间
		String time = intent.getStringExtra("time");
		if (time == null || time.equals("")) {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		}
		DBManager.getInstance(context).saveSystemMsg(extra(intent, "title"), extra(intent, "desc"),
				extra(intent, "type"), extra(intent, "param"), time, 0);
	}

	private static String extra(Intent intent, String name) {
		String value = intent.getStringExtra(name);
		return value == null ? "" : value;
	}
}

/*
 * Small helpers for the chat code: a network check that delegates to NetUtils, and a message
 * digest that returns the text of a text message or "" for any other message type.
 */
package com.quavevia.fft.hx;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.quavevia.fft.widget.NetUtils;

public class CommonUtils {

	public static boolean isNetWorkConnected(Context context) {
		return NetUtils.isNetworkConnected(context);
	}

	/**
	 * 消息摘要: 文字消息为其文字, 其它类型为空
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		// The body is cast to TextMessageBody only after the type is checked as TXT.
		if (message.getType() == EMMessage.Type.TXT) {
			return ((TextMessageBody) message.getBody()).getMessage();
		}
		return "";
	}
}

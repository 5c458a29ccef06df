/*
 * Request for the user's carrot page address: it passes the session parameters to HomeActivityReq
 * unchanged and only replaces the URL action with get_my_carrot.
 */
package com.quavevia.fft.http.protocol.request;

import com.quavevia.fft.config.Config;

/**
 * 我的胡萝卜页面地址; 只带会话参数, 同 HomeActivityReq
 */
public class MyCarrotReq extends HomeActivityReq {

	public MyCarrotReq(String sid, String c_s, String r_key, String checksum) {
		super(sid, c_s, r_key, checksum);
	}

	@Override
	protected String getSubUrl() {
		return "?a=get_my_carrot&nocache=" + Config.get().getRandom();
	}
}

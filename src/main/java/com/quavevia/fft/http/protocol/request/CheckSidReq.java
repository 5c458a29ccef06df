/*
 * Asks the server whether the current session is still valid. It reuses the HomeActivityReq
 * constructor and request body unchanged and overrides only the sub-URL, so the XML it sends is
 * exactly the parent's.
 */
package com.quavevia.fft.http.protocol.request;

import com.quavevia.fft.config.Config;

/**
 * 检查会话是否有效; 只带会话参数, 同 HomeActivityReq
 */
public class CheckSidReq extends HomeActivityReq {

	public CheckSidReq(String sid, String c_s, String r_key, String checksum) {
		super(sid, c_s, r_key, checksum);
	}

	@Override
	protected String getSubUrl() {
		return "?a=check_sid&nocache=" + Config.get().getRandom();
	}
}

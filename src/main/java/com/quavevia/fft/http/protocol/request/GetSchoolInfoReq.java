/*
 * Request for the school info page: it passes its four session parameters to HomeActivityReq
 * unchanged and only replaces the URL action with principal_school_info.
 */
package com.quavevia.fft.http.protocol.request;

import com.quavevia.fft.config.Config;

/**
 * 我的校园信息; 只带会话参数, 同 HomeActivityReq
 */
public class GetSchoolInfoReq extends HomeActivityReq {

	public GetSchoolInfoReq(String sid, String c_s, String r_key, String checksum) {
		super(sid, c_s, r_key, checksum);
	}

	@Override
	protected String getSubUrl() {
		return "?a=principal_school_info&nocache=" + Config.get().getRandom();
	}
}

/*
 * Principal's request for all teachers of the school: it passes the session parameters to
 * HomeActivityReq unchanged and only replaces the action with principal_teacher_list.
 */
package com.quavevia.fft.http.protocol.request;

import com.quavevia.fft.config.Config;

/**
 * 园长: 本园所有老师; 只带会话参数, 同 HomeActivityReq
 */
public class LoadClassTeacherReq extends HomeActivityReq {

	public LoadClassTeacherReq(String sid, String c_s, String r_key, String checksum) {
		super(sid, c_s, r_key, checksum);
	}

	@Override
	protected String getSubUrl() {
		return "?a=principal_teacher_list&nocache=" + Config.get().getRandom();
	}
}

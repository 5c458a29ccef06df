/*
 * Request for unread comments and flowers on works: it passes its four session parameters to
 * HomeActivityReq unchanged and only replaces the action with user_unread_list.
 */
package com.quavevia.fft.http.protocol.request;

import com.quavevia.fft.config.Config;

/**
 * 作品上没读过的新评论和花 (读过后服务器清掉); 只带会话参数, 同 HomeActivityReq
 */
public class GetUnreadReq extends HomeActivityReq {

	public GetUnreadReq(String sid, String c_s, String r_key, String checksum) {
		super(sid, c_s, r_key, checksum);
	}

	@Override
	protected String getSubUrl() {
		return "?a=user_unread_list&nocache=" + Config.get().getRandom();
	}
}

/*
 * Dissolves a chat group. It takes the same five values as LoadClassMemberReq in the same order
 * and hands them straight to it, so the XML body is the parent's, and only the sub-URL action
 * differs.
 */
package com.quavevia.fft.http.protocol.request;

import com.quavevia.fft.config.Config;

/**
 * 解散班级(删除群groupid); 参数同 LoadClassMemberReq
 */
public class DeleteGroupReq extends LoadClassMemberReq {

	public DeleteGroupReq(String sid, String c_s, String r_key, String groupid, String checksum) {
		super(sid, c_s, r_key, groupid, checksum);
	}

	@Override
	protected String getSubUrl() {
		return "?a=delete_chatgroup&nocache=" + Config.get().getRandom();
	}
}

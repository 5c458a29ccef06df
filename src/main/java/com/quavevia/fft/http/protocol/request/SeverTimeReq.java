/*
 * Requests the server time; only getSubUrl is overridden, so the body comes from XmlRequest.
 */
package com.quavevia.fft.http.protocol.request;

import com.quavevia.fft.config.Config;

import org.cj.http.protocol.XmlRequest;

/**
 * 获取服务器时间
 */
public class SeverTimeReq extends XmlRequest {

	@Override
	protected String getSubUrl() {
		return "?a=getservertime&nocache=" + Config.get().getRandom();
	}

}

/*
 * Reads the rc code and the server_time attribute from the root element; a missing attribute gives
 * "" because DOM getAttribute returns an empty string for it.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

/**
 * 服务器时间: &lt;resp rc="0" server_time="yyyyMMddHHmmss"/&gt;
 */
public class GetSeverTimeResp extends XmlParse {
	private String rc = "";
	private String server_time = "";

	public String getRc() {
		return rc;
	}

	public String getServer_time() {
		return server_time;
	}

	@Override
	public void parseResponseXML(Element root) {
		rc = root.getAttribute("rc");
		server_time = root.getAttribute("server_time");
	}
}

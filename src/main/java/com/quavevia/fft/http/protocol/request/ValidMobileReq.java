/*
 * Builds the request that checks whether a phone number is registered. getRequestXML writes one
 * empty req element with c_s, user_tel, r_key and checksum attributes taken from the constructor,
 * and getSubUrl names the user_validmobile action with a Config random value as nocache.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

/**
 * 验证手机号是否已注册
 */
public class ValidMobileReq extends XmlRequest {

	private String c_s;
	private String user_tel;
	private String r_key;
	private String checksum;

	public ValidMobileReq(String c_s, String user_tel, String r_key, String checksum) {
		super();
		this.c_s = c_s;
		this.user_tel = user_tel;
		this.r_key = r_key;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			xml.setOutput(writer);
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "req");
			xml.attribute(null, "c_s", c_s);
			xml.attribute(null, "user_tel", user_tel);
			xml.attribute(null, "r_key", r_key);
			xml.attribute(null, "checksum", checksum);
			xml.endTag(null, "req");
			xml.endDocument();
		} catch (IOException e) {
			// Only IOException is caught here, and it is logged with an empty tag; the partly
			// written text is still returned.
			Log.i("", e.getMessage());
		}
		return writer.toString();
	}

	@Override
	protected String getSubUrl() {
		return "?a=user_validmobile&nocache=" + Config.get().getRandom();
	}
}

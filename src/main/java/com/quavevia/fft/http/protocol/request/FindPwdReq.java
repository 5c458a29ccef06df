/*
 * Builds the request that sets a new password for a phone number. It carries no sid, so it works
 * without a session, and the password is written as given with no hashing here. The values become
 * attributes of one empty req element, and getSubUrl adds a fresh random nocache value.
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
 * 找回密码(短信验证通过后重设)
 */
public class FindPwdReq extends XmlRequest {

	private String user_tel;
	/**
	 * Stored and sent exactly as the caller passes it; any hashing must happen before
	 * construction.
	 */
	private String user_pwd;
	private String c_s;
	private String r_key;
	private String checksum;

	public FindPwdReq(String user_tel, String user_pwd, String c_s, String r_key, String checksum) {
		super();
		this.user_tel = user_tel;
		this.user_pwd = user_pwd;
		this.c_s = c_s;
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
			// The phone number is the only field that identifies the account in this request.
			xml.attribute(null, "user_tel", user_tel);
			xml.attribute(null, "user_pwd", user_pwd);
			xml.attribute(null, "c_s", c_s);
			xml.attribute(null, "r_key", r_key);
			xml.attribute(null, "checksum", checksum);
			xml.endTag(null, "req");
			xml.endDocument();
		} catch (IOException e) {
			Log.i("", e.getMessage());
		}
		return writer.toString();
	}

	@Override
	protected String getSubUrl() {
		// A new random nocache value is drawn on every call.
		return "?a=user_findpwd&nocache=" + Config.get().getRandom();
	}
}

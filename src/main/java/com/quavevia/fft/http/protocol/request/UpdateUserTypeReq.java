/*
 * Builds the request that asks for the user's type and avatar. getRequestXML serializes one empty
 * req element whose c_s, sid, r_key and checksum attributes all come from the constructor, unlike
 * requests that read sid from Config. getSubUrl names the user_get_type action with a Config
 * random value as nocache.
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
 * 获取用户身份和头像
 */
public class UpdateUserTypeReq extends XmlRequest {

	private String c_s;
	private String sid;
	private String r_key;
	private String checksum;

	public UpdateUserTypeReq(String c_s, String sid, String r_key, String checksum) {
		super();
		this.c_s = c_s;
		this.sid = sid;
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
			xml.attribute(null, "sid", sid);
			xml.attribute(null, "r_key", r_key);
			xml.attribute(null, "checksum", checksum);
			xml.endTag(null, "req");
			xml.endDocument();
		} catch (IOException e) {
			// Only IOException is caught, so an IllegalArgumentException or IllegalStateException
			// from the serializer propagates to the caller.
			Log.i("", e.getMessage());
		}
		return writer.toString();
	}

	@Override
	protected String getSubUrl() {
		return "?a=user_get_type&nocache=" + Config.get().getRandom();
	}
}

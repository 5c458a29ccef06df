/*
 * Builds the request for the main activity list. Four stored values become attributes of one empty
 * req element, and getSubUrl names the action with a nocache value read from Config on each call.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class HomeActivityReq extends XmlRequest {
	private String c_s;
	private String r_key;
	private String checksum;
	private String sid;

	public HomeActivityReq(String sid, String c_s, String r_key,
			String checksum) {
		this.sid = sid;
		this.c_s = c_s;
		this.r_key = r_key;
		this.checksum = checksum;
	}
 
	@Override
	public String getRequestXML() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// With a StringWriter as output, the encoding name only appears in the declaration; no
			// bytes are encoded here.
			serializer.startDocument("UTF-8", true);

			serializer.startTag(null, "req");
			serializer.attribute(null, "sid", sid);
			serializer.attribute(null, "c_s", c_s);
			serializer.attribute(null, "r_key", r_key);
			serializer.attribute(null, "checksum", checksum);
			serializer.endTag(null, "req");

			serializer.endDocument();
			 

		} catch (IOException e) {
			// Only IOException is caught, so IllegalArgumentException and IllegalStateException
			// from the serializer reach the caller.
			Log.i("", e.getMessage());
		}
		return writer.toString();
	}

	@Override
	protected String getSubUrl() {
		return "?a=main_activity_list&nocache=" + Config.get().getRandom();
	}
}

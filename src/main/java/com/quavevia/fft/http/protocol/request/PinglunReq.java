/*
 * Builds the request that submits a comment on one homework item. Five stored ids become
 * attributes of req, and the comment text goes in a nested comment element as CDATA after passing
 * through the inherited encodeToString. getSubUrl selects homework_submitcomment.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class PinglunReq extends XmlRequest {

	String sid;
	String hw_id;
	String c_s;
	String r_key;
	String checksum;
	String text;

	public PinglunReq(String sid, String hw_id, String c_s, String r_key,
			String checksum, String text) {
		super();
		this.sid = sid;
		this.hw_id = hw_id;
		this.c_s = c_s;
		this.r_key = r_key;
		this.checksum = checksum;
		this.text = text;
	} 

	@Override
	public String getRequestXML() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", null);

			serializer.startTag(null, "req");

			serializer.attribute(null, "sid", sid);
			serializer.attribute(null, "hw_id", hw_id);
			serializer.attribute(null, "c_s", c_s);
			serializer.attribute(null, "r_key", r_key);
			// All req attributes must be written before startTag of comment; an attribute added
			// after the child starts makes the serializer throw IllegalStateException.
			serializer.attribute(null, "checksum", checksum);
			serializer.startTag(null, "comment");
			// CDATA keeps the encoded text as written, without entity escaping.
			serializer.cdsect( encodeToString(text));
			serializer.endTag(null, "comment");
			serializer.endTag(null, "req");
			serializer.endDocument();
			Log.i("gxh", writer.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

	@Override
	protected String getSubUrl() {
		return "?a=homework_submitcomment&nocache="
				+ Config.get().getRandom();
	}
}

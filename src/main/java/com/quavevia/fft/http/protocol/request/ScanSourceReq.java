/*
 * Builds a lookup of teaching material by code. Five constructor strings become attributes of one
 * empty req element, and getSubUrl returns a fixed query string. Config is not imported, so no
 * nocache value is added and every instance uses the same sub-URL.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class ScanSourceReq extends XmlRequest {
	String sid;
	String code;
	String c_s;
	String r_key;
	String checksum; 

	public ScanSourceReq(String sid, String code, String c_s, String r_key,
			String checksum) {
		super();
		this.sid = sid;
		this.code = code;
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
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "req");

			serializer.attribute(null, "sid", sid);
			// The scanned code is written as given, with no encodeToString step.
			serializer.attribute(null, "code", code);
			serializer.attribute(null, "c_s", c_s);
			serializer.attribute(null, "r_key", r_key);
			serializer.attribute(null, "checksum", checksum);
			serializer.endTag(null, "req");
			serializer.endDocument();
			// Logs the full document under the tag wl once endDocument has run.
			Log.i("wl", writer.toString());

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
		// Unlike the sibling requests, this string has no nocache parameter, so repeated calls
		// return identical text.
		return "?a=teaching_materials_get_by_code";
	}

	
}

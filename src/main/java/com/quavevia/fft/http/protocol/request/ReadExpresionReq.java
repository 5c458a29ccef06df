/*
 * Builds the request for a course's word list. Five stored values become attributes of one empty
 * req element, and getSubUrl selects course_list_word. Only IOException is caught, so other
 * serializer failures reach the caller.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class ReadExpresionReq extends XmlRequest {
	
	private String c_s;
	private String r_key;
	private String checksum;
	private String sid;
	private String course_id; 
	
	/**
	 * The second argument is course_id, not c_s, unlike the usual order in sibling requests, so
	 * callers must pass values in this order.
	 */
	public ReadExpresionReq(String sid, String course_id,String c_s, String r_key,
			String checksum) {
		this.sid = sid;
		this.c_s = c_s;
		this.r_key = r_key;
		this.checksum = checksum; 
		this.course_id=course_id; 
	}
	
	@Override
	public String getRequestXML() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag(null, "req");
			// The attribute order here is c_s, sid, course_id, r_key, checksum, which differs from
			// the constructor order.
			serializer.attribute(null, "c_s", c_s);  
			serializer.attribute(null, "sid", sid);
			serializer.attribute(null, "course_id", course_id);
			serializer.attribute(null, "r_key", r_key);
			serializer.attribute(null, "checksum", checksum);
			serializer.endTag(null, "req");

			serializer.endDocument();

		} catch (IOException e) {
			Log.i("", e.getMessage());
		}
		return writer.toString();
	}

	@Override
	protected String getSubUrl() {
		return "?a=course_list_word&nocache=" + Config.get().getRandom();
	}
 
}

/*
 * Builds the request for the course category list, sending only the session, client code, r_key
 * and checksum. GetRequestXML writes them as attributes of one empty req element, with c_s first.
 * GetSubUrl adds a fresh random nocache value on each call.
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
 * 课程分类列表 (标题菜单)
 */
public class AllCourseGroupReq extends XmlRequest {

	private String sid;
	private String c_s;
	private String r_key;
	private String checksum;

	public AllCourseGroupReq(String sid, String c_s, String r_key, String checksum) {
		super();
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
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "req");
			// Attribute order here is c_s then sid, the reverse of the other requests; the server
			// reads attributes by name, so order changes only the text.
			serializer.attribute(null, "c_s", c_s);
			serializer.attribute(null, "sid", sid);
			serializer.attribute(null, "r_key", r_key);
			serializer.attribute(null, "checksum", checksum);
			serializer.endTag(null, "req");
			serializer.endDocument();
		} catch (IOException e) {
			Log.i("", e.getMessage());
		}
		// After a caught IOException this returns whatever the writer holds at that point.
		return writer.toString();
	}

	@Override
	protected String getSubUrl() {
		return "?a=course_group_list&nocache=" + Config.get().getRandom();
	}

}

/*
 * Builds the course-list request. The constructor stores the session, a course group and the c_s,
 * r_key, checksum values. getRequestXML serializes them as attributes of one req element, and
 * getSubUrl selects the course_list action with a nocache value from Config.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class GetCourseListReq extends XmlRequest {

	private String sid;
	private String course_group;
	private String c_s;
	private String r_key;
	private String checksum;

	public GetCourseListReq(String sid, String course_group, String c_s, String r_key, String checksum) {
		super();
		this.sid = sid;
		this.course_group = course_group;
		this.c_s = c_s;
		this.r_key = r_key;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		XmlSerializer serializer = Xml.newSerializer();//生成xml用的序列化器
		StringWriter writer = new StringWriter();

		// Only IOException is caught, so IllegalArgumentException or IllegalStateException from
		// the serializer propagates to the caller.
		try {
			serializer.setOutput(writer);
			// true makes the declaration carry standalone='yes'.
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "req");
			serializer.attribute(null, "c_s", c_s);
			serializer.attribute(null, "sid", sid);
			serializer.attribute(null, "course_group", course_group);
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
		return "?a=course_list&nocache=" + Config.get().getRandom();
	}

}

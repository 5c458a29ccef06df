/*
 * Builds the request that sets or clears the teacher flag for users of a chat group. The
 * constructor stores seven caller-supplied strings, getRequestXML copies them unchanged into
 * attributes of a single req element, and getSubUrl names the principal_set_chatgroup_teacher
 * action. Nothing is derived here, so r_key and checksum must already fit the other values.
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
 * 设置或取消班主任(设置或取消群组管理员)
 */
public class SetOrCancelClassTeacherReq extends XmlRequest {
	String sid;
	String c_s;
	String groupid;
	String usersgroup;
	String isteacher;
	String r_key;
	String checksum;

	public SetOrCancelClassTeacherReq(String sid, String c_s, String groupid, String usersgroup, String isteacher,
			String r_key, String checksum) {
		super();
		this.sid = sid;
		this.c_s = c_s;
		this.groupid = groupid;
		this.usersgroup = usersgroup;
		this.isteacher = isteacher;
		this.r_key = r_key;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		// <?xml version="1.0" encoding="UTF-8" ?>
		// <req sid=”” c_s=”” groupid=”” usersgroup=”” isteacher=”” r_key=”” checksum=””/>
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xml.setOutput(writer);
			// 设置文档声明 是utf-8 还是 utf-16 yes显示xml文档头 not hide
			xml.startDocument("utf-8", true);
			// 设置属性
			xml.startTag(null, "req");
			// XmlSerializer only accepts attributes directly after startTag, so all of them are
			// written before endTag; their order here is their order in the output.
			xml.attribute(null, "sid", sid);
			xml.attribute(null, "c_s", c_s);
			xml.attribute(null, "groupid", groupid);
			xml.attribute(null, "usersgroup", usersgroup);
			xml.attribute(null, "isteacher", isteacher);
			xml.attribute(null, "r_key", r_key);
			xml.attribute(null, "checksum", checksum);
			xml.endTag(null, "req");

			xml.endDocument();

			Log.i("gxh", writer.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If an exception is caught it is only printed, and whatever the writer holds by then is
		// still returned.
		return writer.toString();

	}

	@Override
	protected String getSubUrl() {
		return "?a=principal_set_chatgroup_teacher&nocache=" + Config.get().getRandom();
	}

}

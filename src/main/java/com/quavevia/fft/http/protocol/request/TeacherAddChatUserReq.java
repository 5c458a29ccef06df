/*
 * Builds the request that adds a chat user for a teacher: five caller-supplied strings, including
 * chat_userid, are written unchanged as attributes of a single req element, and getSubUrl names
 * the teacher_add_chat_user action. r_key and checksum are taken as given, so the caller must
 * compute them from matching values.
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
 * 老师添加聊天对象
 */
public class TeacherAddChatUserReq extends XmlRequest {
	String sid;
	String c_s;
	String chat_userid;
	String r_key;
	String checksum;

	public TeacherAddChatUserReq(String sid, String c_s, String chat_userid, String r_key, String checksum) {
		super();
		this.sid = sid;
		this.c_s = c_s;
		this.chat_userid = chat_userid;
		this.r_key = r_key;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		// <?xml version="1.0" encoding="UTF-8" ?>
		// <req sid="" c_s="" chat_userid="" r_key=""
		// checksum=""></req>
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xml.setOutput(writer);
			// 设置文档声明 是utf-8 还是 utf-16 yes显示xml文档头 not hide
			xml.startDocument("utf-8", true);
			// 设置属性
			xml.startTag(null, "req");
			xml.attribute(null, "sid", sid);
			xml.attribute(null, "c_s", c_s);
			xml.attribute(null, "chat_userid", chat_userid);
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
		// Caught exceptions are just printed, leaving a possibly partial document to be returned.
		return writer.toString();

	}

	@Override
	protected String getSubUrl() {
		return "?a=teacher_add_chat_user&nocache=" + Config.get().getRandom();
	}

}

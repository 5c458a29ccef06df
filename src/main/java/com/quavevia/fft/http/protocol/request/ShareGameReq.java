/*
 * Builds a request that reports a course score. Six caller-supplied strings, including course_id
 * and score, are written unchanged as attributes of a req element, and getSubUrl names the
 * course_list_task_score action. score is a string, so any formatting of the number is left to the
 * caller.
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
 * 主页游戏完成后分享接口
 */
public class ShareGameReq extends XmlRequest {

	String sid;
	String c_s;
	String r_key;
	String course_id;
	String score;
	String checksum;

	public ShareGameReq(String sid, String c_s, String r_key, String course_id, String score, String checksum) {
		super();
		this.sid = sid;
		this.c_s = c_s;
		this.r_key = r_key;
		this.course_id = course_id;
		this.score = score;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		// <req sid="" c_s="" r_key="" course_id="" score=""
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
			xml.attribute(null, "r_key", r_key);
			xml.attribute(null, "course_id", course_id);
			xml.attribute(null, "score", score);
			xml.attribute(null, "checksum", checksum);

			xml.endTag(null, "req");

			xml.endDocument();

			// Logged only after endDocument, so the log holds the whole document when
			// serialization succeeds.
			Log.i("wl", writer.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Exceptions are printed rather than rethrown, so the caller gets whatever was written
		// before the failure.
		return writer.toString();

	}

	@Override
	protected String getSubUrl() {
		return "?a=course_list_task_score&nocache=" + Config.get().getRandom();
	}

}

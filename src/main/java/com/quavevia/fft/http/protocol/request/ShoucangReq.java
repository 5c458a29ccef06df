/*
 * Builds the request that adds a homework item to the user's collection or removes it. Both cases
 * send the same req element with five caller-supplied attributes, and only the isCollect flag,
 * read in getSubUrl, decides which action is called.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class ShoucangReq extends XmlRequest {
	// <req sid="" hw_id="" c_s="" r_key="" checksum=""></req>
	private String sid;
	private String hw_id;
	private String c_s;
	private String r_key;
	private String checksum;
	/**
	 * Not written to the XML; it only selects the action in getSubUrl.
	 */
	private boolean isCollect;

	public ShoucangReq(String sid, String hw_id, String c_s, String r_key, String checksum, boolean isCollect) {
		super();
		this.sid = sid;
		this.hw_id = hw_id;
		this.c_s = c_s;
		this.r_key = r_key;
		this.checksum = checksum;
		this.isCollect = isCollect;
	}

	@Override
	public String getRequestXML() {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xml.setOutput(writer);
			// 设置文档声明 是utf-8 还是 utf-16 yes显示xml文档头 not hide
			xml.startDocument("utf-8", true);
			// 设置属性
			xml.startTag(null, "req");
			xml.attribute(null, "sid", sid);
			xml.attribute(null, "hw_id", hw_id);
			xml.attribute(null, "c_s", c_s);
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
		// Exceptions are only printed, so a failure still returns the partial text.
		return writer.toString();

	}

	@Override
	protected String getSubUrl() {
		// For example, isCollect true gives ?a=homework_submitcollect&nocache= followed by a
		// random value, and false gives ?a=homework_delcollect&nocache= followed by one.
		return isCollect ? "?a=homework_submitcollect&nocache=" + Config.get().getRandom() : "?a=homework_delcollect&nocache=" + Config.get().getRandom();
	}

}

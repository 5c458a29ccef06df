/*
 * Builds the XML body and URL query for the request that lists the school's chat groups a user can
 * join. getRequestXML writes one empty req element whose sid is read from Config at that moment,
 * while c_s, r_key and checksum come from the constructor. getSubUrl names the
 * get_school_chatgroup_list action with a fresh Config random value as nocache.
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
 * 本园所可以加入的班级列表; sid取自Config当前会话
 */
public class GetClassesReq extends XmlRequest {

	private String c_s;
	private String r_key;
	private String checksum;

	public GetClassesReq(String c_s, String r_key, String checksum) {
		super();
		this.c_s = c_s;
		this.r_key = r_key;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		// <req sid="" c_s="" r_key="" checksum=""/>
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			xml.setOutput(writer);
			xml.startDocument("utf-8", true);
			xml.startTag(null, "req");
			// The session is read when the XML is built, not when the object is constructed, so
			// the current session is the one sent.
			xml.attribute(null, "sid", Config.get().getSession());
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
		// If the serializer throws, the trace is printed and whatever was written so far is
		// returned, possibly an incomplete document.
		return writer.toString();
	}

	@Override
	protected String getSubUrl() {
		return "?a=get_school_chatgroup_list&nocache=" + Config.get().getRandom();
	}
}

/*
 * Builds the request that deletes one work, identified by hw_id. The five values are written as
 * attributes of one empty req element in the order shown in the template comment, and getSubUrl
 * appends a fresh random nocache value on each call.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

/**
 * 删除自己的一件作品; 返回 rc
 */
public class DeleteOneWorkReq extends XmlRequest {
	// <req sid="" hw_id="" c_s="" r_key="" checksum=""></req>
	private String sid;
	/**
	 * The work's id as a string, as held by Production.getId.
	 */
	private String hw_id;
	private String c_s;
	private String r_key;
	private String checksum;

	/**
	 * The argument order puts hw_id second, between sid and c_s, so callers must not pass values
	 * in the order used by the other requests.
	 */
	public DeleteOneWorkReq(String sid, String hw_id, String c_s, String r_key, String checksum) {
		super();
		this.sid = sid;
		this.hw_id = hw_id;
		this.c_s = c_s;
		this.r_key = r_key;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			xml.setOutput(writer);
			xml.startDocument("utf-8", true);
			xml.startTag(null, "req");
			xml.attribute(null, "sid", sid);
			xml.attribute(null, "hw_id", hw_id);
			xml.attribute(null, "c_s", c_s);
			xml.attribute(null, "r_key", r_key);
			xml.attribute(null, "checksum", checksum);
			xml.endTag(null, "req");
			xml.endDocument();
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
		// Each call gives a different URL because getRandom draws a new value.
		return "?a=homework_delete&nocache=" + Config.get().getRandom();
	}

}

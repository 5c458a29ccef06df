/*
 * Builds the request that asks for one chat group's details. The constructor stores five strings.
 * getRequestXML writes them as attributes of one empty req element, with groupid between r_key and
 * checksum, and getSubUrl selects get_chatgroup_info with a fresh nocache value.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class LoadClassMemberReq extends XmlRequest {

	private String sid;
	private String c_s;
	private String r_key;
	private String groupid;
	private String checksum;

	public LoadClassMemberReq(String sid, String c_s, String r_key,
			String groupid, String checksum) {
		super();
		this.sid = sid;
		this.c_s = c_s;
		this.r_key = r_key;
		this.groupid = groupid;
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
			serializer.attribute(null, "c_s", c_s);
			serializer.attribute(null, "r_key", r_key);
			// groupid is the only value here that names a specific group; the other four
			// attributes match those of the sibling requests.
			serializer.attribute(null, "groupid", groupid);
			serializer.attribute(null, "checksum", checksum);
			serializer.endTag(null, "req");
			serializer.endDocument();
			Log.i("gxh", writer.toString());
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
		return "?a=get_chatgroup_info&nocache=" + Config.get().getRandom();
	}

}

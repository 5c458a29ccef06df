/*
 * Builds the chat-group list request. The constructor takes a session, c_s, the user id to query,
 * r_key and checksum. getRequestXML writes them as attributes of one req element, and getSubUrl
 * selects the get_chatgroup_list action with a nocache value from Config.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class GetMyGroupReq extends XmlRequest {

	private String sid;
	private String c_s;
	private String r_key;
	private String checksum;
	private String query_userid;

	/**
	 * query_userid is the third parameter but the last field declared. The attributes follow the
	 * parameter order (sid, c_s, query_userid, r_key, checksum), not the field order.
	 */
	public GetMyGroupReq(String sid, String c_s, String query_userid, String r_key, String checksum) {
		super();
		this.sid = sid;
		this.c_s = c_s;
		this.r_key = r_key;
		this.checksum = checksum;
		this.query_userid = query_userid;
	}

	@Override
	public String getRequestXML() {
		XmlSerializer serializer = Xml.newSerializer();//生成xml用的序列化器
		StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "req");
			serializer.attribute(null, "sid", sid);
			serializer.attribute(null, "c_s", c_s);
			serializer.attribute(null, "query_userid", query_userid);
			serializer.attribute(null, "r_key", r_key);
			serializer.attribute(null, "checksum", checksum);

			serializer.endTag(null, "req");
			serializer.endDocument();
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
		return "?a=get_chatgroup_list&nocache=" + Config.get().getRandom();
	}
}

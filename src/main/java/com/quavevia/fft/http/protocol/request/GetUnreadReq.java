package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

/**
 * 作品上没读过的新评论和花 (读过后服务器清掉)
 */
public class GetUnreadReq extends XmlRequest {

	private String sid;
	private String c_s;
	private String r_key;
	private String checksum;

	public GetUnreadReq(String sid, String c_s, String r_key, String checksum) {
		super();
		this.sid = sid;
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
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "req");
			xml.attribute(null, "sid", sid);
			xml.attribute(null, "c_s", c_s);
			xml.attribute(null, "r_key", r_key);
			xml.attribute(null, "checksum", checksum);
			xml.endTag(null, "req");
			xml.endDocument();
		} catch (IOException e) {
			Log.i("", e.getMessage());
		}
		return writer.toString();
	}

	@Override
	protected String getSubUrl() {
		return "?a=user_unread_list&nocache=" + Config.get_2().getRandom();
	}
}

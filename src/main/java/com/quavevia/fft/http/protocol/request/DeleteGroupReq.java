package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

/**
 * 解散班级(删除群groupid)
 */
public class DeleteGroupReq extends XmlRequest {

	String sid;
	String c_s;
	String r_key;
	String groupid;
	String checksum;

	public DeleteGroupReq(String sid, String c_s, String r_key, String groupid, String checksum) {
		this.sid = sid;
		this.c_s = c_s;
		this.r_key = r_key;
		this.groupid = groupid;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		// <req sid="" c_s="" r_key="" groupid="" checksum=""/>
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "req");
			serializer.attribute(null, "sid", sid);
			serializer.attribute(null, "c_s", c_s);
			serializer.attribute(null, "r_key", r_key);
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
		return "?a=delete_chatgroup&nocache=" + Config.get_2().getRandom();
	}
}

/*
 * Builds the request that creates a class as a chat group from a name, a description and an image
 * path. The random key is kept as a long and turned into text only when written. The name and
 * description pass through encodeToString before serialization, while the image path and the other
 * values go in raw. GetSubUrl adds a fresh random nocache value per call.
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
 * 创建班级(聊天群): 群名, 简介, 头像路径
 */
public class CreateClassReq extends XmlRequest {

	private String c_s;
	private String sid;
	/**
	 * Unlike the other requests, this r_key is a long, so the caller passes the same number it
	 * used for the checksum, not its text.
	 */
	private long key;
	private String groupname;
	private String groupdesc;
	private String groupimage;
	private String checksum;

	/**
	 * Argument order is c_s, sid, key, unlike most requests, which start with sid.
	 */
	public CreateClassReq(String c_s, String sid, long key, String groupname, String groupdesc,
			String groupimage, String checksum) {
		super();
		this.c_s = c_s;
		this.sid = sid;
		this.key = key;
		this.groupname = groupname;
		this.groupdesc = groupdesc;
		this.groupimage = groupimage;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		// <req sid="" c_s="" groupname="" groupdesc="" groupimage="" r_key="" checksum=""/>
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			xml.setOutput(writer);
			xml.startDocument("utf-8", true);
			xml.startTag(null, "req");
			xml.attribute(null, "sid", sid);
			xml.attribute(null, "c_s", c_s);
			// 中文用encodeToString
			xml.attribute(null, "groupname", encodeToString(groupname));
			xml.attribute(null, "groupdesc", encodeToString(groupdesc));
			xml.attribute(null, "groupimage", groupimage);
			// Concatenating with "" turns the long into decimal text, for example 123456 becomes
			// "123456".
			xml.attribute(null, "r_key", key + "");
			xml.attribute(null, "checksum", checksum);
			xml.endTag(null, "req");
			xml.endDocument();
			// Logs the XML under the tag gxh, showing the encoded name and description rather than
			// the raw text.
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
		return "?a=create_chatgroup&nocache=" + Config.get().getRandom();
	}
}

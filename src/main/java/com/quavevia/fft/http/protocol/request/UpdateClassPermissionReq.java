/*
 * Builds the request that changes a chat group's settings: name, image and description, together
 * with sid, c_s, groupid, r_key and checksum supplied by the caller. getRequestXML writes them as
 * attributes of one req element, and getSubUrl names the set_chatgroup_configure action.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class UpdateClassPermissionReq extends XmlRequest {

	private String sid;
	private String c_s;
	private String groupid;
	private String r_key;
	private String groupname;
	private String groupimage;
	private String groupdesc;
	private String checksum;

	public UpdateClassPermissionReq(String sid, String c_s, String groupid, String r_key, String groupname,
			String groupimage, String groupdesc, String checksum) {
		super();
		this.sid = sid;
		this.c_s = c_s;
		this.groupid = groupid;
		this.r_key = r_key;
		this.groupname = groupname;
		this.groupimage = groupimage;
		this.groupdesc = groupdesc;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		// <?xml version="1.0" encoding="UTF-8" ?>
		// <req sid=”” groupid=”” c_s=”” groupname=”” groupimage=””groupdesc=””
		// r_key=”” checksum=””/>

		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xml.setOutput(writer);
			// 设置文档声明 是utf-8 还是 utf-16 yes显示xml文档头 not hide
			xml.startDocument("utf-8", true);
			// 设置属性

			xml.startTag(null, "req");

			xml.attribute(null, "sid", sid);
			// Attribute order in the output is sid, groupid, c_s, unlike the constructor's sid,
			// c_s, groupid.
			xml.attribute(null, "groupid", groupid);
			xml.attribute(null, "c_s", c_s);
			// groupname and groupdesc go through the inherited encodeToString before being
			// written, while groupimage and the other values are written as given; the serializer
			// still escapes the final attribute text.
			xml.attribute(null, "groupname", encodeToString(groupname));
			xml.attribute(null, "groupimage", groupimage);
			xml.attribute(null, "groupdesc", encodeToString(groupdesc));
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
		// On a caught exception the partial writer content is returned.
		return writer.toString();

	}

	@Override
	protected String getSubUrl() {
		return "?a=set_chatgroup_configure&nocache=" + Config.get().getRandom();
	}

}

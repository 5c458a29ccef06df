/*
 * Builds the request that adds one chat user to a group. The six values are stored as given and
 * written, in a fixed order, as attributes of a single empty req element; the caller supplies
 * r_key and a matching checksum. GetSubUrl names the server action and appends a fresh random
 * nocache value each call, so repeated requests get distinct URLs.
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
 * 把聊天用户username加入群groupid(加入班级)
 */
public class AddChatUserReq extends XmlRequest {

	String sid;
	String c_s;
	String groupid;
	String username;
	String r_key;
	String checksum;

	/**
	 * Every value arrives as a String, including c_s and r_key, so the caller converts numbers and
	 * computes the checksum before constructing.
	 */
	public AddChatUserReq(String sid, String c_s, String groupid, String username, String r_key, String checksum) {
		this.sid = sid;
		this.c_s = c_s;
		this.groupid = groupid;
		this.username = username;
		this.r_key = r_key;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		// <req sid="" c_s="" groupid="" username="" r_key="" checksum=""/>
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			// Output must be set before startDocument; the serializer rejects writes without a
			// target.
			serializer.setOutput(writer);
			// The true flag marks the document standalone in the XML declaration.
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "req");
			serializer.attribute(null, "sid", sid);
			serializer.attribute(null, "c_s", c_s);
			serializer.attribute(null, "groupid", groupid);
			serializer.attribute(null, "username", username);
			serializer.attribute(null, "r_key", r_key);
			serializer.attribute(null, "checksum", checksum);
			serializer.endTag(null, "req");
			serializer.endDocument();
			// Logs the finished XML under the tag gxh before returning it.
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
		// Each call draws a new random value, so two calls return different sub-URLs for the same
		// request.
		return "?a=add_chat_user&nocache=" + Config.get().getRandom();
	}
}

/*
 * Builds the registration request. The req element has no attributes of its own. It wraps one
 * empty student element that carries all seven values: the name goes through the inherited
 * encodeToString and the rest are written as given. getSubUrl selects user_reg_submit.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class RegisterReq extends XmlRequest {
	String name;
	String user_tel;
	String user_pwd;
	String c_s;
	String r_key;
	String checksum;
	String version;

	public RegisterReq(String name, String user_tel, String user_pwd,
			String c_s,String r_key, String checksum,String version) {
		super();
		this.name = name;
		this.user_tel = user_tel;
		this.user_pwd = user_pwd;
		this.c_s = c_s;
		this.r_key = r_key;
		this.checksum = checksum;
		this.version = version;
	} 

	@Override
	public String getRequestXML() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);

			serializer.startTag(null, "req");
			// Attributes must follow this startTag directly, so they belong to student and not to
			// req.
			serializer.startTag(null, "student");
			
			serializer.attribute(null, "version", version);
			// Only the name is passed through encodeToString; the phone number and password are
			// written unchanged.
			serializer.attribute(null, "name", encodeToString(name));
			serializer.attribute(null, "user_tel", user_tel);
			serializer.attribute(null, "user_pwd", user_pwd);
			serializer.attribute(null, "c_s", c_s);		
			serializer.attribute(null, "r_key", r_key);
			serializer.attribute(null, "checksum", checksum);

			serializer.endTag(null, "student");
			serializer.endTag(null, "req");
			serializer.endDocument();
		} catch (IOException e) {
			Log.i("", e.getMessage());
		}
		return writer.toString();
	}

	@Override
	protected String getSubUrl() {
		 
		return "?a=user_reg_submit&nocache="+Config.get().getRandom();
	}

}

/*
 * Builds the phone-and-password login request. Seven constructor values and two values read from
 * SharePreferenceUtil at serialization time become attributes of one empty req element, and
 * getSubUrl selects user_login. The two stored values are read when getRequestXML runs, not in the
 * constructor, so it sends whatever is stored at that moment.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.comm.SharePreferenceUtil;
import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class LoginReq extends XmlRequest {
	String c_s;
	String ua;
	String user_tel;
	String user_pwd;
	String r_key;
	String checksum;
	String version;

	public LoginReq(String c_s, String ua, String user_tel, String user_pwd,
			String r_key, String checksum, String version) {
		super();
		this.c_s = c_s;
		this.ua = ua;
		this.user_tel = user_tel;
		this.user_pwd = user_pwd;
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
			serializer.attribute(null, "c_s", c_s);
			serializer.attribute(null, "ua", ua);
			serializer.attribute(null, "version", version);
			serializer.attribute(null, "user_tel", user_tel);
			serializer.attribute(null, "user_pwd", user_pwd);
			
			// A stored null becomes an empty string, so both bduserid and bdchannelid are always
			// present. Each key is read twice, once for the test and once for the value.
			serializer.attribute(null, "bduserid", SharePreferenceUtil.get().getString("BD_userId")==null?"":SharePreferenceUtil.get().getString("BD_userId"));
			serializer.attribute(null, "bdchannelid",SharePreferenceUtil.get().getString("BD_channelId")==null?"": SharePreferenceUtil.get().getString("BD_channelId"));  
		
			serializer.attribute(null, "r_key", r_key);
			serializer.attribute(null, "checksum", checksum);
			serializer.endTag(null, "req");

			serializer.endDocument();
		} catch (IOException e) {
			Log.i("", e.getMessage());
		}
		return writer.toString();
	}

	@Override
	protected String getSubUrl() {
		 
		return "?a=user_login&nocache="+Config.get().getRandom();
	}
	
}

/*
 * Builds a login request that uses the current session instead of a phone and password. Five
 * constructor values become attributes of one empty req element. The session id and two stored
 * values are read when getRequestXML runs. getSubUrl selects user_login_sid.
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

public class LoginWithSidReq extends XmlRequest {
	String c_s;
	String ua;
	String r_key;
	String checksum;
	String version;
	

	public LoginWithSidReq(String c_s, String ua, String r_key, String checksum,
			String version) {
		super();
		this.c_s = c_s;
		this.ua = ua;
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
			// sid is not a constructor argument. It is read from Config each time the XML is
			// built, so a session change after construction is still sent.
			serializer.attribute(null, "sid", Config.get().getSession());
			
			// A stored null is replaced by an empty string, so these attributes are always
			// written.
			serializer.attribute(null, "bduserid", SharePreferenceUtil.get().getString("BD_userId")==null?"":SharePreferenceUtil.get().getString("BD_userId"));
			serializer.attribute(null, "bdchannelid",SharePreferenceUtil.get().getString("BD_channelId")==null?"": SharePreferenceUtil.get().getString("BD_channelId"));  
		
			serializer.attribute(null, "r_key", r_key);
			serializer.attribute(null, "checksum", checksum);
			serializer.endTag(null, "req");
			serializer.endDocument();
			Log.i("gxh", writer.toString());  

		} catch (IOException e) {
			Log.i("", e.getMessage());
		}
		return writer.toString();
	}

	@Override
	protected String getSubUrl() {
		 
		return "?a=user_login_sid&nocache="+Config.get().getRandom();
	}
	
}

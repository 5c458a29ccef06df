/*
 * Builds the welfare query request. Five caller-supplied strings, including a version, become
 * attributes of one empty req element, and getSubUrl targets the welfare action with Config's
 * random nocache value. As with the image requests, nothing is computed here, so checksum and
 * r_key arrive ready-made.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class WelfareReq extends XmlRequest {

	private String sid;
	private String c_s;
	private String r_key;
	private String checksum;
	private String version; 
	
	public WelfareReq(String sid,String c_s,String r_key,String checksum,String version){
		
		this.sid = sid;
		this.c_s = c_s;
		this.r_key = r_key;
		this.checksum = checksum;
		this.version = version;
	}
	
	@Override
	protected String getSubUrl() {
		return "?a=welfare"+"&"+"nocache="+Config.get().getRandom();
	}

	@Override
	public String getRequestXML() {		
		XmlSerializer serializer=Xml.newSerializer();
		StringWriter writer=new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);
		    serializer.startTag(null, "req");
		    serializer.attribute(null, "sid", this.sid);
		    // The serializer emits attributes in call order: sid, version, c_s, r_key, then
		    // checksum.
		    serializer.attribute(null, "version", this.version);
		    serializer.attribute(null, "c_s", this.c_s);
		    serializer.attribute(null, "r_key", this.r_key);
		    serializer.attribute(null, "checksum", this.checksum);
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

}

/*
 * Builds the request that sends a new user head image. The constructor stores five strings,
 * getSubUrl returns the user_modifyhead query with Config's random value as the nocache parameter,
 * and getRequestXML writes the five values as attributes of one empty req element. Nothing is
 * computed here, so checksum and r_key must arrive ready-made from the caller.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class UpdateUserIconReq extends XmlRequest{
	
	String sid;
	String c_s;
	String image;
	String r_key;
	String checksum;
	public UpdateUserIconReq(String sid,String c_s,String image,String r_key,String checksum){
		this.sid=sid;
		this.c_s=c_s;
		this.image=image;
		this.r_key=r_key;
		this.checksum=checksum;
		
	}
	@Override
	protected String getSubUrl() {
		return "?a=user_modifyhead"+"&"+"nocache="+Config.get().getRandom();
	}

	@Override
	public String getRequestXML() {
		XmlSerializer serializer=Xml.newSerializer();
		StringWriter writer=new StringWriter();
		try {
			serializer.setOutput(writer);
			// A null standalone argument leaves the standalone declaration out of the XML header,
			// whereas the cover upload request passes true.
			serializer.startDocument("utf-8", null);
		    serializer.startTag(null, "req");
		    serializer.attribute(null, "sid", sid);
		    serializer.attribute(null, "c_s", c_s);
		    serializer.attribute(null, "image", image);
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

}

/*
 * Builds the request that uploads a new cover image for the user_modifycover action, with the same
 * five attributes in the same order as the head image request. An XmlPull serializer writes into a
 * StringWriter, and any serializer exception is only printed. The caller then receives whatever
 * text was written before the failure, which may be nothing.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class UploadCoverReq extends XmlRequest{
	
	String sid;
	String c_s;
	String image;
	String r_key;
	String checksum;
	public  UploadCoverReq(String sid, String c_s,String image, String r_key,String checksum){
		this.sid=sid;
		this.c_s=c_s;
		this.image=image;
		this.r_key=r_key;
		this.checksum=checksum;
	}

	@Override
	protected String getSubUrl() {
		return "?a=user_modifycover"+"&"+"nocache="+Config.get().getRandom();
	}

	@Override
	public String getRequestXML() {
		XmlSerializer serializer=Xml.newSerializer();
		StringWriter writer=new StringWriter();
		try {
			serializer.setOutput(writer);
			// Passing true adds a standalone yes declaration to the XML header.
			serializer.startDocument("utf-8", true);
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

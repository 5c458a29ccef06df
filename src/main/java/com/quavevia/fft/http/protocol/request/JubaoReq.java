/*
 * Builds a report request for one item. The seven constructor strings are written in a fixed order
 * as attributes of one empty req element, and getSubUrl selects comment_report. The fields are
 * package-private, so code in the same package can change them between construction and
 * serialization.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class JubaoReq extends XmlRequest {
	 
	String c_s;
	String r_type;
	String c_id;
	String r_text;
	String r_key;
	String checksum;
	String sid;
	
	
	public JubaoReq(String sid,String c_s, String r_type, String c_id, String r_text,String r_key, String checksum){
		this.sid=sid;
		this.c_s=c_s;
		this.r_type=r_type;
		this.c_id=c_id;
		this.r_text=r_text;
		this.r_key=r_key;
		this.checksum=checksum;
	}
	
	
	@Override
	public String getRequestXML() {
		XmlSerializer serializer=Xml.newSerializer();
		StringWriter writer=new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "req");
			serializer.attribute(null, "sid", sid);
			serializer.attribute(null, "c_s", c_s);
			serializer.attribute(null, "r_type", r_type);
			serializer.attribute(null, "c_id", c_id);
			// The report text goes in as a plain attribute, so the serializer escapes quotes,
			// ampersands and angle brackets itself; PinglunReq instead puts its free text in a
			// CDATA child.
			serializer.attribute(null, "r_text", r_text);
			serializer.attribute(null, "r_key", r_key);
			serializer.attribute(null, "checksum", checksum);
			serializer.endTag(null, "req");
			serializer.endDocument();

			// Logged only after endDocument, so the tag gxh shows the finished document.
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
		return "?a=comment_report&nocache="+Config.get().getRandom();    
	}

}

/*
 * Builds a share request for one homework item. The constructor stores sid, c_s, r_key, hw_id and
 * checksum, and getRequestXML writes them in that order as attributes of one empty req element.
 * getSubUrl selects share_homework with a fresh nocache value.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class OneWorkShareReq extends XmlRequest {
	String sid;
	String c_s;
	String r_key;
    String hw_id;
    String checksum;
	
    public OneWorkShareReq(String sid,String c_s, String r_key, String hw_id,String checksum){
    	this.sid=sid;
    	this.c_s=c_s;
    	this.r_key=r_key;
    	this.hw_id=hw_id;
    	this.checksum=checksum;
    }
    
	@Override
	public String getRequestXML() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput( writer);
			// A null standalone value leaves the standalone part out of the XML declaration.
			serializer.startDocument("utf-8", null);
			serializer.startTag(null, "req");
			serializer.attribute(null, "sid", sid);
			serializer.attribute(null, "c_s", c_s);
			serializer.attribute(null, "r_key", r_key);
			serializer.attribute(null, "hw_id", hw_id );
			serializer.attribute(null, "checksum", checksum);
			serializer.endTag(null, "req");
			serializer.endDocument();
			// Logs under the tag wl, not gxh like most sibling requests.
			Log.i("wl", writer.toString()); 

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
		return "?a=share_homework&nocache="+Config.get().getRandom();
	}


	
}

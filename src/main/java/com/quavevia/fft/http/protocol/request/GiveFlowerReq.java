/*
 * Builds the XML body and query string for giving or removing a flower on one homework item. The
 * constructor stores six values. getRequestXML writes five of them as attributes of one empty req
 * element, and getSubUrl uses the boolean to pick the action. Each getRequestXML call makes a new
 * serializer and writer, so it can be called again.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class GiveFlowerReq extends XmlRequest {

	private String hw_id;
	private String c_s;
	private String r_key;
	private String checksum;
	private String sid;
	private boolean isGive;
	public GiveFlowerReq(String sid,String hw_id,String c_s,String r_key,String checksum,boolean isGive){
		this.sid=sid;
		this.hw_id=hw_id;
		this.c_s=c_s;
		this.r_key=r_key;
		this.checksum=checksum;
		this.isGive=isGive;
	}
	@Override
	public String getRequestXML() {
		XmlSerializer serializer=Xml.newSerializer();
		StringWriter writer=new StringWriter();
		try {
			serializer.setOutput(writer);
			// Passing true writes standalone="yes" in the XML declaration; files that pass null
			// leave standalone out.
			serializer.startDocument("utf-8", true);
			
			serializer.startTag(null, "req");
			
			// Attributes are only accepted right after startTag and before any child or text;
			// adding one later makes the serializer throw IllegalStateException.
			serializer.attribute(null, "sid", sid);
			serializer.attribute(null, "hw_id", hw_id);
			serializer.attribute(null, "c_s", c_s);
			serializer.attribute(null, "r_key", r_key);
			serializer.attribute(null, "checksum", checksum);
			serializer.endTag(null, "req");
			serializer.endDocument();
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
		// isGive is never serialized. It only picks the action: true gives
		// homework_submitflower, false gives homework_delflower. nocache is fetched again on each
		// call.
		return isGive?"?a=homework_submitflower&nocache="+Config.get().getRandom():"?a=homework_delflower&nocache="+Config.get().getRandom();
	}

}

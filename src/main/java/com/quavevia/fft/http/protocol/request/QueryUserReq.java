/*
 * Builds a user search request. The constructor stores five strings, and getRequestXML writes them
 * as attributes of one empty req element, with the search key as querykey. getSubUrl selects
 * principal_query_user with a fresh nocache value.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class QueryUserReq extends XmlRequest {
	String sid;
	String c_s;
	String r_key;
	String querykey;
	String checksum;
	
	public QueryUserReq(String sid,String c_s,String r_key,String querykey,String checksum){
		this.sid=sid;
		this.c_s=c_s;
		this.r_key=r_key;
		this.querykey=querykey;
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
			serializer.attribute(null, "r_key", r_key);
			// The search key is written as an attribute, so the serializer escapes any special
			// characters; null handling is left to the serializer.
			serializer.attribute(null, "querykey", querykey);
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
		return "?a=principal_query_user&nocache="+Config.get().getRandom();
	}


	
}

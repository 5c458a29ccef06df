/*
 * Builds the request that changes a school logo: sid, c_s, img, r_key and checksum are stored by
 * the constructor and written unchanged as attributes of one req element, and getSubUrl names the
 * principal_edit_logo action. img is sent as a plain attribute string, so the caller fixes
 * whatever form the image reference takes.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class UpdateSchoolIconReq extends XmlRequest {

	
	String sid;
	String c_s;
	String img;
	String r_key;
	String checksum;
	
	
	
	public UpdateSchoolIconReq(String sid, String c_s, String img, String r_key, String checksum) {
		super();
		this.sid = sid;
		this.c_s = c_s;
		this.img = img;
		this.r_key = r_key;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		
		
	// <?xml version="1.0" encoding="UTF-8" ?>
	// <req sid=”” c_s=”” img=”” r_key=”” checksum=””/>
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xml.setOutput(writer);
			// 设置文档声明 是utf-8 还是 utf-16 yes显示xml文档头  not hide
			xml.startDocument("utf-8", true);	
			// 设置属性
			xml.startTag(null, "req");
			xml.attribute(null, "sid", sid);
			xml.attribute(null, "c_s", c_s);
			xml.attribute(null, "img", img);
			xml.attribute(null, "r_key", r_key);
			xml.attribute(null, "checksum", checksum);		
			xml.endTag(null, "req");
			
			xml.endDocument();

			Log.i("gxh", writer.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Caught exceptions are only printed, so the returned text may be incomplete.
		return writer.toString();
	
	}



	@Override
	protected String getSubUrl() {
		return "?a=principal_edit_logo&nocache=" + Config.get().getRandom();
	}
}

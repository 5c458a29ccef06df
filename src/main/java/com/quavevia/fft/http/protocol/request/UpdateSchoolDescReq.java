/*
 * Builds the request that edits a school description: sid, c_s, r_key and checksum become
 * attributes of req, and the description is sent as CDATA inside a desc child element. getSubUrl
 * names the principal_edit_comment action.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class UpdateSchoolDescReq extends XmlRequest {

 private String sid;
 private String c_s;
 private String desc;
 private String r_key;
 private String checksum;
 
 
 public UpdateSchoolDescReq(String sid, String c_s, String desc, String r_key, String checksum) {
	super();
	this.sid = sid;
	this.c_s = c_s;
	this.desc = desc;
	this.r_key = r_key;
	this.checksum = checksum;
}




@Override
public String getRequestXML() {
	 //  <?xml version="1.0" encoding="UTF-8" ?> 
	 //  <req sid=”” c_s=”” r_key=”” checksum=””><desc><![CDATA[内容]]></desc> </req> 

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
		xml.attribute(null, "r_key", r_key);
		xml.attribute(null, "checksum", checksum);
		// All attributes of req must be written before this startTag, because XmlSerializer only
		// allows attributes straight after their element's start tag.
		xml.startTag(null, "desc"); 
		// The inherited encodeToString result is placed inside CDATA rather than escaped as text.
		xml.cdsect(encodeToString(desc));	
		xml.endTag(null,"desc");		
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
	// Returned even after a caught exception, possibly incomplete.
	return writer.toString();

	
}




@Override
protected String getSubUrl() {
	return "?a=principal_edit_comment&nocache=" + Config.get().getRandom();
}

}

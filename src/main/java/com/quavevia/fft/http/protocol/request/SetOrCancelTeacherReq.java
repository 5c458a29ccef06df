/*
 * Builds the request that sets or clears the teacher flag for one teacher. The constructor stores
 * six caller-supplied strings, getRequestXML writes them unchanged as attributes of a req element,
 * and getSubUrl names the principal_set_teacher action. r_key comes before teacherid in the
 * constructor but is written after isteacher, so attribute order follows the serializer calls, not
 * the parameter list.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

/**
 * 设置或取消班主任
 */
public class SetOrCancelTeacherReq extends XmlRequest {
	String sid;
	String c_s;
	String r_key;
	String teacherid;
	String isteacher;
	String checksum;

	public SetOrCancelTeacherReq(String sid, String c_s, String r_key, String teacherid, String isteacher,
			String checksum) {
		super();
		this.sid = sid;
		this.c_s = c_s;
		this.r_key = r_key;
		this.teacherid = teacherid;
		this.isteacher = isteacher;
		this.checksum = checksum;
	}


	@Override
	public String getRequestXML() {
		// <?xml version="1.0" encoding="UTF-8" ?>
		// <req sid=”” c_s=”” teacherid=”” isteacher=”” r_key=”” checksum=””/>
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xml.setOutput(writer);
			// 设置文档声明 是utf-8 还是 utf-16 yes显示xml文档头 not hide
			xml.startDocument("utf-8", true);
			// 设置属性
			xml.startTag(null, "req");
			xml.attribute(null, "sid", sid);
			xml.attribute(null, "c_s", c_s);
			xml.attribute(null, "teacherid", teacherid);
			xml.attribute(null, "isteacher", isteacher);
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
		return writer.toString();

	}

	@Override
	protected String getSubUrl() {
		// Config.get().getRandom() is read again on every call for nocache, and that value is
		// unrelated to the r_key field.
		return "?a=principal_set_teacher&nocache=" + Config.get().getRandom();
	}

}

/*
 * Builds the upgrade check request. The body carries only c_s, ua and c_v: there is no session,
 * r_key or checksum. getSubUrl selects the upgrade action with a nocache value from Config.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class GetUpGradeReq extends XmlRequest {


	/**
	 * Arguments are stored as given; setters below may replace them before getRequestXML is
	 * called.
	 */
	public GetUpGradeReq(String c_s,String ua,String c_v){
		this.c_s = c_s;
		this.ua = ua;
		this.c_v = c_v;
	}
	private String c_s;
	private String ua;
	private String c_v;

	public String getC_s() {
		return c_s;
	}

	public void setC_s(String c_s) {
		this.c_s = c_s;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public String getC_v() {
		return c_v;
	}

	public void setC_v(String c_v) {
		this.c_v = c_v;
	}

	@Override
	public String getRequestXML() {
		XmlSerializer serializer = Xml.newSerializer();//生成xml用的序列化器
		StringWriter writer = new StringWriter();

		// IOException is logged; IllegalArgumentException or IllegalStateException from the
		// serializer propagate to the caller.
		try {
			serializer.setOutput(writer);
			// true writes standalone='yes'.
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "req");
			serializer.attribute(null, "c_s", c_s);
			serializer.attribute(null, "ua", ua);
			serializer.attribute(null, "c_v", c_v);
			serializer.endTag(null, "req");
			serializer.endDocument();

		} catch (IOException e) {
			Log.i("", e.getMessage());
		}
		return writer.toString();
	}

	@Override
	protected String getSubUrl() {
		return "?a=upgrade&nocache="+ Config.get().getRandom();
	}

}

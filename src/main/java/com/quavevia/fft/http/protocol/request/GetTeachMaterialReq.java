/*
 * Builds the teaching-materials request for one target id. Unlike the other requests, it reads the
 * session, c_s and a fresh r_key from Config while building, and derives checksum from target_id
 * and that r_key. Each call to getRequestXML therefore yields new r_key and checksum values.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Xml;

import com.quavevia.fft.config.Config;
import com.quavevia.fft.ui.MyApplication;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class GetTeachMaterialReq extends XmlRequest {

	private String target_id;

	public GetTeachMaterialReq(String target_id) {
		super();
		this.target_id = target_id;
	}

	@Override
	public String getRequestXML() {
		XmlSerializer serializer = Xml.newSerializer();//生成xml用的序列化器
		StringWriter writer = new StringWriter();

		try {
			// r_key is fetched once and reused, so the r_key attribute and the checksum input are
			// the same value. Calling getRandom again for the checksum would pair it with a
			// different key.
			long r_key = Config.get().getRandom();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "req");
			serializer.attribute(null, "sid", Config.get().getSession());
			serializer.attribute(null, "target_id", target_id);
			serializer.attribute(null, "c_s", String.valueOf(Config.get().getC_S()));
			serializer.attribute(null, "r_key", String.valueOf(r_key));
			serializer.attribute(null, "checksum", String.valueOf(Config.get().getCheckNum1(target_id, r_key)));
			serializer.endTag(null, "req");
			serializer.endDocument();

		} catch (IOException e) {
			MyApplication.get().getLogUtil().w(e);
		}
		return writer.toString();
	}

	/**
	 * This nocache value comes from a separate getRandom call and is unrelated to the r_key in the
	 * body.
	 */
	@Override
	protected String getSubUrl() {
		return "?a=teaching_materials_get&nocache=" + Config.get().getRandom();
	}

}

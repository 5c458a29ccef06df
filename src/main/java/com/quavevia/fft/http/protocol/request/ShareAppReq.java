/*
 * Builds the app-share request: four caller-supplied strings become attributes of one req element,
 * and getSubUrl names the share_app action. The checksum is passed in ready-made rather than
 * computed here.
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
 * 主页分享App
 */
public class ShareAppReq extends XmlRequest {

	private String sid;
	private String c_s;
	private String r_key;
	private String checksum;

	public ShareAppReq(String sid, String c_s, String r_key, String checksum) {
		super();
		this.sid = sid;
		this.c_s = c_s;
		this.r_key = r_key;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		XmlSerializer xml = Xml.newSerializer();// 取得XmlSerializer对象
		StringWriter writer = new StringWriter();

		try {
			xml.setOutput(writer);

			// 开始DOCUMENT
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "req");

			xml.attribute(null, "sid", sid);
			xml.attribute(null, "c_s", c_s);
			xml.attribute(null, "r_key", r_key);
			xml.attribute(null, "checksum", checksum);

			xml.endTag(null, "req");// 结束数据属性
			xml.endDocument();// 结束XML文件

		} catch (IOException e) {
			// Only IOException is caught; its message is logged under an empty tag and
			// serialization stops, leaving the writer with partial output.
			Log.i("", e.getMessage());
		}
		// The string is built once, so the logged text and the returned body are identical.
		String postReq = writer.toString();

		Log.d("wl", postReq);
		return postReq;
	}

	@Override
	protected String getSubUrl() {
		return "?a=share_app&nocache=" + Config.get().getRandom();
	}
}

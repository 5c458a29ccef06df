/*
 * Builds the request that reports a completed share: seven caller-supplied strings are written
 * unchanged as attributes of a req element, and getSubUrl names the share_report action. The
 * constructor takes share_type before share_to_type, and the attributes are written in that same
 * order, so callers must not swap these two same-typed arguments.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

//sid	str 某个用户登陆系统后调用服务端返回的sid	
//c_s	str 排重用	
//share_to_type	分享平台ID   
//share_type	分享类型ID  
//share_param	str 分享类型参数
//r_key	随机数
//checksum	带签名的校验和

public class ShareReportReq extends XmlRequest {

	private String sid;
	private String c_s;
	private String share_type;
	private String share_to_type;
	private String share_param;
	private String r_key;
	private String checksum;

	public ShareReportReq(String sid, String c_s, String share_type, String share_to_type, String share_param,
			String r_key, String checksum) {
		super();
		this.sid = sid;
		this.c_s = c_s;
		this.share_type = share_type;
		this.share_to_type = share_to_type;
		this.share_param = share_param;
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
			xml.attribute(null, "share_type", share_type);
			xml.attribute(null, "share_to_type", share_to_type);
			// share_param is written as given, with only the serializer's own attribute escaping.
			xml.attribute(null, "share_param", share_param);
			xml.attribute(null, "r_key", r_key);
			xml.attribute(null, "checksum", checksum);

			xml.endTag(null, "req");// 结束数据属性
			xml.endDocument();// 结束XML文件

		} catch (IOException e) {
			Log.i("", e.getMessage());
		}
		// Reached even after a caught IOException, so the returned body may be incomplete; it is
		// also logged under the tag wl.
		String postReq = writer.toString();

		Log.d("wl", postReq);
		return postReq;
	}

	@Override
	protected String getSubUrl() {
		return "?a=share_report&nocache=" + Config.get().getRandom();
	}
}

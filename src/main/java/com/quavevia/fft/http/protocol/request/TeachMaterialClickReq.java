/*
 * Builds a click-count request for a teaching material item. Unlike the other requests here that
 * send c_s, r_key and checksum, it takes only sid, target_id and click_id and derives those three
 * values itself from Config and Md5.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;
import com.quavevia.fft.widget.Md5;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

/**
 * 教学资料点击计数
 */
public class TeachMaterialClickReq extends XmlRequest {

	private String sid;
	private String target_id;
	private String click_id;

	/**
	 * 
	 * @param sid
	 * @param target_id
	 *            资料id
	 * @param click_id
	 *            点击资料类型
	 */
	public TeachMaterialClickReq(String sid, String target_id, String click_id) {
		super();
		this.sid = sid;
		this.target_id = target_id;
		this.click_id = click_id;
	}

	@Override
	public String getRequestXML() {
		XmlSerializer xml = Xml.newSerializer();// 取得XmlSerializer对象
		StringWriter writer = new StringWriter();

		try {
			// Read once into a local because the same value must appear both in the r_key
			// attribute and in the checksum input.
			long r_key = Config.get().getRandom();

			xml.setOutput(writer);

			// <req sid="" target_id="" click_id="" c_s="" r_key=""
			// checksum=""></req>
			// 开始DOCUMENT
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "req");

			xml.attribute(null, "sid", sid);
			xml.attribute(null, "target_id", target_id);
			xml.attribute(null, "click_id", click_id);
			xml.attribute(null, "c_s", String.valueOf(Config.get().getC_S()));
			xml.attribute(null, "r_key", String.valueOf(r_key));
			// The checksum input is sid, click_id, c_s, a fixed string, target_id and r_key
			// concatenated in that order; changing the order or any part changes the result.
			xml.attribute(null, "checksum", Md5.get32MD5(sid + click_id + Config.get().getC_S() + "YOUR_CHECKSUM_SALT"
					+ target_id + r_key));

			xml.endTag(null, "req");// 结束数据属性
			xml.endDocument();// 结束XML文件

		} catch (IOException e) {
			Log.i("", e.getMessage());
		}
		return writer.toString();
	}

	@Override
	protected String getSubUrl() {
		// The nocache value comes from a separate getRandom call, not from r_key.
		return "?a=teaching_materials_click&nocache=" + Config.get().getRandom();
	}
}

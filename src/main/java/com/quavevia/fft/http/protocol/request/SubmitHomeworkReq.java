/*
 * Builds the homework submission request by string concatenation rather than XmlSerializer, so no
 * XML declaration is written and all values but title are escaped by the local escape helper.
 * Seven values go into attributes of req and four into child elements. title alone is passed
 * through the inherited encodeToString instead of escape.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;

import com.quavevia.fft.config.Config;

import org.cj.http.protocol.XmlRequest;

/**
 * 作业提交接口
 */
public class SubmitHomeworkReq extends XmlRequest {

	private String sid;
	private String c_s;
	private String r_key;
	private String activityid;
	private String location;
	private String course_id;
	private String checksum;
	private String title;
	private String picparam;
	private String voicepath;
	private String voicelength;

	public SubmitHomeworkReq(String sid, String c_s, String r_key, String activityid, String location, String course_id,
			String checksum, String title, String picparam, String voicepath, String voicelength) {
		super();
		this.sid = sid;
		this.c_s = c_s;
		this.r_key = r_key;
		this.activityid = activityid;
		this.location = location;
		this.course_id = course_id;
		this.checksum = checksum;
		this.title = title;
		this.picparam = picparam;
		this.voicepath = voicepath;
		this.voicelength = voicelength;
	}

	// 转义XML特殊字符, null 照旧输出 "null"
	private static String escape(String value) {
		// & must be replaced first: doing < first would turn "a<b" into "a&lt;b" and then into
		// "a&amp;lt;b". In this order, "a<b&c" becomes "a&lt;b&amp;c". Apostrophes are left as
		// they are, since values appear only in double-quoted attributes or in element text.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	@Override
	public String getRequestXML() {

		// <req sid="" c_s="" r_key="" activityid="" location="" course_id="" checksum="">
		// <title></title><picparam></picparam><voicepath></voicepath><voicelength></voicelength></req>
		String postReq = "<req sid=\"" + escape(sid) + "\" c_s =\"" + escape(c_s) + "\" r_key =\"" + escape(r_key)
				+ "\" activityid=\"" + escape(activityid) + "\" location=\"" + escape(location) + "\" course_id=\""
				+ escape(course_id) + "\" checksum=\"" + escape(checksum) + "\">\n" + "<title>"
				+ encodeToString(title) + "</title>\n" + "<picparam>" + escape(picparam) + "</picparam>\n"
				+ "<voicepath>" + escape(voicepath) + "</voicepath>\n" + "<voicelength>" + escape(voicelength)
				+ "</voicelength>" + "</req>";
		// The logged text is exactly the returned body.
		Log.d("wl", postReq);

		return postReq;

	}

	@Override
	protected String getSubUrl() {
		return "?a=homework_submit&nocache=" + Config.get().getRandom();
	}

}

/*
 * Builds the request that deletes one comment, identified by comment_id. The values are written as
 * attributes of one empty req element, and getSubUrl adds a fresh random nocache value per call.
 * It has the same shape as the work-deletion request, with comment_id where that request has
 * hw_id.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

/**
 * 删除一条评论(自己的评论, 或自己作品下的评论); 返回 rc
 */
public class DeletePinglunReq extends XmlRequest {
	// <req sid="" comment_id="" c_s="" r_key="" checksum=""></req>
	private String sid;
	/**
	 * The comment's id as a string, as held by Comment.getId.
	 */
	private String comment_id;
	private String c_s;
	private String r_key;
	private String checksum;

	/**
	 * Comment_id comes second, between sid and c_s, matching the attribute order written below.
	 */
	public DeletePinglunReq(String sid, String comment_id, String c_s, String r_key, String checksum) {
		super();
		this.sid = sid;
		this.comment_id = comment_id;
		this.c_s = c_s;
		this.r_key = r_key;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			xml.setOutput(writer);
			xml.startDocument("utf-8", true);
			xml.startTag(null, "req");
			xml.attribute(null, "sid", sid);
			xml.attribute(null, "comment_id", comment_id);
			xml.attribute(null, "c_s", c_s);
			xml.attribute(null, "r_key", r_key);
			xml.attribute(null, "checksum", checksum);
			xml.endTag(null, "req");
			xml.endDocument();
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
		// The action sits under homework, so comment deletion shares that group of server actions
		// with deleting a work.
		return "?a=homework_delcomment&nocache=" + Config.get().getRandom();
	}

}

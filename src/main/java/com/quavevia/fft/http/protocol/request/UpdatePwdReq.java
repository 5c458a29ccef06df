/*
 * Builds the password-change request. The constructor stores sid, the old and new passwords, c_s,
 * r_key and checksum, getRequestXML writes them unchanged as attributes of a req element, and
 * getSubUrl names the user_modifypwd action. Any encoding of the passwords must happen before they
 * reach the constructor.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

/*
 * 修改密码接口
 */
public class UpdatePwdReq extends XmlRequest {

	String sid;
	String user_oldpwd;
	String user_newpwd;
	String c_s;
	String r_key;
	String checksum;

	public UpdatePwdReq(String sid, String user_oldpwd, String user_newpwd, String c_s, String r_key, String checksum) {
		super();
		this.sid = sid;
		this.user_oldpwd = user_oldpwd;
		this.user_newpwd = user_newpwd;
		this.c_s = c_s;
		this.r_key = r_key;
		this.checksum = checksum;
	}

	@Override
	public String getRequestXML() {
		// <?xml version="1.0" ?>
		// <req sid="" user_oldpwd="" user_newpwd="" c_s="" r_key=""
		// checksum=""></req>
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			xml.setOutput(writer);
			// 设置文档声明 是utf-8 还是 utf-16 yes显示xml文档头 not hide
			xml.startDocument("utf-8", true);
			// 设置属性
			xml.startTag(null, "req");
			xml.attribute(null, "sid", sid);
			xml.attribute(null, "user_oldpwd", user_oldpwd);
			xml.attribute(null, "user_newpwd", user_newpwd);
			xml.attribute(null, "c_s", c_s);
			xml.attribute(null, "r_key", r_key);
			xml.attribute(null, "checksum", checksum);
			xml.endTag(null, "req");

			// Unlike most of the other requests here, this one does not log the finished document.
			xml.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If serialization fails, the exception is only printed and the partially written text is
		// returned.
		return writer.toString();

	}

	@Override
	protected String getSubUrl() {
		return "?a=user_modifypwd&nocache=" + Config.get().getRandom();
	}

}

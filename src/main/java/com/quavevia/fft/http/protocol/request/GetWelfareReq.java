/*
 * Builds one request whose body is the same five attributes either way, while isWalfare chooses
 * which action getSubUrl names. Values are fixed at construction; getRequestXML serializes them
 * into one req element.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Xml;

import com.quavevia.fft.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.http.protocol.XmlRequest;
import org.xmlpull.v1.XmlSerializer;

public class GetWelfareReq extends XmlRequest {


	/**
	 * isWalfare is not written to the body; it only affects the action chosen in getSubUrl.
	 */
	public GetWelfareReq(String sid,String c_s,String version,String r_key,String checksum,boolean isWalfare){
		this.sid = sid;
		this.c_s = c_s;
		this.version = version;
		this.r_key = r_key;
		this.checksum = checksum;
		this.isWalfare = isWalfare;
	}
	//sid  c_s version  r_key checksum
	String sid;
	String c_s;
	String version;
	String r_key;
	String checksum;
	boolean isWalfare;


	@Override
	public String getRequestXML() {
		XmlSerializer serializer = Xml.newSerializer();//生成xml用的序列化器
		StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			serializer.startDocument("utf-8",true);
			serializer.startTag(null,"req");
			serializer.attribute(null,"sid",sid);
			serializer.attribute(null,"c_s",c_s);
			serializer.attribute(null,"version",version);
			serializer.attribute(null,"r_key",r_key);
			serializer.attribute(null,"checksum",checksum);
			serializer.endTag(null,"req");
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return writer.toString();
	}

	/**
	 * With isWalfare true the result is "?a=get_my_welfare&nocache=" followed by the Config value.
	 * With false it is "?a=get_my_lottery&nocache=" followed by the Config value. Only one of the
	 * two getRandom calls runs.
	 */
	@Override
	protected String getSubUrl() {
		return isWalfare? "?a=get_my_welfare&nocache="+ Config.get().getRandom():"?a=get_my_lottery&nocache="+ Config.get().getRandom();
	}
}

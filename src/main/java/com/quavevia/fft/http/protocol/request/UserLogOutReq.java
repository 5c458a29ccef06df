/*
 * Builds the logout request. The caller supplies only r_key; the session, the c_s value and the
 * stored push identifiers are read from Config and SharePreferenceUtil when getRequestXML runs, so
 * they must be set before that call. The checksum is computed here instead of being passed in.
 */
package com.quavevia.fft.http.protocol.request;

import android.util.Log;
import android.util.Xml;

import com.quavevia.fft.config.Config;
import com.quavevia.fft.widget.Md5;

import java.io.IOException;
import java.io.StringWriter;

import org.cj.comm.SharePreferenceUtil;
import org.xmlpull.v1.XmlSerializer;

public class UserLogOutReq extends AbXmlRequest{
	
	private long r_key;
	
	public  UserLogOutReq( long r_key){
		this.r_key=r_key;
	}
	
	
	@Override
	protected String getSubUrl() {
		return "?a=user_logout"+"&"+"nocache="+Config.get().getRandom();
	}

	@Override
	public String getRequestXML() {
		XmlSerializer serializer=Xml.newSerializer();
		StringWriter writer=new StringWriter();
		try {
			serializer.setOutput( writer );
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "req");
			serializer.attribute(null, "c_s", String.valueOf(Config.get().getC_S()));
			serializer.attribute(null, "sid", Config.get().getSession());
			// A missing stored BD_userId or BD_channelId is written as an empty attribute rather
			// than left out.
			serializer.attribute(null, "bduserid", SharePreferenceUtil.get().getString("BD_userId")==null?"":SharePreferenceUtil.get().getString("BD_userId"));
			serializer.attribute(null, "bdchannelid", SharePreferenceUtil.get().getString("BD_channelId")==null?"":SharePreferenceUtil.get().getString("BD_channelId"));
			serializer.attribute(null, "r_key", String.valueOf(r_key));
			// The MD5 input joins session, c_s, a fixed domain string, BD_userId (or empty) and
			// r_key with no separators, so their order matters.
			String skey=Config.get().getSession()+Config.get().getC_S()+"appdomain.example"+(SharePreferenceUtil.get().getString("BD_userId")==null?"":SharePreferenceUtil.get().getString("BD_userId"))+r_key;
			serializer.attribute(null, "checksum", Md5.get32MD5(skey));
			serializer.endTag(null, "req");
			serializer.endDocument();
			
		} catch (IOException e) {
			Log.i("", e.getMessage());
		}
		return writer.toString();
	}

}

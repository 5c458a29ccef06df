/*
 * Builds the user profile update request for the user_modifyinfo action by joining XML text by
 * hand instead of using a serializer. The session id sits on the outer req element. The profile
 * fields and the c_s, r_key and checksum values are attributes of a single nested student element.
 */
package com.quavevia.fft.http.protocol.request;

import com.quavevia.fft.config.Config;

import org.cj.http.protocol.XmlRequest;

public class UpdateUserInfoReq extends XmlRequest {
	
	String sid;
	String name;
	String sex;
	String school_id;
	String birthday;
	String c_s;
	String r_key;
	String checksum;
	public  UpdateUserInfoReq(String sid, String name,
			 String sex, String school_id, String birthday, String c_s, String r_key,
			String checksum){
		this.sid=sid;
		this.name=name;
		this.sex=sex;
		this.school_id=school_id;
		this.birthday=birthday;
		this.c_s=c_s;
		this.r_key=r_key;
		this.checksum=checksum;		
	}

	@Override
	protected String getSubUrl() {
		return "?a=user_modifyinfo"+"&"+"nocache="+Config.get().getRandom();
	}

	@Override
	public String getRequestXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<req sid=\"").append(sid).append("\">");
        sb.append("<student ");
        // Only the name passes through the inherited encodeToString before being quoted; every
        // other value is appended exactly as stored.
        sb.append("name=\"").append(encodeToString(name)).append("\"").append(" ");
		sb.append("sex=\"").append(sex).append("\"").append(" ");
		sb.append("school_id=\"").append(school_id).append("\"").append(" ");
		sb.append("birthday=\"").append(birthday).append("\"").append(" ");
		sb.append("c_s=\"").append(c_s).append("\"").append(" ");
		sb.append("r_key=\"").append(r_key).append("\"").append(" ");
		sb.append("checksum=\"").append(checksum).append("\"/>");
		sb.append("</req>");
		return sb.toString();

	}

}

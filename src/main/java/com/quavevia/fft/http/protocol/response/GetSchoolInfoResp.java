/*
 * Parses the school info reply into a SchoolInfo. If there is no school element the object stays
 * as constructed; otherwise four attributes of the first school are copied, and the img and desc
 * child texts are read through getText, which yields "" when a child is missing.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.SchoolInfo;

import org.cj.androidexception.DecodeMessageException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 我的校园 principal_school_info 的返回:
 * <school schoolname ownername teachercount usercount><img>URL</img><desc>简介</desc></school>
 */
public class GetSchoolInfoResp extends XmlParse {
	SchoolInfo school_info = new SchoolInfo();

	public SchoolInfo getSchool_info() {
		return school_info;
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		NodeList schools = root.getElementsByTagName("school");
		// A reply without a school element leaves every SchoolInfo field unset.
		if (schools.getLength() == 0) {
			return;
		}
		Element school = (Element) schools.item(0);
		school_info.setSchoolname(school.getAttribute("schoolname"));
		school_info.setOwnername(school.getAttribute("ownername"));
		school_info.setTeachercount(school.getAttribute("teachercount"));
		school_info.setUsercount(school.getAttribute("usercount"));
		school_info.setSchoolimg(getText(school, "img"));
		school_info.setDesc(getText(school, "desc"));
	}

	/** 子节点文本, 没有时为"" */
	private String getText(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		// For example, a school with no desc child gives "" rather than failing on a null node.
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}
}

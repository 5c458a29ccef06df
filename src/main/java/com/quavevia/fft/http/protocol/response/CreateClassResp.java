/*
 * Parses the reply to creating a class. On an error reply the base class handles it first, then
 * the text of the first des element is kept in error_info. On success the groupid attribute of the
 * first group element becomes the new group's id.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 创建班级的应答: 成功时 <group groupid=""/> 带新群的id
 */
public class CreateClassResp extends XmlParse {

	/**
	 * Starts empty so getGroupid returns "" rather than null when no group element came back.
	 */
	String groupid = "";
	String error_info;

	public String getGroupid() {
		return groupid;
	}

	@Override
	public void parseResponseError(Element root)
			throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(root);
		Element desc = (Element) root.getElementsByTagName("des").item(0);
		error_info = desc.getTextContent();
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		// 失败的应答没有group
		NodeList list = root.getElementsByTagName("group");
		if (list.getLength() > 0) {
			groupid = ((Element) list.item(0)).getAttribute("groupid");
		}
	}
}

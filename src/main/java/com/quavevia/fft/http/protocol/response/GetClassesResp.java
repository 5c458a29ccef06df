/*
 * Collects the user's groups from every group element in the response, at any depth, into cls_list
 * in document order. On error, the first des element's text is kept in error_info.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.Classes;

import java.util.ArrayList;
import java.util.List;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetClassesResp extends XmlParse {
	List<Classes> cls_list = new ArrayList<Classes>();
	private String error_info;
	

	public List<Classes> getCls_list() {
		return cls_list;
	}

	public void setCls_list(List<Classes> cls_list) {
		this.cls_list = cls_list;
	}

	public String getError_info() {
		return error_info;
	}

	public void setError_info(String error_info) {
		this.error_info = error_info;
	}
	

	@Override
	public void parseResponseError(Element root) throws DecodeMessageException,
			ServerErrorException {
		super.parseResponseError(root);
		NodeList err_node = root.getElementsByTagName("des");
		Element desElement = (Element) err_node.item(0);
		error_info = desElement.getTextContent();
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		NodeList list = root.getElementsByTagName("group");
		for (int i = 0; i < list.getLength(); i++) {
			Classes clss = new Classes();
			Element group = (Element) list.item(i);
			clss.setGroup_id(group.getAttribute("id"));
			clss.setEasymo_groupid(group
					.getAttribute("easymo_groupid"));
			// Only the exact string 1 enables chat; 0, any other value or a missing attribute (an
			// empty string) gives false.
			clss.setAllow_to_chat(group.getAttribute("allow_to_chat")
					.equals("1"));
			// Only the group name passes through decodeString; id and easymo_groupid are stored as
			// read.
			clss.setGroup_name(decodeString(group
					.getAttribute("group_name")));
			cls_list.add(clss);
		}
	}

}

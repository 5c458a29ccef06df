/*
 * Reads an upgrade reply: size and url come from root attributes, "" if absent, and des from the
 * first des element's text when that element exists.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

/**
 * 检查更新   recode 0 没有新版本, 1 有新版本可选, 2 必须升级; size(字节) url 在根节点, 描述在des
 */
public class GetUpGradeResp extends XmlParse {
	private String size = "";
	private String url = "";
	private String des = "";

	public String getSize() {
		return size;
	}

	public String getUrl() {
		return url;
	}

	public String getDes() {
		return des;
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		size = root.getAttribute("size");
		url = root.getAttribute("url");
		Element desNode = (Element) root.getElementsByTagName("des").item(0);
		// Without a des element the description stays "".
		if (desNode != null) {
			des = desNode.getTextContent();
		}
	}
}

/*
 * Keeps the root's rc attribute as the outcome of a successful reply. On error it lets the base
 * class act first, then stores the text of the first des element.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

/**
 * 修改学校简介
 * 
 */
public class UpdateSchoolDescResp extends XmlParse {
	String error_info;
	String rc;

	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

	public void parseResponseError(Element root)
			throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(root);
		Element errorNode = (Element) root.getElementsByTagName("des").item(0);
		error_info = errorNode.getTextContent();
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		// Under DOM rules, an absent rc becomes an empty string, and setRc can overwrite it
		// afterwards.
		rc = root.getAttribute("rc");
	}
}

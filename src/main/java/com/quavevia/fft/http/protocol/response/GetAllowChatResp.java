/*
 * Reads whether chat is allowed: a successful response stores the root's verify_result attribute
 * as read, and an error response stores the first des element's text in error_info.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAllowChatResp extends XmlParse {
	String verify_result;
	String error_info;

	public String getVerify_result() {
		return verify_result;
	}

	public void setVerify_result(String verify_result) {
		this.verify_result = verify_result;
	}

	@Override
	public void parseResponseError(Element root) throws DecodeMessageException,
			ServerErrorException {
		// Needs a des element somewhere under the root; otherwise desElement is null and
		// getTextContent throws NullPointerException.
		super.parseResponseError(root);
		NodeList err_node = root.getElementsByTagName("des");
		Element desElement = (Element) err_node.item(0);
		error_info = desElement.getTextContent();

	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		verify_result = root.getAttribute("verify_result");
	}

}

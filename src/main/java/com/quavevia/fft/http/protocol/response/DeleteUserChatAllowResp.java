/*
 * Keeps only the rc attribute of the response root, read without calling the superclass parser. On
 * an error response the superclass handling runs first, and the text of the first des element is
 * then saved in error_info.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 删除用户和非好友的对话许可
 * 
 */
public class DeleteUserChatAllowResp extends XmlParse {

	String rc;
	String error_info;

	@Override
	public void parseResponseError(Element resp)
			throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(resp);
		NodeList msg = resp.getElementsByTagName("des");
		Element msgElm = (Element) msg.item(0);
		this.error_info = msgElm.getTextContent();
	}

	@Override
	public void parseResponseXML(Element xmlElement)
			throws DecodeMessageException {
		rc = xmlElement.getAttribute("rc");
	}

}

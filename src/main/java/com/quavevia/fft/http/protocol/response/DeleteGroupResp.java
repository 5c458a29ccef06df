/*
 * Parses the reply to a group deletion. The superclass handles the root first, then rc is read
 * from its attribute and exposed through getRc and setRc. On an error reply the superclass runs
 * before the text of the first des element is saved in error_info.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/***
 * 删除群
 * 
 * 
 */
public class DeleteGroupResp extends XmlParse {

	String rc;

	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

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
		super.parseResponseXML(xmlElement);
		rc=xmlElement.getAttribute("rc");

	}

}

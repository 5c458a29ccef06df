/*
 * Holds the result code of an add chat user call. parseResponseXML copies the rc attribute of the
 * response root without calling the superclass version. parseResponseError lets the superclass run
 * first, then keeps the text of the first des element found under the error element.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AddChatUserResp extends XmlParse {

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
		rc = xmlElement.getAttribute("rc");
	}

}

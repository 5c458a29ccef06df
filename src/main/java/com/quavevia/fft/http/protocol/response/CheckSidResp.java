/*
 * Reads the result of a session id check. After the superclass has parsed the root, rc is taken
 * from its rc attribute. On an error response, the superclass handling runs first and the first
 * des text is then stored in error_info.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CheckSidResp extends XmlParse{
	
	String rc;
	public String getRc() {
		return rc;
	}

	String error_info;
	@Override
	public void parseResponseError(Element resp) throws DecodeMessageException, ServerErrorException {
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

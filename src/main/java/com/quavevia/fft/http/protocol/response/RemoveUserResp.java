/*
 * Stores the root's rc attribute from a success response. From an error response it stores the
 * first des text, after the inherited error handling runs.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

public class RemoveUserResp extends XmlParse {
	String rc ; 

	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}
	String error_info ; 
	@Override
	public void parseResponseError(Element root)
			throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(root);
		Element desc = (Element)root.getElementsByTagName("des").item(0);
		error_info = desc.getTextContent();
	}
	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		// An absent rc gives an empty string, not null, under the DOM standard.
		rc = root.getAttribute("rc");
	}
}

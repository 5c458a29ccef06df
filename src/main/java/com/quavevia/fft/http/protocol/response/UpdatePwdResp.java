/*
 * Reads the root's newsid and rc attributes from a successful reply. On error it stores the first
 * des element's text after the base class's own error handling has run.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

/**
 * 修改用户密码   对应的xml  updatepwd
 *
 */
public class UpdatePwdResp extends XmlParse {
	String error_info;
	String newsid;
	String rc;

	public String getNewsid() {
		return newsid;
	}

	public String getRc() {
		return rc;
	}

	public void parseResponseError(Element root) 
			throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(root);
		Element errorNode = (Element) root.getElementsByTagName("des").item(0);
		error_info = errorNode.getTextContent();
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		// Both values come straight from root attributes with no checks; either one, if absent,
		// reads as an empty string.
		newsid = root.getAttribute("newsid");
		rc = root.getAttribute("rc");
	}

}

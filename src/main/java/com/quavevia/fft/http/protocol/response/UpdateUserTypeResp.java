/*
 * Reads the user_type and img_url root attributes from a successful reply. On error it stores the
 * first des element's text after the base class has handled the error.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

public class UpdateUserTypeResp extends XmlParse {
	String error_info;
	String user_type;
	String img_url;

	public String getUser_type() {
		return user_type;
	}

	public String getImg_url() {
		return img_url;
	}

	public void parseResponseError(Element root) 
			throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(root);
		Element errorNode = (Element) root.getElementsByTagName("des").item(0);
		error_info = errorNode.getTextContent();
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		// Both values are taken as raw strings from the root; under DOM rules, an absent attribute
		// reads as "" rather than null.
		user_type = root.getAttribute("user_type");
		img_url = root.getAttribute("img_url");
	}

}

/*
 * Keeps the root's is_reg attribute from a successful reply. On error it stores the first des
 * element's text once the base class has handled the error.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

/**
 * 验证手机合法性  对应的xml   validmobile
 * 
 */
public class ValidMobileResp extends XmlParse {
	String error_info;
	String isReg;
	
	
	public String getIsReg() {
		return isReg;
	}

	public void parseResponseError(Element root) 
			throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(root);
		Element errorNode = (Element) root.getElementsByTagName("des").item(0);
		error_info = errorNode.getTextContent();
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		// The value is kept as the raw attribute string, with no conversion to a boolean; when the
		// attribute is absent it is an empty string.
		isReg = root.getAttribute("is_reg");
	}

}

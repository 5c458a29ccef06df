/*
 * Reads the root's response_url attribute into url, then hands root to the base class's parse. On
 * error it stores the first des element's text after base handling.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

/**
 * 福利,解析welfare对应的xml协议
 * 
 */
public class WelfareResp extends XmlParse {
	String error_info;
	String url;// 响应地址

	public String getUrl() {
		return url;
	}
	public void parseResponseError(Element root) 
			throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(root);
		Element errorNode = (Element) root.getElementsByTagName("des").item(0);
		error_info = errorNode.getTextContent();
	}
	
	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		// url is set before the base parse runs, so it is already filled even if that call throws.
		url = root.getAttribute("response_url");
		super.parseResponseXML(root);
	}
	
	
}

/*
 * Takes the new image URL from the text of the first img element in a successful reply. On error
 * it stores the first des text after the base class's error handling.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

/**
 * 修改学校图标
 * 
 */
public class UpdateSchoolIconResp extends XmlParse {
	String error_info;
	String imgurl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void parseResponseError(Element root)
			throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(root);
		Element errorNode = (Element) root.getElementsByTagName("des").item(0);
		error_info = errorNode.getTextContent();
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		// Expects at least one img element under root. The URL is that element's text content, not
		// an attribute as in most replies here.
		Element e = (Element) root.getElementsByTagName("img").item(0);
		imgurl = e.getTextContent();
	}
}

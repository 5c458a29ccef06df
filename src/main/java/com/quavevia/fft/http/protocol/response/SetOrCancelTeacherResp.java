/*
 * Keeps the root's desc attribute on success. On error it keeps the first des element's text in
 * error_info, after the inherited error handling.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

public class SetOrCancelTeacherResp extends XmlParse {
	
	String desc ;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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
		// Under the DOM standard, an absent desc attribute yields an empty string, so desc is
		// non-null after this call.
		this.desc = root.getAttribute("desc") ; 
	}
}

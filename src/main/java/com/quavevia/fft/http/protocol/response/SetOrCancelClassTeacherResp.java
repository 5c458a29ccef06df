/*
 * Keeps the text of the first des element: in desc on success, and in error_info on error. The
 * error path runs the inherited handling first.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

public class SetOrCancelClassTeacherResp extends XmlParse {
	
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
		// Here desc comes from a des child element, unlike SetOrCancelTeacherResp, which reads a
		// desc attribute of the root.
		Element desc = (Element)root.getElementsByTagName("des").item(0);
		this.desc = desc.getTextContent();
	}
}

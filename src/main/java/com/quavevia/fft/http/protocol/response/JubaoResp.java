/*
 * Reads the rc attribute and the text of the first des element from a success response. On an
 * error response it stores the des text in error_info after the inherited error handling.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

public class JubaoResp extends XmlParse{
	String rc ; 
	String des ; 

	public String getRc() {
		return rc;
	}

	public String getDes() {
		return des;
	}

	String error_info;
	@Override
	public void parseResponseError(Element rootElement) throws DecodeMessageException,
			ServerErrorException {
		super.parseResponseError(rootElement);
		Element desc = (Element)rootElement.getElementsByTagName("des").item(0);
		error_info = desc.getTextContent();
	}
	
	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		// An absent rc gives an empty string under the DOM standard. The des element is required,
		// since a null item(0) would throw at getTextContent.
		rc = root.getAttribute("rc") ; 
		Element element = (Element)root.getElementsByTagName("des").item(0);
		des = element.getTextContent();
		
	}
	

}

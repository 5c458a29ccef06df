/*
 * Reads rc from the root. When a carrotchanged element exists, it also reads that element's
 * carrot_sum, value and cause into a new CarrotChangeItem; otherwise item stays null. The
 * inherited parseResponseXML runs after both are set. An error response keeps the des text in
 * error_info.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.CarrotChangeItem;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ShareReportResp extends XmlParse{
	String rc ;
	CarrotChangeItem item ; 
	public String getRc() {
		return rc;
	}
	public CarrotChangeItem getItem() {
		return item;
	}

	String error_info ; 
	@Override
	public void parseResponseError(Element rootElement) throws DecodeMessageException,
			ServerErrorException {
		super.parseResponseError(rootElement);
		Element desc = (Element)rootElement.getElementsByTagName("des").item(0);
		error_info = desc.getTextContent();
	}
	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		rc = root.getAttribute("rc") ; 
		NodeList nodelist = root.getElementsByTagName("carrotchanged");
		// Only the first carrotchanged element is used, matched at any depth. Only the value
		// attribute gets an explicit empty-string fallback.
		if(nodelist.getLength() > 0 ){
			Element element = (Element)nodelist.item(0);
			String carrot_sum = element.getAttribute("carrot_sum") ; 
			String value = element.getAttribute("value")==null?"":element.getAttribute("value");
			String cause = element.getAttribute("cause");
			item = new CarrotChangeItem();
			item.setCarrot_sum(carrot_sum);
			item.setCause(cause);
			item.setValue(value);
		}
		super.parseResponseXML(root);
	}
}

/*
 * Reads a successful reply for the first carrotchanged element and copies its carrot_sum, value
 * and cause attributes into a new CarrotChangeItem. On error it stores the first des element's
 * text after the base class's error handling.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.CarrotChangeItem;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 修改用户图标     updateusericon
 * 
 */
public class UpdateUserIconResp extends XmlParse {
	String error_info;
	CarrotChangeItem item;

	public CarrotChangeItem getItem() {
		return item;
	}

	public void parseResponseError(Element root) 
			throws DecodeMessageException, ServerErrorException {
		// Base handling runs before des is read; if it throws, error_info stays unset.
		super.parseResponseError(root);
		Element errorNode = (Element) root.getElementsByTagName("des").item(0);
		error_info = errorNode.getTextContent();
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		NodeList nodeList = root.getElementsByTagName("carrotchanged");
		// With no carrotchanged element, item is not assigned, so getItem returns null on a fresh
		// instance and callers must check it.
		if(nodeList.getLength()!=0){
			Element carrotchanged = (Element) nodeList.item(0);
			String carrot_sum = carrotchanged.getAttribute("carrot_sum");
			String value = carrotchanged.getAttribute("value");
			String cause = carrotchanged.getAttribute("cause");
			item = new CarrotChangeItem();
			item.setCarrot_sum(carrot_sum);
			item.setCause(cause);
			item.setValue(value);
		}
	}

}

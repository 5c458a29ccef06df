/*
 * Parses the XML reply whose root carries an rc attribute and may hold carrotchanged elements.
 * parseResponseXML fills rc and, when it can, item, then hands root to the base class.
 * parseResponseError keeps the first des text after the base class's error handling.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.CarrotChangeItem;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 收藏，解析 shoucang对应xml
 * 
 */
public class ShoucangResp extends XmlParse{
	String error_info;
	String rc;
	CarrotChangeItem item;
	
	
	public String getRc() {
		return rc;
	}
	public CarrotChangeItem getItem() {
		return item;
	}
	/**
	 * Base error handling runs first, so if it throws, des is never read; otherwise the first des
	 * element under root is expected.
	 */
	public void parseResponseError(Element root) 
			throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(root);
		Element errorNode = (Element) root.getElementsByTagName("des").item(0);
		error_info = errorNode.getTextContent();
	}
	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		rc = root.getAttribute("rc");
		NodeList nodelist = root.getElementsByTagName("carrotchanged");
		// Only the first carrotchanged element is read; with none, item is left unassigned and
		// getItem returns null on a fresh instance.
		if(nodelist.getLength()>0){
			Element carrot = (Element) nodelist.item(0);
			String carrot_sum = carrot.getAttribute("carrot_sum");
			String value = carrot.getAttribute("value");
			String cause = carrot.getAttribute("cause");
			item = new CarrotChangeItem();
			item.setCarrot_sum(carrot_sum);
			item.setCause(cause);
			item.setValue(value);
		}
		// The base parse runs last, after rc and item are already filled.
		super.parseResponseXML(root);
	}

	
}

/*
 * Reads a successful reply for the cover image from the root's img attribute, plus an optional
 * reward record built from the first carrotchanged element. On error it stores the first des
 * element's text after base error handling.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.CarrotChangeItem;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 上传相册封面    uploadcover
 * 
 */
public class UploadCoverResp extends XmlParse {
	String error_info;
	String img_cover;
	CarrotChangeItem item;

	public String getImg_cover() {
		return img_cover;
	}

	public CarrotChangeItem getItem() {
		return item;
	}

	public void parseResponseError(Element root) 
			throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(root);
		Element errorNode = (Element) root.getElementsByTagName("des").item(0);
		error_info = errorNode.getTextContent();
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		// The attribute is named img in the XML but is stored as img_cover; under DOM rules, an
		// absent attribute gives "".
		img_cover = root.getAttribute("img");
		NodeList nodeList = root.getElementsByTagName("carrotchanged");
		// With no carrotchanged element, item stays unassigned, so getItem returns null on a fresh
		// instance.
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

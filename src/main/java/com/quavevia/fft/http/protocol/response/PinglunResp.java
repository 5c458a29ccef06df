/*
 * Reads the comment_id of a success response and, when present, a CarrotChangeItem from the first
 * carrotchanged element. Unlike the other responses here, an error response does not just record
 * the des text; parseResponseError throws a ServerErrorException carrying it.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.CarrotChangeItem;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PinglunResp extends XmlParse {
	

	String comment_id;
	CarrotChangeItem item;
	
	public String getComment_id() {
		return comment_id;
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
		// A refused comment is a failure: the handler's onError shows the server's reason.
		throw new ServerErrorException(error_info);
	}
	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		comment_id = root.getAttribute("comment_id");
		
		NodeList nodelist = root.getElementsByTagName("carrotchanged");
		// item is created only when a carrotchanged element exists, so getItem returns null
		// otherwise. The attributes are stored unchanged, and an absent one is stored as an empty
		// string.
		if(nodelist.getLength() > 0 ){
			Element element = (Element)nodelist.item(0);
			String carrot_sum = element.getAttribute("carrot_sum") ; 
			String value = element.getAttribute("value");
			String cause = element.getAttribute("cause");
			item = new CarrotChangeItem();
			item.setCarrot_sum(carrot_sum);
			item.setCause(cause);
			item.setValue(value);
		}
		
		// The inherited parsing runs last, after comment_id and item are set.
		super.parseResponseXML(root);
	}
	
}

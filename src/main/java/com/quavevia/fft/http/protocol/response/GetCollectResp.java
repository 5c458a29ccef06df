/*
 * Builds a list of Production entries from the activty elements in the response, in document
 * order. On error, the first des element's text goes to error_info. getList returns the same list
 * that parsing appends to.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.Production;

import java.util.ArrayList;
import java.util.List;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetCollectResp extends XmlParse {
	String error_info;
	List<Production> pList = new ArrayList<Production>();
	
	public List<Production> getList() {
		return pList;
	}
	@Override
	public void parseResponseError(Element root) throws DecodeMessageException,
			ServerErrorException {
		super.parseResponseError(root);
		NodeList err_node = root.getElementsByTagName("des");
		Element desElement = (Element) err_node.item(0);
		error_info = desElement.getTextContent();
	}
	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		// Matches the tag name activty exactly as the response spells it, at any depth under the
		// root.
		NodeList list = root.getElementsByTagName("activty");
		for(int i =0;i<list.getLength();i++){
			Element activty = (Element)list.item(i);
			String id = activty.getAttribute("id");
			String picserverpath = activty.getAttribute("picserverpath");
			String date = activty.getAttribute("date");
			// Each activty needs title, user_img, user_name, user_id and img_s descendants. For a
			// missing one, item(0) is null and getTextContent throws. Only title and user_name
			// pass through decodeString.
			String title = decodeString(activty.getElementsByTagName("title").item(0).getTextContent()); 
			String user_img = activty.getElementsByTagName("user_img").item(0).getTextContent();
			String user_name = decodeString(activty.getElementsByTagName("user_name").item(0).getTextContent());
			String user_id = activty.getElementsByTagName("user_id").item(0).getTextContent();
			String img_s = activty.getElementsByTagName("img_s").item(0).getTextContent();
			// Constructor arguments this response does not carry are passed as empty strings, and
			// the last two as null.
			Production p = new Production(id, picserverpath, date, "", "", "", "", title, user_img, user_name, user_id, img_s, "", "", "", "", "", null, null);
			pList.add(p);
		}

	}
}

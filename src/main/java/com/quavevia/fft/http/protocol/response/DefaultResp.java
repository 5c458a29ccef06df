/*
 * Extracts a carrot change notice from a response into one CarrotChangeItem that exists from
 * construction, so getItem does not return null unless setItem has replaced it.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.CarrotChangeItem;

import org.cj.androidexception.DecodeMessageException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultResp extends XmlParse {

	private CarrotChangeItem Item = new CarrotChangeItem();

	public CarrotChangeItem getItem() {
		return Item;
	}

	public void setItem(CarrotChangeItem item) {
		Item = item;
	}

	@Override
	public void parseResponseXML(Element xmlElement)
			throws DecodeMessageException {
		super.parseResponseXML(xmlElement);
		if (xmlElement.hasChildNodes()) {
			NodeList ndroot = xmlElement.getChildNodes();
			for (int i = 0; i < ndroot.getLength(); i++) {
				Node item = ndroot.item(i);
				// Matching uses endsWith, so any child tag ending in carrotchanged counts. If
				// several match, each overwrites the same Item and the last one wins.
				if (item.getNodeName().endsWith("carrotchanged")) {
					Element carrotChange = (Element) item;
					Item.setCarrot_sum(carrotChange.getAttribute("carrot_sum") == null ? ""
							: carrotChange
									.getAttribute("carrot_sum"));
					Item.setCause(carrotChange.getAttribute("cause") == null ? ""
							: carrotChange.getAttribute("cause"));
					Item.setValue(carrotChange.getAttribute("value") == null ? ""
							: carrotChange.getAttribute("value"));
				}
			}
		}
	}
}

package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.CarrotChangeItem;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 送花/取消送花的返回: rc, 以及可选的 carrotchanged (没有时 item 为 null)
 */
public class GiveFlowerResp extends XmlParse {
	String error_info;
	String rc;
	CarrotChangeItem item;

	public String getRc() {
		return rc;
	}

	public CarrotChangeItem getItem() {
		return item;
	}

	@Override
	public void parseResponseError(Element root) throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(root);
		Element errorNode = (Element) root.getElementsByTagName("des").item(0);
		error_info = errorNode.getTextContent();
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		rc = root.getAttribute("rc");
		NodeList nodelist = root.getElementsByTagName("carrotchanged");
		if (nodelist.getLength() > 0) {
			Element carrot = (Element) nodelist.item(0);
			item = new CarrotChangeItem();
			item.setCarrot_sum(carrot.getAttribute("carrot_sum"));
			item.setCause(carrot.getAttribute("cause"));
			item.setValue(carrot.getAttribute("value"));
		}
		super.parseResponseXML(root);
	}

}

/*
 * Parses the school search reply: each school element, in document order, becomes a SchoolListItem
 * holding its id, name and area attributes, collected in a list that starts empty.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.SchoolListItem;

import java.util.ArrayList;
import java.util.List;

import org.cj.androidexception.DecodeMessageException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 园所搜索 school_list 的返回: <school id name area/>*
 */
public class GetSchoolListResp extends XmlParse {
	List<SchoolListItem> list = new ArrayList<SchoolListItem>();

	public List<SchoolListItem> getList() {
		return list;
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		NodeList schools = root.getElementsByTagName("school");
		// The length is read once; a reply with no school elements leaves the list empty.
		for (int i = 0, len = schools.getLength(); i < len; i++) {
			Element element = (Element) schools.item(i);
			SchoolListItem item = new SchoolListItem();
			item.setId(element.getAttribute("id"));
			item.setName(element.getAttribute("name"));
			item.setArea(element.getAttribute("area"));
			list.add(item);
		}
	}
}

/*
 * Builds a list of banner items from the ads in the response's first adlist element. Each ad
 * supplies an id attribute plus the texts of its title, img, type and param children. On error,
 * the first des element's text goes into err_info.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.BannerItem;

import java.util.ArrayList;
import java.util.List;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetBannerResp extends XmlParse {

	private String err_info;
	/**
	 * Starts empty, and parseResponseXML appends to it, so parsing twice into one instance keeps
	 * the earlier items unless setList replaces the list.
	 */
	private List<BannerItem> list = new ArrayList<BannerItem>();

	public List<BannerItem> getList() {
		return list;
	}

	public void setList(List<BannerItem> list) {
		this.list = list;
	}

	public String getErr_info() {
		return err_info;
	}

	public void setErr_info(String err_info) {
		this.err_info = err_info;
	}

	

	@Override
	public void parseResponseError(Element root) throws DecodeMessageException,
			ServerErrorException {
		super.parseResponseError(root);
		NodeList desList = root.getElementsByTagName("des");
		Element des = (Element) desList.item(0);
		err_info = des.getTextContent();
	}



	@Override
	public void parseResponseXML(Element root) {
		// Only the first adlist is used, found at any depth; if there is none, adlist is null and
		// the next line throws NullPointerException.
		NodeList adlists = root.getElementsByTagName("adlist");
		Element adlist = (Element) adlists.item(0);
		NodeList nodelistad = adlist.getElementsByTagName("ad");
		Element elementad;
		for (int i = 0; i < nodelistad.getLength(); i++) {
			BannerItem item = new BannerItem();
			elementad = (Element) nodelistad.item(i);
			item.setId(elementad.getAttribute("id") == null ? "" : elementad
					.getAttribute("id"));
			// Each ad needs title, img, type and param elements. The first match of each is taken,
			// and a missing one makes getTextContent throw NullPointerException.
			Element elementtitle = (Element) elementad.getElementsByTagName(
					"title").item(0);
			item.setTitle(elementtitle.getTextContent());
			Element elementimg = (Element) elementad
					.getElementsByTagName("img").item(0);
			item.setImg(elementimg.getTextContent());
			Element elementtype = (Element) elementad.getElementsByTagName(
					"type").item(0);
			item.setType(elementtype.getTextContent());
			Element elementparam = (Element) elementad.getElementsByTagName(
					"param").item(0);
			item.setParam(elementparam.getTextContent());
			list.add(item);
		}
	}
}

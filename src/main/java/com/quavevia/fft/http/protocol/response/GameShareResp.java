/*
 * Reads a share response. On success the root's attributes give the response time, return code,
 * share link, image, title and text. On error the text of the first des element is kept as the
 * description. Getters and setters expose each field.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GameShareResp extends XmlParse {
	String rc;
	String response_time;
	String des;
	String share_url;
	String share_img;
	String share_tilte;
	
	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	String share_content;
	
	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getResponse_time() {
		return response_time;
	}

	public String getRc() {
		return rc;
	}

	public void setResponse_time(String response_time) {
		this.response_time = response_time;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getShare_img() {
		return share_img;
	}

	public String getShare_tilte() {
		return share_tilte;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}

	public void setShare_tilte(String share_tilte) {
		this.share_tilte = share_tilte;
	}

	@Override
	public void parseResponseXML(Element root) {
		// Each value falls back to an empty string when getAttribute returns null. Title and
		// content also pass through decodeString, while time, rc, URL and image are stored as
		// read.
		response_time = root.getAttribute("response_time") == null ? "" : root
				.getAttribute("response_time");
		rc = root.getAttribute("rc") == null ? "" : root.getAttribute("rc");
		share_url = root.getAttribute("share_url") == null ? "" : root.getAttribute("share_url");
		share_img = root.getAttribute("share_img") == null ? "" : root.getAttribute("share_img");
		share_tilte = decodeString(root.getAttribute("share_tilte") == null ? "" : root.getAttribute("share_tilte"));
		share_content = decodeString(root.getAttribute("share_content") == null ? "" : root.getAttribute("share_content"));

	}

	@Override
	public void parseResponseError(Element root) throws DecodeMessageException,
			ServerErrorException {
		// The superclass error handling runs first. After that, at least one des element must
		// exist under the root; with none, item(0) is null and getTextContent throws
		// NullPointerException.
		super.parseResponseError(root);
		NodeList des_node = root.getElementsByTagName("des");
		Element desElement = (Element) des_node.item(0);
		des = desElement.getTextContent();
	}
}

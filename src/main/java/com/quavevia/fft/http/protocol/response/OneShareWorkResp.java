/*
 * Holds the share details of a success response, all read as root attributes: rc, share_url,
 * share_img, share_tilte and share_content. Only the title and the content pass through the
 * inherited decodeString. An error response fills des from the first des element once the
 * inherited error handling has run, so des stays null after a successful parse.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

public class OneShareWorkResp extends XmlParse {
	String rc ; 
	String des; 
	
	/**
	 * Set by parseResponseXML from root attributes of the same names, or through the setters
	 * below.
	 */
	String share_url ;
	String share_img ; 
	String share_tilte ; 
	String share_content;

	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
	
	/**
	 * @return the share_url
	 */
	public String getShare_url() {
		return share_url;
	}

	/**
	 * @return the share_img
	 */
	public String getShare_img() {
		return share_img;
	}

	/**
	 * @return the share_tilte
	 */
	public String getShare_tilte() {
		return share_tilte;
	}

	/**
	 * @param share_url the share_url to set
	 */
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	/**
	 * @param share_img the share_img to set
	 */
	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}

	/**
	 * @param share_tilte the share_tilte to set
	 */
	public void setShare_tilte(String share_tilte) {
		this.share_tilte = share_tilte;
	}

	@Override
	public void parseResponseXML(Element root) {
		rc = root.getAttribute("rc")==null?"":root.getAttribute("rc");
		share_url = root.getAttribute("share_url")==null?"":root.getAttribute("share_url");
		share_img = root.getAttribute("share_img")==null?"":root.getAttribute("share_img");
		share_tilte = decodeString(root.getAttribute("share_tilte") ==null?"":root.getAttribute("share_tilte"));
		share_content = decodeString(root.getAttribute("share_content")==null?"":root.getAttribute("share_content"));
	}
	
	@Override
	public void parseResponseError(Element root)
			throws DecodeMessageException, ServerErrorException {
		// des is shared by both paths, but during parsing only this error path writes it.
		super.parseResponseError(root);
		Element element = (Element)root.getElementsByTagName("des").item(0);
		des = element.getTextContent();
	}
	
}

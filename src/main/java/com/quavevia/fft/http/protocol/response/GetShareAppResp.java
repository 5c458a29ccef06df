/*
 * Reads the share URL, image, title and content from root attributes for sharing the app; missing
 * attributes become "", and the title and content are decoded.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

/**
 * 分享App share_app 的返回, 与 OneShareWorkResp 相同的根节点属性
 */
public class GetShareAppResp extends XmlParse {
	String share_url;
	String share_img;
	/**
	 * The spelling share_tilte matches the attribute name read in parseResponseXML.
	 */
	String share_tilte;
	String share_content;

	public String getShare_url() {
		return share_url;
	}

	public String getShare_img() {
		return share_img;
	}

	public String getShare_tilte() {
		return share_tilte;
	}

	public String getShare_content() {
		return share_content;
	}

	/**
	 * 都是根节点属性; 标题和内容需要解码
	 */
	@Override
	public void parseResponseXML(Element root) {
		share_url = root.getAttribute("share_url");
		share_img = root.getAttribute("share_img");
		share_tilte = decodeString(root.getAttribute("share_tilte"));
		share_content = decodeString(root.getAttribute("share_content"));
	}
}

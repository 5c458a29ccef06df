/*
 * Reads a single page address from the root's response_url attribute; it is "" when the attribute
 * is absent.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.DecodeMessageException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

/**
 * 网页地址返回(我的福利/抽奖/胡萝卜/收藏的活动), 根节点属性 response_url
 */
public class GetWelfareResp extends XmlParse {
	String url;// 响应地址

	public String getUrl() {
		return url;
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		url = root.getAttribute("response_url");
	}
}

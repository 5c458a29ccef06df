/*
 * Base for request messages. The target URL is the current Const.BASE_URL with the subclass's
 * getSubUrl appended, and the body is the UTF-8 bytes of getRequestXML, which subclasses override.
 * Parsing a reply is a no-op here, and Chinese text can be Base64-encoded for the XML.
 */
package org.cj.http.protocol;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.cj.androidexception.EncodeMessageException;
import org.cj.http.Const;

/**
 * 请求消息: POST到服务器地址 + getSubUrl() 的XML
 */
public abstract class XmlRequest implements _IProtocol {

	protected abstract String getSubUrl();

	public String getRequestXML() {
		// The default body is an empty req element.
		return "<?xml version='1.0' encoding='utf-8' standalone='yes' ?><req />";
	}

	@Override
	public String getRequestUrl() {
		// The two parts are joined with nothing between them, and BASE_URL is read on each call,
		// so changing it affects later requests.
		return Const.BASE_URL + getSubUrl();
	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}

	@Override
	public byte[] getRequestXMLData() throws EncodeMessageException {
		try {
			return getRequestXML().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The checked encoding exception is wrapped in the protocol's own encode exception.
			throw new EncodeMessageException(e);
		}
	}

	@Override
	public void parseResponseData(byte[] data) {
	}

	/**
	 * 中文编码: UTF-8的Base64
	 */
	protected String encodeToString(String text) {
		try {
			// NO_WRAP keeps the output on one line, with no newlines inside an XML attribute.
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}

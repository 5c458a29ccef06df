/*
 * Base for reply messages. It parses the XML reply with DOM, reads the return code from the root,
 * and calls the subclass hooks in a fixed order. A failing content hook on an error reply is
 * turned into a ServerErrorException carrying the server's text. It also offers Base64 UTF-8
 * decoding for text fields. The request-side methods return null.
 */
package org.cj.http.protocol;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 返回消息: 根节点的rc是返回码(recode); rc不为0且有des时先调parseResponseError,
 * 然后总是调parseResponseXML
 */
public abstract class XmlParse implements _IProtocol {

	/**
	 * Starts at 0; when the root has no rc attribute it keeps its earlier value, so an object
	 * reused for a second reply may carry an old code.
	 */
	public int recode;

	public void parseResponseData(String content) throws ParserConfigurationException, SAXException,
			IOException, DecodeMessageException, ServerErrorException {
		// The text is turned back into UTF-8 bytes before parsing.
		parseResponseData(content.getBytes("UTF-8"));
	}

	@Override
	public void parseResponseData(byte[] data) throws ParserConfigurationException, SAXException,
			IOException, DecodeMessageException, ServerErrorException {
		parseResponseData(new ByteArrayInputStream(data));
	}

	public void parseResponseData(InputStream in) throws ParserConfigurationException, SAXException,
			IOException, DecodeMessageException, ServerErrorException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} finally {
			// The stream is closed even when parsing fails.
			in.close();
		}
		String rc = root.getAttribute("rc");
		// An empty or missing rc leaves recode unchanged; " 3 " is trimmed to 3, while "x" becomes
		// a DecodeMessageException.
		if (rc.length() > 0) {
			try {
				recode = Integer.parseInt(rc.trim());
			} catch (NumberFormatException e) {
				throw new DecodeMessageException(e);
			}
		}
		// Takes the first des element at any depth under the root.
		Element des = (Element) root.getElementsByTagName("des").item(0);
		// For example, rc="7" with no des element goes straight to the normal content hook, with
		// no error hook.
		if (recode == 0 || des == null) {
			parseResponseXML(root);
			return;
		}
		// For example, rc="7" with a des element calls the error hook and then the content hook; a
		// RuntimeException from the content hook becomes the server message.
		parseResponseError(root);
		try {
			parseResponseXML(root);
		} catch (RuntimeException e) {
			// 错误应答里没有正常的内容: 交出服务器的提示
			throw new ServerErrorException(des.getTextContent());
		}
	}

	public void parseResponseXML(Element root) throws DecodeMessageException {
	}

	public void parseResponseError(Element root) throws DecodeMessageException, ServerErrorException {
	}

	/**
	 * 解码中文: UTF-8的Base64; 不是Base64时原样返回
	 */
	public String decodeString(String text) {
		// Null and empty input both give an empty string.
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			// Input that is not valid Base64 makes decode throw IllegalArgumentException, and the
			// text is returned as it came.
			return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			return text;
		} catch (IOException e) {
			return text;
		}
	}

	@Override
	public String getRequestUrl() {
		// Reply objects post nothing, so the request-side methods return null.
		return null;
	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}

	@Override
	public byte[] getRequestXMLData() {
		return null;
	}
}

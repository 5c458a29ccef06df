/*
 * Contract shared by request and reply messages: where to post, which headers and body bytes to
 * send, and how to parse the reply bytes. The declared exceptions name each kind of failure that
 * encoding or parsing may report.
 */
package org.cj.http.protocol;

import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.EncodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.androidexception.SessionTimeoutException;
import org.xml.sax.SAXException;

/**
 * 请求与返回消息的协议
 */
public interface _IProtocol {

	public String getRequestUrl();

	public Map<String, String> getHeaders();

	public byte[] getRequestXMLData() throws EncodeMessageException;

	public void parseResponseData(byte[] data) throws ParserConfigurationException, SAXException,
			IOException, DecodeMessageException, SessionTimeoutException, ServerErrorException;
}

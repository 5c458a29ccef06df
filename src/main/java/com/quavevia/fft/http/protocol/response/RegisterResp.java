/*
 * Handles the registration reply; nothing is read on success. On an error reply it skips the base
 * handling and throws ServerErrorException with the text of the first des element.
 */
package com.quavevia.fft.http.protocol.response;

import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

/**
 * 注册 user_reg_submit 的返回; 调用方只需解析成功, 不读取任何字段(之后再登录)
 */
public class RegisterResp extends XmlParse {

	/**
	 * 服务器拒绝注册(如手机号已注册)时解析失败, 交出服务器的提示
	 */
	@Override
	public void parseResponseError(Element root) throws ServerErrorException {
		throw new ServerErrorException(root.getElementsByTagName("des").item(0).getTextContent());
	}
}

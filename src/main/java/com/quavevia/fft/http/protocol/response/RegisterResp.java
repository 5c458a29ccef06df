package com.quavevia.fft.http.protocol.response;

import org.cj.http.protocol.XmlParse;

/**
 * 注册 user_reg_submit 的返回; 调用方只需解析成功, 不读取任何字段(之后再登录)
 */
public class RegisterResp extends XmlParse {

}

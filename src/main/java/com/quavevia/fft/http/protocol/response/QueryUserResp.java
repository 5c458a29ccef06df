/*
 * Collects User beans from the user elements of a success response and leaves out any entry whose
 * mobile equals the tel value stored in SharePreferenceUtil. The list starts empty and
 * parseResponseXML appends to it. An error response keeps the des text in error_info.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.comm.SharePreferenceUtil;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class QueryUserResp extends XmlParse {
	List<User> list = new ArrayList<User>(); 

	public List<User> getList() {
		return list;
	}

	public void setList(List<User> list) {
		this.list = list;
	}

	String error_info ; 
	@Override
	public void parseResponseError(Element root)
			throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(root);
		Element desc = (Element)root.getElementsByTagName("des").item(0);
		error_info = desc.getTextContent();
	}
	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		NodeList nodelist = root.getElementsByTagName("user");
		for(int i = 0 ,len =  nodelist.getLength() ; i<len ; i++ ){
			Element element = (Element)nodelist.item(i);
			// skip the user whose mobile matches the stored one
			if(element.getAttribute("mobile").equals(SharePreferenceUtil.get().getString("tel"))){
				continue;
			}
			User user = new User();
			user.setName(decodeString(element.getAttribute("name")));
			user.setTel(element.getAttribute("mobile"));
			user.setSex(element.getAttribute("sex"));
			user.setUser_type(element.getAttribute("user_type"));
			user.setEmusername(element.getAttribute("easymoid"));
			user.setImg(element.getAttribute("img"));
			user.setUserid(element.getAttribute("id"));
			list.add(user);
		}
	}
}

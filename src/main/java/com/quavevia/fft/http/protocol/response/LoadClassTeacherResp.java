/*
 * Reads a list of User beans from the user elements of a success response, together with the
 * root's sum attribute. On error it stores the des text after the inherited error handling.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoadClassTeacherResp extends XmlParse {
	String sum ; 
	String error_info ; 
	List<User> list ; 
	
	public LoadClassTeacherResp(){
		list = new ArrayList<User>(); 
	}
	
	public String getSum() {
		return sum;
	}



	public List<User> getList() {
		return list;
	}

	@Override
	public void parseResponseError(Element root)
			throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(root);
		Element desc = (Element)root.getElementsByTagName("des").item(0);
		error_info = desc.getTextContent();
	}
	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		// sum is copied as text and is not compared with the number of user elements read below.
		sum = root.getAttribute("sum");
		NodeList userList = root.getElementsByTagName("user");
		for(int i=0 , len = userList.getLength() ; i < len ; i++){
			User user = new User();
			Element element = (Element)userList.item(i);
			// The mobile attribute goes into the tel field and id into userid; only name passes
			// through decodeString.
			user.setName(decodeString(element.getAttribute("name")));
			user.setTel(element.getAttribute("mobile"));
			user.setSex(element.getAttribute("sex"));
			user.setImg(element.getAttribute("img"));
			user.setUserid(element.getAttribute("id"));
			list.add(user);
		}
	}
}

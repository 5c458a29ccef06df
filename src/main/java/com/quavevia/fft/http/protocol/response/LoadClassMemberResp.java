/*
 * Builds a list of ClassMember beans, one per groupuser element of a success response, and keeps
 * the des text of an error response in error_info. The constructor creates the list empty and
 * parseResponseXML appends to it, so the list holds the members from every parse run on the same
 * object.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.ClassMember;

import java.util.ArrayList;
import java.util.List;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoadClassMemberResp extends XmlParse {
	
	private List<ClassMember> classMember_list ; 
	private String error_info ;
	public List<ClassMember> getClassMember_list() {
		return classMember_list;
	}
	public void setClassMember_list(List<ClassMember> classMember_list) {
		this.classMember_list = classMember_list;
	}
	public String getError_info() {
		return error_info;
	}
	public void setError_info(String error_info) {
		this.error_info = error_info;
	}
	public LoadClassMemberResp(){
		classMember_list = new ArrayList<ClassMember>();	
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
		// getElementsByTagName matches groupuser elements at any depth under root, in document
		// order, so nesting in the response does not change which members are read.
		NodeList list = root.getElementsByTagName("groupuser");
		for(int i=0 , len = list.getLength() ; i < len ;i++){
			Element element = (Element)list.item(i);			
			ClassMember classmember = new ClassMember();
			classmember.setUserid(element.getAttribute("userid"));
			classmember.setEasymoid(element.getAttribute("easymoid"));
			// Only the name goes through the inherited decodeString; every other attribute is
			// stored as read, and an absent one becomes an empty string.
			classmember.setName(decodeString(element.getAttribute("name")));
			classmember.setImg(element.getAttribute("img_url"));
			classmember.setUsertype(element.getAttribute("user_type"));
			classmember.setMobile(element.getAttribute("mobile"));
			classmember.setIs_owner(element.getAttribute("is_owner"));
			classmember.setIs_chatgroup_teacher(element.getAttribute("is_chatgroup_teacher"));
			classMember_list.add(classmember);
		}
		
	}
}

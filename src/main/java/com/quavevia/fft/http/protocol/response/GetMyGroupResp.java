/*
 * Reads the user's group response into one or two lists of Classes, chosen by the user_type stored
 * in shared preferences. The controllist and memberlist sections under the first grouplist are
 * both parsed before the type is checked. User types "1" and "2" get the control list at index 0
 * and the member list at index 1; any other type gets only the member list at index 0. Error
 * responses take the text of the first des element as err_info after the base class has handled
 * the error.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.Classes;

import java.util.ArrayList;
import java.util.List;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.comm.SharePreferenceUtil;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetMyGroupResp extends XmlParse {
	String err_info;
	/**
	 * The outer size depends on user type. For example, user_type "2" gives size 2 with the
	 * control groups first, while user_type "3" gives size 1 holding the member groups only.
	 */
	List<List<Classes>> list = new ArrayList<List<Classes>>();


	public String getErr_info() {
		return err_info;
	}
	public void setErr_info(String err_info) {
		this.err_info = err_info;
	}
	public List<List<Classes>> getList() {
		return list;
	}
	public void setList(List<List<Classes>> list) {
		this.list = list;
	}
	@Override
	public void parseResponseError(Element errorElem)throws DecodeMessageException, ServerErrorException {
		// The base handling runs first; if it throws, err_info is not set.
		super.parseResponseError(errorElem);
		Element err_Elem = (Element) errorElem.getElementsByTagName("des").item(0);
		this.err_info =err_Elem.getTextContent();
	}
	@Override
	public void parseResponseXML(Element responseElem) throws DecodeMessageException{
		//按身份解析
		Element grouplist = (Element) responseElem.getElementsByTagName("grouplist").item(0);
		//解析controllist
		Element controls = (Element) grouplist.getElementsByTagName("controllist").item(0);
		// Matches control elements at any depth under controllist.
		NodeList controlNodes = controls.getElementsByTagName("control");
		List<Classes> controllist = new ArrayList<Classes>();
		for (int i = 0; i < controlNodes.getLength(); i++) {
			Classes cl =new Classes();
			Element eg = (Element) controlNodes.item(i);
			String groupid = eg.getAttribute("groupid");
			cl.setEasymo_groupid(groupid);
			String groupname = decodeString(eg.getAttribute("groupname"));//解码中文乱码
			cl.setGroup_name(groupname);
			String groupdesc = decodeString(eg.getAttribute("groupdesc"));
			cl.setGroup_des(groupdesc);
			String groupimage = eg.getAttribute("groupimage");
			cl.setGroup_img(groupimage);
			controllist.add(cl);
		}
		Element members = (Element) grouplist.getElementsByTagName("memberlist").item(0);
		NodeList memberNodes = members.getElementsByTagName("member");
		List<Classes> memberlist = new ArrayList<Classes>();
		for (int j = 0; j < memberNodes.getLength(); j++) {
			Classes cl =new Classes();
			Element eg = (Element) memberNodes.item(j);
			String groupid = eg.getAttribute("groupid");
			cl.setEasymo_groupid(groupid);
			String groupname = decodeString(eg.getAttribute("groupname"));//解码中文乱码
			cl.setGroup_name(groupname);
			String groupdesc = decodeString(eg.getAttribute("groupdesc"));
			cl.setGroup_des(groupdesc);
			String groupimage = eg.getAttribute("groupimage");
			cl.setGroup_img(groupimage);
			// Only member entries read is_owner; control entries leave it unset.
			String is_owner = eg.getAttribute("is_owner");
			cl.setIsOwner(is_owner);
			memberlist.add(cl);
		}
		//1、2身份管理班级
		if(SharePreferenceUtil.get().getString("user_type").equals("1")||SharePreferenceUtil.get().getString("user_type").equals("2")){
			list.add(controllist);
			list.add(memberlist);
		}else{
			list.add(memberlist);
		}
	}
}

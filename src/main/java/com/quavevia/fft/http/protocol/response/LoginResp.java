/*
 * Parses a login response into one User, an optional CarrotChangeItem, the response_time and the
 * student's school_emid. parseResponseXML writes into the User created with the object, or into
 * one given through setUser before parsing. Without a carrotchanged element, carrot stays null on
 * a fresh object, so callers must check it. A missing student element makes the parse throw. On
 * error the inherited handling runs first, then the first des text is kept in error_info.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.bean.User;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoginResp extends XmlParse {
	private CarrotChangeItem carrot;
	/**
	 * Created up front so that parseResponseXML can fill it field by field; setUser replaces the
	 * object that parsing writes into.
	 */
	private User user = new User();
	private String response_time;
	
	private String school_emid;

	public String getSchool_emid() {
		return school_emid;
	}

	public String getResponse_time() {
		return response_time;
	}

	public CarrotChangeItem getCarrot() {
		return carrot;
	}

	public void setCarrot(CarrotChangeItem carrot) {
		this.carrot = carrot;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	private String error_info;

	public String getError_info() {
		return error_info;
	}

	public void setError_info(String error_info) {
		this.error_info = error_info;
	}

	@Override
	public void parseResponseError(Element rootElement) throws DecodeMessageException,
			ServerErrorException {
		super.parseResponseError(rootElement);
		Element desc = (Element)rootElement.getElementsByTagName("des").item(0);
		error_info = desc.getTextContent();
	}
	
	@Override
	public void parseResponseXML(Element root){
		response_time = root.getAttribute("response_time");
		NodeList nodelist = root.getElementsByTagName("carrotchanged");
		// Only the first carrotchanged element at any depth is read. carrot is replaced only when
		// one is present; otherwise it keeps its previous value.
		Element elementcarrot = (Element)nodelist.item(0);
		if(elementcarrot!=null){
			carrot = new CarrotChangeItem();
			carrot.setCarrot_sum(elementcarrot.getAttribute("carrot_sum")==null?"":elementcarrot.getAttribute("carrot_sum"));
			carrot.setCause(elementcarrot.getAttribute("cause") ==null?"":elementcarrot.getAttribute("cause"));
			carrot.setValue(elementcarrot.getAttribute("value") ==null?"":elementcarrot.getAttribute("value"));
		}
		// sid is the only user field taken from the root itself; the rest come from the first
		// student element.
		user.setSid(root.getAttribute("sid")==null?"":root.getAttribute("sid"));
		NodeList nodeList = root.getElementsByTagName("student");
		// The first student element is required: without one, elementItem is null and the
		// attribute reads below throw NullPointerException.
		Element elementItem = (Element)nodeList.item(0);
		user.setName(decodeString(elementItem.getAttribute("name")==null?"":elementItem.getAttribute("name")));
		user.setUserid(elementItem.getAttribute("userid"));
		user.setTel(elementItem.getAttribute("tel") ==null?"":elementItem.getAttribute("tel"));
		user.setSex(elementItem.getAttribute("sex") ==null?"":elementItem.getAttribute("sex"));
		user.setSchool_id(elementItem.getAttribute("school_id") ==null?"":elementItem.getAttribute("school_id"));
		user.setSchool_Name(elementItem.getAttribute("school_name") ==null?"":elementItem.getAttribute("school_name"));
		user.setSchool_area(elementItem.getAttribute("school_area") ==null?"":elementItem.getAttribute("school_area"));
		user.setBirthday(elementItem.getAttribute("birthday") ==null?"未填写":elementItem.getAttribute("birthday"));
		user.setUser_type(elementItem.getAttribute("user_type") ==null?"":elementItem.getAttribute("user_type"));
		user.setEmusername(elementItem.getAttribute("emusername") ==null?"":elementItem.getAttribute("emusername"));
		user.setEmpwd(elementItem.getAttribute("empwd") ==null?"":elementItem.getAttribute("empwd"));
		school_emid = elementItem.getAttribute("school_emid");
		
		NodeList imgList = elementItem.getElementsByTagName("img_url");
		// the image is the text of the img_url child; without one, the text content of the student
		// element, which then must hold no other text
		Element imgElement = imgList.getLength() > 0 ? (Element) imgList.item(0) : elementItem;
		user.setImg(imgElement.getTextContent());
	}
	
}

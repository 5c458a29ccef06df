/*
 * Reads a user's personal page response. It takes optional unread-notice data, then the owner's
 * image, cover, name and school from root attributes, then turns each activty element into a
 * Production with its flower givers and comments. Each Production is built with empty strings in
 * the three author slots that GetProductionDetailsResp fills with user_img, user_name and user_id;
 * here the owner's details are held only in the a_user fields. Productions accumulate in
 * productionList in document order. Error responses store the first des text in error_info after
 * the base class handles the error.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.Comment;
import com.quavevia.fft.bean.GiveFlower;
import com.quavevia.fft.bean.Production;

import java.util.ArrayList;
import java.util.List;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetPersonalProductionResp extends XmlParse {
	String error_info;
	String a_user_img,a_user_cover_img,a_user_name,a_user_school_name;
	List<Production> productionList=new ArrayList<Production>();
	/**
	 * Stays "0", and last_user_img stays null, when the response has no unread element.
	 */
	String unreadcount="0";
	String last_user_img;
	
	public String getA_user_school_name() {
		return a_user_school_name;
	}
	public String getA_user_img() {
		return a_user_img;
	}
	public String getA_user_cover_img() {
		return a_user_cover_img;
	}
	public String getA_user_name() {
		return a_user_name;
	}
	public List<Production> getList() {
		return productionList;
	}

	public String getUnreadcount() {
		return unreadcount;
	}
	public String getLast_user_img() {
		return last_user_img;
	}

	@Override
	public void parseResponseError(Element errorElem)throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(errorElem);
		Element err_Elem = (Element) errorElem.getElementsByTagName("des").item(0);
		this.error_info =err_Elem.getTextContent();
	}

	@Override
	public void parseResponseXML(Element responseElem) throws DecodeMessageException{
		NodeList unreadList= responseElem.getElementsByTagName("unread");
		Element unread=(Element)unreadList.item(0);
		// The unread section is optional, and only its first occurrence is read.
		if(unread!=null){
			unreadcount=unread.getAttribute("count");
			last_user_img=unread.getAttribute("last_user_img");
		}
		
		a_user_img = responseElem.getAttribute("user_img");
		a_user_cover_img = responseElem.getAttribute("user_cover_img");
		a_user_name = decodeString(responseElem.getAttribute("user_name"));//解码中文乱码
		// The school name is stored without decodeString, unlike user_name.
		a_user_school_name = responseElem.getAttribute("user_school_name");
		//遍历获取已发布
		NodeList activityList = responseElem.getElementsByTagName("activty");
		for (int i = 0; i < activityList.getLength(); i++) {
			Element activity = (Element) activityList.item(i);
			String id= activity.getAttribute("id");
			String picserverpath= activity.getAttribute("picserverpath");
			String date= activity.getAttribute("date");
			String location= activity.getAttribute("location");
			String is_collect= activity.getAttribute("is_collect");
			String collect_count= activity.getAttribute("collect_count");
			String is_flower= activity.getAttribute("is_flower");
			
			// Each activity must contain title, img_s, img and voice elements. If one is missing,
			// item(0) is null and the call throws NullPointerException, leaving the earlier
			// activities in productionList.
			String title= decodeString(activity.getElementsByTagName("title").item(0).getTextContent());//解码中文乱码

			String img_s= activity.getElementsByTagName("img_s").item(0).getTextContent();
			// Matches only elements named exactly img, never img_s.
			String img= activity.getElementsByTagName("img").item(0).getTextContent();
			String voice= activity.getElementsByTagName("voice").item(0).getTextContent();
			String voiceLenth= ((Element)activity.getElementsByTagName("voice").item(0)).getAttribute("voice_length");
			
			Element flowerlist = (Element) activity.getElementsByTagName("flowerlist").item(0);
			// flowersum is taken from the sum attribute as given and is not checked against the
			// size of giveFlowerList built below.
			String flowersum = flowerlist.getAttribute("sum");
			NodeList flowerNodeList  = flowerlist.getElementsByTagName("flower");
			List<GiveFlower> giveFlowerList = new ArrayList<GiveFlower>();
			for (int j = 0; j < flowerNodeList.getLength(); j++) {
				Element flower = (Element)flowerNodeList.item(j);
				String fid= flower.getAttribute("user_id");
				String fimg= flower.getAttribute("user_img");
				String fname= decodeString(flower.getAttribute("user_name"));//解码中文乱码
				GiveFlower giveFlower = new GiveFlower(fid, fname, fimg);
				giveFlowerList.add(giveFlower);
			}
			
			Element commentlist = (Element) activity.getElementsByTagName("commentlist").item(0);
			// Like flowersum, commentsum is the attribute value, not a count of the comment
			// elements read.
			String commentsum = commentlist.getAttribute("sum");
			NodeList commentNodeList  = commentlist.getElementsByTagName("comment");
			List<Comment> commentList = new ArrayList<Comment>();
			for (int j = 0; j < commentNodeList.getLength(); j++) {
				Element comment = (Element)commentNodeList.item(j);
				String cid= comment.getAttribute("id");
				String cuser_id= comment.getAttribute("user_id");
				String cuser_img= comment.getAttribute("user_img");
				String cuser_name= decodeString(comment.getAttribute("user_name"));//解码中文乱码
				String cdate= comment.getAttribute("date");
				String desc= decodeString(comment.getElementsByTagName("desc").item(0).getTextContent());//解码中文乱码
				
				Comment commentBean = new Comment(cid, cuser_id, cuser_name, cuser_img, cdate, desc);
				commentList.add(commentBean);
			}
			
			// The arguments follow the Production constructor order. The three "" values fill the
			// author image, name and id positions, for which this response carries no per-activity
			// value.
			Production production=new Production(id, picserverpath, date, location, is_collect, collect_count, is_flower, title, "", "", "", img_s, img, voice, voiceLenth, flowersum, commentsum, giveFlowerList, commentList);
			productionList.add(production);
		}
		
	}
	
}

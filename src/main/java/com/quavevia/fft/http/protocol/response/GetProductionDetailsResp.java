/*
 * Reads one production's detail response into a single Production. Only the first activty element
 * under the root is used, together with its author fields, media, flower givers and comments. The
 * production field stays null until parseResponseXML finishes, so getProduction returns null
 * before parsing or when parsing throws. Error responses store the first des text in error_info
 * after the base class handles the error.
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

public class GetProductionDetailsResp extends XmlParse {
	String error_info;
	Production production ;
	
	public Production getProduction() {
		return production;
	}

	@Override
	public void parseResponseError(Element errorElem)throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(errorElem);
		Element err_Elem = (Element) errorElem.getElementsByTagName("des").item(0);
		this.error_info =err_Elem.getTextContent();
	}

	@Override
	public void parseResponseXML(Element responseElem) throws DecodeMessageException{
		//遍历获取已发布
		NodeList activityList = responseElem.getElementsByTagName("activty");
			// With no activty element, item(0) is null and the first getAttribute throws
			// NullPointerException. Any further activty elements are ignored.
			Element activity = (Element) activityList.item(0);
			String id= activity.getAttribute("id");
			String picserverpath= activity.getAttribute("picserverpath");
			String date= activity.getAttribute("date");
			String location= activity.getAttribute("location");
			String is_collect= activity.getAttribute("is_collect");
			String collect_count= activity.getAttribute("collect_count");
			String is_flower= activity.getAttribute("is_flower");
			
			String title= decodeString(activity.getElementsByTagName("title").item(0).getTextContent());//解码中文乱码
			// Author image, name and id come from child elements here, and only the name goes
			// through decodeString.
			String user_img= activity.getElementsByTagName("user_img").item(0).getTextContent();
			String user_name= decodeString(activity.getElementsByTagName("user_name").item(0).getTextContent());//解码中文乱码
			String user_id= activity.getElementsByTagName("user_id").item(0).getTextContent();
			String img_s= activity.getElementsByTagName("img_s").item(0).getTextContent();
			String img= activity.getElementsByTagName("img").item(0).getTextContent();
			String voice= activity.getElementsByTagName("voice").item(0).getTextContent();
			// The same first voice element supplies both the audio text above and this
			// voice_length attribute.
			String voiceLenth= ((Element)activity.getElementsByTagName("voice").item(0)).getAttribute("voice_length");
			
			Element flowerlist = (Element) activity.getElementsByTagName("flowerlist").item(0);
			// The sum attribute is kept as given and is not compared with the number of flower
			// children read below.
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
			
			// A missing commentlist makes this null, and the next line throws. A production with
			// no comments therefore still needs an empty commentlist element.
			Element commentlist = (Element) activity.getElementsByTagName("commentlist").item(0);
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
				// Each comment needs a desc child, whose text is decoded like the user name.
				String desc= decodeString(comment.getElementsByTagName("desc").item(0).getTextContent());//解码中文乱码
				
				Comment commentBean = new Comment(cid, cuser_id, cuser_name, cuser_img, cdate, desc);
				commentList.add(commentBean);
			}
			
			// Assigned only after every part has been read, so a failure anywhere above leaves
			// production unchanged.
			production=new Production(id, picserverpath, date, location, is_collect, collect_count, is_flower, title, user_img, user_name, user_id, img_s, img, voice, voiceLenth, flowersum, commentsum, giveFlowerList, commentList);
		}
		
	}

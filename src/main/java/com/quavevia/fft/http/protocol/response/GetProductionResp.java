/*
 * Parses the activity works list into Production objects. An optional unread element sets the new
 * message count and the last sender's avatar; every activty element then becomes one Production,
 * built from its attributes, its single child elements, and its flowerlist and commentlist
 * children turned into GiveFlower and Comment lists. Names, titles and comment texts go through
 * decodeString; ids, dates and image paths are kept as sent. On an error reply the des text is
 * stored in error_info after the base class handles it.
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

/**
 * 活动作品列表(activity_getlist): 可选的 unread (新消息数和最后一个人的头像), 和每件作品 activty,
 * 作品的格式同个人作品列表, 另外每件作品带作者的 user_img, user_name, user_id
 */
public class GetProductionResp extends XmlParse {
	String error_info;
	/**
	 * Filled in document order by parseResponseXML; it starts empty, so a reply with no activty
	 * elements yields an empty list.
	 */
	List<Production> pList = new ArrayList<Production>();
	/**
	 * 没有 unread 时为 "0", last_user_img 为 null
	 */
	String unreadcount = "0";
	String last_user_img;

	public List<Production> getpList() {
		return pList;
	}

	public String getUnreadcount() {
		return unreadcount;
	}

	public String getLast_user_img() {
		return last_user_img;
	}

	@Override
	public void parseResponseError(Element errorElem) throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(errorElem);
		Element err_Elem = (Element) errorElem.getElementsByTagName("des").item(0);
		this.error_info = err_Elem.getTextContent();
	}

	@Override
	public void parseResponseXML(Element responseElem) throws DecodeMessageException {
		// item(0) on an empty NodeList is null, which is what the check below relies on.
		Element unread = (Element) responseElem.getElementsByTagName("unread").item(0);
		if (unread != null) {
			unreadcount = unread.getAttribute("count");
			last_user_img = unread.getAttribute("last_user_img");
		}
		// The tag name is spelled activty and must match the server's element name exactly, or no
		// works are read.
		NodeList activityList = responseElem.getElementsByTagName("activty");
		for (int i = 0; i < activityList.getLength(); i++) {
			Element activity = (Element) activityList.item(i);
			String id = activity.getAttribute("id");
			String picserverpath = activity.getAttribute("picserverpath");
			String date = activity.getAttribute("date");
			String location = activity.getAttribute("location");
			String is_collect = activity.getAttribute("is_collect");
			String collect_count = activity.getAttribute("collect_count");
			String is_flower = activity.getAttribute("is_flower");

			// getElementsByTagName searches all descendants in document order, so item(0) is the
			// first matching element anywhere under this activty; these child elements are
			// expected to exist, as item(0) is used without a null check.
			String title = decodeString(activity.getElementsByTagName("title").item(0).getTextContent());//解码中文乱码
			String user_img = activity.getElementsByTagName("user_img").item(0).getTextContent();
			String user_name = decodeString(activity.getElementsByTagName("user_name").item(0).getTextContent());
			String user_id = activity.getElementsByTagName("user_id").item(0).getTextContent();
			String img_s = activity.getElementsByTagName("img_s").item(0).getTextContent();
			String img = activity.getElementsByTagName("img").item(0).getTextContent();
			// The voice element carries the voice as its text and its length in the voice_length
			// attribute.
			Element voiceElem = (Element) activity.getElementsByTagName("voice").item(0);
			String voice = voiceElem.getTextContent();
			String voiceLenth = voiceElem.getAttribute("voice_length");

			Element flowerlist = (Element) activity.getElementsByTagName("flowerlist").item(0);
			// sum is kept as the server's string, separate from the number of flower elements
			// listed below.
			String flowersum = flowerlist.getAttribute("sum");
			// Searched only under flowerlist, so flower elements elsewhere in the activty are not
			// counted here.
			NodeList flowerNodeList = flowerlist.getElementsByTagName("flower");
			List<GiveFlower> giveFlowerList = new ArrayList<GiveFlower>();
			for (int j = 0; j < flowerNodeList.getLength(); j++) {
				Element flower = (Element) flowerNodeList.item(j);
				// Each flower's data is in attributes; only the name is decoded.
				giveFlowerList.add(new GiveFlower(flower.getAttribute("user_id"),
						decodeString(flower.getAttribute("user_name")), flower.getAttribute("user_img")));
			}

			Element commentlist = (Element) activity.getElementsByTagName("commentlist").item(0);
			String commentsum = commentlist.getAttribute("sum");
			NodeList commentNodeList = commentlist.getElementsByTagName("comment");
			List<Comment> commentList = new ArrayList<Comment>();
			for (int j = 0; j < commentNodeList.getLength(); j++) {
				Element comment = (Element) commentNodeList.item(j);
				// The comment text is a desc child element, while the other comment fields are
				// attributes of comment.
				String desc = decodeString(comment.getElementsByTagName("desc").item(0).getTextContent());
				commentList.add(new Comment(comment.getAttribute("id"), comment.getAttribute("user_id"),
						decodeString(comment.getAttribute("user_name")), comment.getAttribute("user_img"),
						comment.getAttribute("date"), desc));
			}

			// Arguments are passed positionally, so their order has to stay in step with the
			// Production constructor.
			pList.add(new Production(id, picserverpath, date, location, is_collect, collect_count, is_flower, title,
					user_img, user_name, user_id, img_s, img, voice, voiceLenth, flowersum, commentsum, giveFlowerList,
					commentList));
		}
	}

}

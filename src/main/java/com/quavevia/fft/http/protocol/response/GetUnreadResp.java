/*
 * Parses the unread messages on works into Comment objects, in the order the server sends them.
 * Each unread element's id comes from hw_id, the name is decoded, and the text is either a fixed
 * flower phrase or the decoded desc child.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.Comment;

import java.util.ArrayList;
import java.util.List;

import org.cj.androidexception.DecodeMessageException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 作品上的新消息 (user_unread_list): 每条 <unread type="comment|flower" hw_id user_id user_img user_name
 * date><desc/></unread>, 新的在前; 每条是一个 Comment, id 是作品的 hw_id, 花的内容是“送了一朵花”
 */
public class GetUnreadResp extends XmlParse {
	List<Comment> list = new ArrayList<Comment>();

	public List<Comment> getList() {
		return list;
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		NodeList nodes = root.getElementsByTagName("unread");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			// A flower entry takes the fixed text and never reads desc; any other type expects a
			// desc child, as item(0) is used without a null check.
			String desc = e.getAttribute("type").equals("flower") ? "送了一朵花"
					: decodeString(e.getElementsByTagName("desc").item(0).getTextContent());
			list.add(new Comment(e.getAttribute("hw_id"), e.getAttribute("user_id"),
					decodeString(e.getAttribute("user_name")), e.getAttribute("user_img"), e.getAttribute("date"), desc));
		}
	}
}

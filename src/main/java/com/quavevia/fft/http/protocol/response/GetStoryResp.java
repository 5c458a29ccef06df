/*
 * Parses the story or home class reply. Four child texts are read through text, which yields ""
 * when a tag is absent, and an optional carrotchanged element copies carrot_sum, cause and value
 * into the item, which exists even when that element is missing.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.CarrotChangeItem;

import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 家庭课堂/故事: &lt;video_url/&gt;&lt;video_img/&gt;&lt;title/&gt;&lt;text/&gt; 和可选的 &lt;carrotchanged/&gt;;
 * 没有的项为 "", item 总是存在
 */
public class GetStoryResp extends XmlParse {
	private String video_url = "";
	private String video_img = "";
	private String title = "";
	private String text = "";
	private CarrotChangeItem item = new CarrotChangeItem();

	public String getVideo_url() {
		return video_url;
	}

	public String getVideo_img() {
		return video_img;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public CarrotChangeItem getItem() {
		return item;
	}

	@Override
	public void parseResponseXML(Element root) {
		video_url = text(root, "video_url");
		video_img = text(root, "video_img");
		title = text(root, "title");
		text = text(root, "text");
		// Without carrotchanged, item keeps the defaults from its constructor.
		Node node = root.getElementsByTagName("carrotchanged").item(0);
		if (node != null) {
			Element element = (Element) node;
			item.setCarrot_sum(element.getAttribute("carrot_sum"));
			item.setCause(element.getAttribute("cause"));
			item.setValue(element.getAttribute("value"));
		}
	}

	/**
	 * Returns the text of the first descendant with this tag, or "" when there is none; for
	 * example, a reply lacking video_img leaves video_img as "".
	 */
	private String text(Element root, String name) {
		Node node = root.getElementsByTagName(name).item(0);
		return node == null ? "" : node.getTextContent();
	}
}

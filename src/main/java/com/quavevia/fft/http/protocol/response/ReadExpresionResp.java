/*
 * Turns a response into CourseWord entries plus one CarrotChangeItem and the root's sum. Only the
 * root's direct children are examined. Each word child becomes a CourseWord, and a carrotchanged
 * child updates the Item built in the constructor. So getItem is non-null unless setItem replaces
 * it. Without a carrotchanged child, Item keeps the values of a new CarrotChangeItem.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.bean.CourseWord;

import java.util.ArrayList;
import java.util.List;

import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadExpresionResp extends XmlParse {
	private String sum ;
	private List<CourseWord> list ;
	private CarrotChangeItem Item ; 
	
	public ReadExpresionResp(){
		list = new ArrayList<CourseWord>(); 
		Item = new CarrotChangeItem();
	}
	
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
	public List<CourseWord> getList() {
		return list;
	}
	public void setList(List<CourseWord> list) {
		this.list = list;
	}
	public CarrotChangeItem getItem() {
		return Item;
	}
	public void setItem(CarrotChangeItem item) {
		Item = item;
	}

	@Override
	public void parseResponseXML(Element root) {
		sum = root.getAttribute("sum")==null?"":root.getAttribute("sum") ; 
		NodeList root_nodelist = root.getChildNodes();
		// getChildNodes covers direct children only, including text nodes, which match neither
		// name and are skipped. With several carrotchanged children, the last one's values win.
		for(int i=0 ; i<root_nodelist.getLength() ; i++){
			Node node = root_nodelist.item(i);
			if(node.getNodeName().equals("word")){
				Element element = (Element)node;
				CourseWord word = new CourseWord();
				word.setId(element.getAttribute("id") ==null?"":element.getAttribute("id"));
				word.setName(element.getAttribute("name") );
				
				// Each word must contain video_url, video_img, text and title elements; a missing
				// one leaves item(0) null, and the next call throws.
				Element videoElement = (Element)element.getElementsByTagName("video_url").item(0);
				word.setVideo_url(videoElement.getTextContent());
				
				Element videoImgElement = (Element)element.getElementsByTagName("video_img").item(0);
				word.setVideo_img(videoImgElement.getTextContent());
				
				Element textElement = (Element)element.getElementsByTagName("text").item(0);
				word.setTitle(textElement.getAttribute("title")==null?"":textElement.getAttribute("title"));
				word.setText(textElement.getTextContent());
				Element titleElement = (Element)element.getElementsByTagName("title").item(0);
				// This replaces the title set from the text element's title attribute, so the word
				// keeps the title element's text.
				word.setTitle(titleElement.getTextContent());
				list.add(word);
			}else if(node.getNodeName().equals("carrotchanged")){
				Element element = (Element)node; 
				Item.setCarrot_sum(element.getAttribute("carrot_sum")==null?"":element.getAttribute("carrot_sum"));
				Item.setCause(element.getAttribute("cause")==null?"":element.getAttribute("cause"));
				Item.setValue(element.getAttribute("value")==null?"":element.getAttribute("value"));
			}
		}
	}

}

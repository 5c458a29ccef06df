/*
 * Turns a home-activity response into a list of HomeActivityBean items plus the sum and rc
 * attributes of the root. parseResponseXML fills the list from the activity children of the first
 * activitylist element and appends to whatever the list already holds, so a second call on the
 * same object adds the same items again. parseResponseError runs the inherited error handling
 * first and then keeps the text of the first des element.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.HomeActivityBean;

import java.util.ArrayList;
import java.util.List;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HomeActivityResp extends XmlParse {
	/**
	 * Starts empty and only grows during parsing; setList swaps in another list, and later parsing
	 * appends to that one.
	 */
	private List<HomeActivityBean> list = new ArrayList<HomeActivityBean>();
	private String sum;
	private String rc ; 
	
	
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
	public void setList(List<HomeActivityBean> list) {
		this.list = list;
	}
	public void setRc(String rc) {
		this.rc = rc;
	}
	public String getRc() {
		return rc;
	}
	
	public List<HomeActivityBean> getList() {
		return list;
	}

	@Override
	public void parseResponseXML(Element root){
		sum = root.getAttribute("sum")==null?"":root.getAttribute("sum");
		rc = root.getAttribute("rc")==null?"":root.getAttribute("rc");
		// The first activitylist element; without one the list stays empty.
		Node node = root.getElementsByTagName("activitylist").item(0);
		if(node != null){
			NodeList activityList = node.getChildNodes();
			// Only direct children named activity are read; text and whitespace nodes between them
			// have names such as #text and are passed over.
			for(int i=0 ; i < activityList.getLength() ; i++){
				Node activitynode = activityList.item(i);
				if(activitynode.getNodeName().equals("activity")){
					HomeActivityBean item = new HomeActivityBean();
					Element activity = (Element) activitynode;
					item.setId(activity.getAttribute("id"));
					item.setDisabled(activity.getAttribute("disabled"));
					// Each activity must hold title, img, action, param and comment elements.
					// getElementsByTagName searches all descendants and the first match in
					// document order is used. A missing one leaves item(0) null, and the
					// getTextContent call then throws NullPointerException.
					NodeList titleList = activity.getElementsByTagName("title");
					Element titleElement = (Element) titleList.item(0);
					item.setTitle(titleElement.getTextContent());
					
					NodeList imgList = activity.getElementsByTagName("img");
					Element imgElement = (Element) imgList.item(0);
					item.setImg(imgElement.getTextContent());
					
					NodeList actionList = activity.getElementsByTagName("action");
					Element actionElement = (Element) actionList.item(0);
					item.setAction(actionElement.getTextContent());
					
					NodeList paramList = activity.getElementsByTagName("param");
					Element paramElement = (Element) paramList.item(0);
					item.setParam(paramElement.getTextContent());
					
					NodeList commentList = activity.getElementsByTagName("comment");
					Element commentElement = (Element) commentList.item(0);
					item.setComment(commentElement.getTextContent());
					list.add(item);
				}
			}
		}
	}
	private String error_info ; 
	@Override
	public void parseResponseError(Element rootElement) throws DecodeMessageException,
			ServerErrorException {
		super.parseResponseError(rootElement);
		Element desc = (Element)rootElement.getElementsByTagName("des").item(0);
		error_info = desc.getTextContent();
	}

}

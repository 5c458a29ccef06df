/*
 * Parses the reply to a homework submission. The rc and homeworkid root attributes are always
 * read, and the rc value decides what else is read. On "0", the first carrotchanged element's
 * attributes go into carrotchanged; on "500", the first des element's text goes into des.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.CarrotChangeItem;

import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 提交作业
 *
 */
public class SubmitHomeworkResp extends XmlParse {

	private String rc;
	
	private String homeworkid;
	
	/**
	 * Created when the object is built and never reassigned, so getCarrotchanged never returns
	 * null. Without a carrotchanged element, its fields keep their CarrotChangeItem defaults.
	 */
	private CarrotChangeItem carrotchanged=new CarrotChangeItem();
	
	private String des;

	public String getRc() {
		return rc;
	}

	public String getHomeworkid() {
		return homeworkid;
	}

	public CarrotChangeItem getCarrotchanged() {
		return carrotchanged;
	}
	public String getDes() {
		return des;
	}
	
	@Override
	public void parseResponseXML(Element root){
		rc = root.getAttribute("rc")==null?"":root.getAttribute("rc");
		homeworkid = root.getAttribute("homeworkid")==null?"":root.getAttribute("homeworkid");
		// Any other rc, for example "1", leaves both carrotchanged and des untouched, so getDes
		// stays null.
		if(rc.equals("0")){
			NodeList listcarrotchanged=root.getElementsByTagName("carrotchanged");
			Element elementCarrotchanged=(Element)listcarrotchanged.item(0);
			if(elementCarrotchanged != null){
				carrotchanged.setCarrot_sum(elementCarrotchanged.getAttribute("carrot_sum")==null?"":elementCarrotchanged.getAttribute("carrot_sum"));
				carrotchanged.setValue(elementCarrotchanged.getAttribute("value")==null?"":elementCarrotchanged.getAttribute("value"));
				carrotchanged.setCause(elementCarrotchanged.getAttribute("cause")==null?"":elementCarrotchanged.getAttribute("cause"));
			}
		}else if(rc.equals("500")){
			NodeList listDes = root.getElementsByTagName("des");
			des = ((Element)listDes.item(0)).getTextContent();
		}
	}
}

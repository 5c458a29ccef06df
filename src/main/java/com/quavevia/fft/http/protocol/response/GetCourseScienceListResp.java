/*
 * Reads a response that carries only science courses. The root sum and course_type are stored, and
 * unless sum is "0", each direct course child becomes a ScienceCourseItem in list, while a
 * carrotchanged child fills Item. course_type is stored but not consulted, so whenever parsing
 * continues the children are read as science courses. The list is created once with the object and
 * only appended to.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.bean.ScienceCourseItem;

import java.util.ArrayList;
import java.util.List;

import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 拿课程列表
 *
 */
public class GetCourseScienceListResp extends XmlParse{
	private String sum; //课程个数
	private String course_type;//1:科学课程 2:阅读课程
	/**
	 * Holds the entries in the document order of the course elements.
	 */
	private List<ScienceCourseItem> list = new ArrayList<ScienceCourseItem>();
	private CarrotChangeItem Item = new CarrotChangeItem(); //萝卜变化
	
	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getCourse_type() {
		return course_type;
	}

	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}

	public List<ScienceCourseItem> getList() {
		return list;
	}

	public void setList(List<ScienceCourseItem> list) {
		this.list = list;
	}
	
	public CarrotChangeItem getItem() {
		return Item;
	}

	public void setItem(CarrotChangeItem item) {
		Item = item;
	}
	
	@Override
	public void parseResponseXML(Element responseElem) {
		//获取sum
		this.sum = responseElem.getAttribute("sum") == null ? "" : responseElem.getAttribute("sum");
		//获取type
		this.course_type = responseElem.getAttribute("course_type") == null ? "" : responseElem.getAttribute("course_type");
			// A zero count returns after sum and course_type are set. A missing sum reads as an
			// empty string, and parsing continues.
			if(sum.equals("0")) return;
			NodeList courseNodes =responseElem.getChildNodes();
			for (int j = 0; j < courseNodes.getLength(); j++) {
				Node scie_Node = courseNodes.item(j);
				if(scie_Node.getNodeName().equals("course")){
					Element scie_Element = (Element) scie_Node;
					ScienceCourseItem scie = new ScienceCourseItem();
					scie.setId(scie_Element.getAttribute("id"));
					scie.setName(scie_Element.getAttribute("name"));
					scie.setImg(scie_Element.getAttribute("img"));
					scie.setIs_unlock(scie_Element.getAttribute("is_unlock"));
					// Each course needs science (with a url descendant), family and homework
					// descendants. item(0) of an empty list is null, so the following call throws
					// NullPointerException and abandons the remaining courses, while courses
					// already added stay in list.
					NodeList scienceNodes =scie_Element.getElementsByTagName("science");
					Element sc = (Element) scienceNodes.item(0);
					scie.setS_is_lock(sc.getAttribute("is_click"));
					NodeList urlNodes =sc.getElementsByTagName("url");
					Element ur = (Element) urlNodes.item(0);
					scie.setUrl(ur.getTextContent());
					NodeList familyNodes =scie_Element.getElementsByTagName("family");
					Element fe = (Element) familyNodes.item(0);
					scie.setF_is_lock(fe.getAttribute("is_click"));
					NodeList homeworkNodes =scie_Element.getElementsByTagName("homework");
					Element ho = (Element) homeworkNodes.item(0);
					scie.setH_is_lock(ho.getAttribute("is_click"));
					list.add(scie);
				}
				else if(scie_Node.getNodeName().equals("carrotchanged")){
					Element scie_Element = (Element) scie_Node;
					Item.setCarrot_sum(scie_Element.getAttribute("carrot_sum") == null ? "" : scie_Element.getAttribute("carrot_sum"));
					Item.setCause(scie_Element.getAttribute("cause") == null ? "" : scie_Element.getAttribute("cause"));
					Item.setValue(scie_Element.getAttribute("value") == null ? "" : scie_Element.getAttribute("value"));
				}
			}
	}
}

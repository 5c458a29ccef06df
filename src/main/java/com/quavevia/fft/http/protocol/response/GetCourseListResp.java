/*
 * Reads the course-list response: root attributes give the count, course type, name, result code
 * and resource base path, and the direct children are then read into science_list or language_list
 * according to course_type. Parsing ends right after the root attributes when sum is "0", which
 * leaves both lists empty. A carrotchanged child fills the single Item object, and a later
 * carrotchanged overwrites an earlier one. Both lists are created with the object and only
 * appended to, so parsing twice on one instance adds the second set after the first.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.CarrotChangeItem;
import com.quavevia.fft.bean.ReadEpCourseItem;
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
public class GetCourseListResp extends XmlParse{
	private String sum; //课程个数
	private String course_type;//1:科学课程 2:阅读课程
	private String course_name; //课程名字
	private String rc;
	/**
	 * Never filled by parseResponseXML; it changes only through setDes.
	 */
	private String des;
	/**
	 * Filled only when course_type is "1".
	 */
	private List<ScienceCourseItem> science_list = new ArrayList<ScienceCourseItem>();
	private CarrotChangeItem Item = new CarrotChangeItem(); //萝卜变化
	private String baseres_url;
	/**
	 * Filled only when course_type is "2".
	 */
	private List<ReadEpCourseItem> language_list = new ArrayList<ReadEpCourseItem>();
	
	@Override
	public void parseResponseXML(Element responseElem) {
		//获取sum
		this.sum = responseElem.getAttribute("sum") == null ? "" : responseElem.getAttribute("sum");
		//获取type
		this.course_type = responseElem.getAttribute("course_type") == null ? "" : responseElem.getAttribute("course_type");
		//获取course_name
		this.course_name = responseElem.getAttribute("course_name") == null ? "" : responseElem.getAttribute("course_name");
		//获取rc
		this.rc = responseElem.getAttribute("rc") == null ? "" : responseElem.getAttribute("rc");
		//获取图片根路径
		this.baseres_url = responseElem.getAttribute("baseres_url");
		
			// The root attributes are stored before this check, so a zero count still exposes
			// course_type, course_name, rc and baseres_url. A missing sum attribute reads as an
			// empty string from getAttribute, and parsing continues.
			if(sum.equals("0")) return;
			// Any course_type other than "1" or "2" leaves both lists empty and Item untouched.
			if(course_type.equals("1"))
			{
				// getChildNodes returns direct children, including text nodes. Their names never
				// equal "course" or "carrotchanged", so whitespace between elements falls through
				// the name tests.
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
						// getElementsByTagName searches all descendants, and item(0) takes the
						// first one in document order. A course without a science element, or a
						// science without a url, gives null here, and the next getAttribute or
						// getTextContent call throws NullPointerException, which ends the whole
						// parse.
						NodeList scienceNodes =scie_Element.getElementsByTagName("science");
						Element sc = (Element) scienceNodes.item(0);
						scie.setS_is_lock(sc.getAttribute("is_click"));
						NodeList urlNodes =sc.getElementsByTagName("url");
						Element ur = (Element) urlNodes.item(0);
						scie.setUrl(ur.getTextContent());
						// family and homework are required in the same way. Their is_click values
						// become the family and homework lock flags.
						NodeList familyNodes =scie_Element.getElementsByTagName("family");
						Element fe = (Element) familyNodes.item(0);
						scie.setF_is_lock(fe.getAttribute("is_click"));
						NodeList homeworkNodes =scie_Element.getElementsByTagName("homework");
						Element ho = (Element) homeworkNodes.item(0);
						scie.setH_is_lock(ho.getAttribute("is_click"));
						science_list.add(scie);
					}
					else if(scie_Node.getNodeName().equals("carrotchanged")){
						Element scie_Element = (Element) scie_Node;
						Item.setCarrot_sum(scie_Element.getAttribute("carrot_sum") == null ? "" : scie_Element.getAttribute("carrot_sum"));
						Item.setCause(scie_Element.getAttribute("cause") == null ? "" : scie_Element.getAttribute("cause"));
						Item.setValue(scie_Element.getAttribute("value") == null ? "" : scie_Element.getAttribute("value"));
					}
				}
			}
			else if(course_type.equals("2")){
				NodeList courseNodes =responseElem.getChildNodes();
				for (int j = 0; j < courseNodes.getLength(); j++) {
					Node crc_Node = courseNodes.item(j);
					if(crc_Node.getNodeName().equals("course")){
						Element crc_Element = (Element) crc_Node;
						ReadEpCourseItem crc = new ReadEpCourseItem();
						crc.setId(crc_Element.getAttribute("id"));
						crc.setName(crc_Element.getAttribute("name"));
						crc.setImg(crc_Element.getAttribute("img"));
						crc.setIs_unlock(crc_Element.getAttribute("is_unlock"));
						// Reading courses look only at direct children, so each section tag must
						// sit immediately under course. A missing section leaves its field unset,
						// and a repeated one overwrites the earlier value.
						NodeList sectionNodes= crc_Element.getChildNodes();
						for (int k= 0; k< sectionNodes.getLength(); k++) {
							Node sectionNode = sectionNodes.item(k);
							if(sectionNode.getNodeName().equals("story")){
								Element story = (Element) sectionNode;
								crc.setS_is_lock(story.getAttribute("is_click"));
							}
							else if(sectionNode.getNodeName().equals("word")){
								Element word = (Element) sectionNode;
								crc.setW_is_lock(word.getAttribute("is_click"));
							}
							else if(sectionNode.getNodeName().equals("task")){
								Element task = (Element) sectionNode;
								// Here score and url are attributes of task, whereas a science
								// course takes url from element text.
								crc.setScore(task.getAttribute("score"));
								crc.setT_is_lock(task.getAttribute("is_click"));
								crc.setUrl(task.getAttribute("url"));
							}
							else if(sectionNode.getNodeName().equals("homework")){
								Element homework = (Element) sectionNode;
								crc.setH_is_lock(homework.getAttribute("is_click"));
							}
						}
						language_list.add(crc);
					}
					else if(crc_Node.getNodeName().equals("carrotchanged")){
						Element carrot = (Element) crc_Node;
						// Stored as read; a missing attribute comes back from getAttribute as an
						// empty string.
						Item.setCarrot_sum(carrot.getAttribute("carrot_sum"));
						Item.setCause(carrot.getAttribute("cause"));
						Item.setValue(carrot.getAttribute("value"));
					}
				}
			}
			
		
		
	}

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

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

	/**
	 * Returns the field itself, so callers that modify it change this response's contents.
	 */
	public List<ScienceCourseItem> getScience_list() {
		return science_list;
	}

	public void setScience_list(List<ScienceCourseItem> science_list) {
		this.science_list = science_list;
	}

	public CarrotChangeItem getItem() {
		return Item;
	}

	public void setItem(CarrotChangeItem item) {
		Item = item;
	}

	public String getBaseres_url() {
		return baseres_url;
	}

	public void setBaseres_url(String baseres_url) {
		this.baseres_url = baseres_url;
	}

	public List<ReadEpCourseItem> getLanguage_list() {
		return language_list;
	}

	public void setLanguage_list(List<ReadEpCourseItem> language_list) {
		this.language_list = language_list;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}

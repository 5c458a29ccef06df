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
	/**
	 * Fields are filled by parseResponseXML. course_type decides which of science_list or
	 * language_list receives items, and the other list stays empty.
	 */
	private String sum; //课程个数
	private String course_type;//1:科学课程 2:阅读课程
	private String course_name; //课程名字
	private String rc;
	private String des;
	private List<ScienceCourseItem> science_list = new ArrayList<ScienceCourseItem>();
	private CarrotChangeItem Item = new CarrotChangeItem(); //萝卜变化
	private String baseres_url;
	private List<ReadEpCourseItem> language_list = new ArrayList<ReadEpCourseItem>();
	
	/**
	 * The top-level attributes are read first because sum and course_type decide below whether the
	 * children are read and how.
	 */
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
		
			// Only the exact string "0" returns early. In that case both lists stay empty and Item
			// keeps its initial values, even if a carrotchanged element is present. Any other sum,
			// such as "00", still parses the children.
			if(sum.equals("0")) return;
			// A course_type other than "1" or "2" reads no children, so both lists stay empty.
			if(course_type.equals("1"))
			{
				// Only direct children are scanned. The name checks skip text nodes and unknown
				// tags.
				NodeList nlt3 =responseElem.getChildNodes();
				for (int j = 0; j < nlt3.getLength(); j++) {
					Node scie_Node = nlt3.item(j);
					if(scie_Node.getNodeName().equals("course")){
						Element scie_Element = (Element) scie_Node;
						ScienceCourseItem scie = new ScienceCourseItem();
						scie.setId(scie_Element.getAttribute("id"));
						scie.setName(scie_Element.getAttribute("name"));
						scie.setImg(scie_Element.getAttribute("img"));
						scie.setIs_unlock(scie_Element.getAttribute("is_unlock"));
						// science, family and homework are searched among all descendants, and the
						// first match of each is used. Each one must exist, and science must
						// contain a url element. Otherwise item(0) is null, the call on it throws,
						// and parsing stops.
						NodeList nlt2sco =scie_Element.getElementsByTagName("science");
						Element sc = (Element) nlt2sco.item(0);
						scie.setS_is_lock(sc.getAttribute("is_click"));
						NodeList nlt2urs =sc.getElementsByTagName("url");
						Element ur = (Element) nlt2urs.item(0);
						scie.setUrl(ur.getTextContent());
						NodeList nlt2feet =scie_Element.getElementsByTagName("family");
						Element fe = (Element) nlt2feet.item(0);
						scie.setF_is_lock(fe.getAttribute("is_click"));
						NodeList nlt2homt =scie_Element.getElementsByTagName("homework");
						Element ho = (Element) nlt2homt.item(0);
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
				NodeList nltnt4 =responseElem.getChildNodes();
				for (int jn4 = 0; jn4 < nltnt4.getLength(); jn4++) {
					Node crc_Node = nltnt4.item(jn4);
					if(crc_Node.getNodeName().equals("course")){
						Element crc_Element = (Element) crc_Node;
						ReadEpCourseItem crc = new ReadEpCourseItem();
						crc.setId(crc_Element.getAttribute("id"));
						crc.setName(crc_Element.getAttribute("name"));
						crc.setImg(crc_Element.getAttribute("img"));
						crc.setIs_unlock(crc_Element.getAttribute("is_unlock"));
						// These children are optional, unlike in the science branch. A missing
						// story, word, task or homework leaves that field unset, and a repeated
						// one overwrites the earlier value.
						NodeList nlt5= crc_Element.getChildNodes();
						for (int jn3= 0; jn3< nlt5.getLength(); jn3++) {
							Node crc3_Node = nlt5.item(jn3);
							if(crc3_Node.getNodeName().equals("story")){
								Element crc2s_Element = (Element) crc3_Node;
								crc.setS_is_lock(crc2s_Element.getAttribute("is_click"));
							}
							else if(crc3_Node.getNodeName().equals("word")){
								Element crc2w_Element = (Element) crc3_Node;
								crc.setW_is_lock(crc2w_Element.getAttribute("is_click"));
							}
							else if(crc3_Node.getNodeName().equals("task")){
								Element crc2t_Element = (Element) crc3_Node;
								crc.setScore(crc2t_Element.getAttribute("score"));
								crc.setT_is_lock(crc2t_Element.getAttribute("is_click"));
								crc.setUrl(crc2t_Element.getAttribute("url"));
							}
							else if(crc3_Node.getNodeName().equals("homework")){
								Element crc2h_Element = (Element) crc3_Node;
								crc.setH_is_lock(crc2h_Element.getAttribute("is_click"));
							}
						}
						language_list.add(crc);
					}
					else if(crc_Node.getNodeName().equals("carrotchanged")){
						Element crcc_Element = (Element) crc_Node;
						// The attributes are stored as read here, with no empty-string fallback.
						Item.setCarrot_sum(crcc_Element.getAttribute("carrot_sum"));
						Item.setCause(crcc_Element.getAttribute("cause"));
						Item.setValue(crcc_Element.getAttribute("value"));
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

/*
 * Parses the reply to unlocking a course by code or scan into a Course. An error reply keeps the
 * des text in error_info after the base handling. On success the first course element sets the id,
 * maps type 1 or 2 to a Course.Type, parses unlock as an int, and copies the nested unlock
 * element's msg into the course's unlock info. The base parseResponseXML then runs last.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.Course;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;

/**
 * 输入编码或扫描解锁课程的返回 (teaching_materials_get_by_code, teaching_materials_get):
 * <course id="" type="1|2" unlock="0|1"><unlock msg=""/></course>
 * type 1 科学, 2 阅读表达 (同课程列表的 course_type); unlock 1 表示这次解锁成功, msg 是提示。
 * 没有 course 时 getCourse 是一个 unlock 为 0 的空课程。
 */
public class GetTeachMaterialResp extends XmlParse {
	String error_info;
	Course course = new Course();

	public String getError_info() {
		return error_info;
	}

	public Course getCourse() {
		return course;
	}

	@Override
	public void parseResponseError(Element root) throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(root);
		Element des = (Element) root.getElementsByTagName("des").item(0);
		error_info = des.getTextContent();
	}

	@Override
	public void parseResponseXML(Element root) throws DecodeMessageException {
		Element courseElem = (Element) root.getElementsByTagName("course").item(0);
		if (courseElem != null) {
			course.setId(courseElem.getAttribute("id"));
			String type = courseElem.getAttribute("type");
			// Any type other than 1 or 2 leaves the course type as it was.
			if (type.equals("1")) {
				course.setType(Course.Type.Science);
			} else if (type.equals("2")) {
				course.setType(Course.Type.READ);
			}
			String unlock = courseElem.getAttribute("unlock");
			// An empty attribute gives 0 and "1" gives 1; a non-numeric value throws
			// NumberFormatException.
			course.setUnlock(unlock.equals("") ? 0 : Integer.parseInt(unlock));
			// This unlock is a child element under course, separate from the unlock attribute read
			// above.
			Element unlockElem = (Element) courseElem.getElementsByTagName("unlock").item(0);
			if (unlockElem != null) {
				course.getUnLock().setMsg(unlockElem.getAttribute("msg"));
			}
		}
		// The base parse runs after the course is filled, whether or not a course element was
		// found.
		super.parseResponseXML(root);
	}

}

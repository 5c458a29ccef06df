/*
 * Parses the course group list response into CourseGroupItem beans kept in a list owned by this
 * object. The sum and rc attributes are read first, and the children are scanned only when sum is
 * not the text 0. On error, the first des text is stored as in the other responses.
 */
package com.quavevia.fft.http.protocol.response;

import com.quavevia.fft.bean.CourseGroupItem;

import java.util.ArrayList;
import java.util.List;

import org.cj.androidexception.DecodeMessageException;
import org.cj.androidexception.ServerErrorException;
import org.cj.http.protocol.XmlParse;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AllCourseGroupResp extends XmlParse {
	private String sum;
	private String rc;
	private List<CourseGroupItem> list = new ArrayList<CourseGroupItem>();
	private String error_info;

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public void setList(List<CourseGroupItem> list) {
		this.list = list;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

	public String getRc() {
		return rc;
	}

	public List<CourseGroupItem> getList() {
		return list;
	}

	@Override
	public void parseResponseXML(Element xmlElement) {
		this.sum = xmlElement.getAttribute("sum") == null ? "" : xmlElement
				.getAttribute("sum");
		this.rc = xmlElement.getAttribute("rc") == null ? "" : xmlElement
				.getAttribute("rc");
		// The count in sum only decides whether to scan. The loop follows the actual children, so
		// sum 3 with two classgroup children yields two items.
		if (!sum.equals("0")) {
			NodeList ndroot = xmlElement.getChildNodes();
			for (int i = 0; i < ndroot.getLength(); i++) {
				Node item = ndroot.item(i);
				// Only direct children named exactly classgroup become items; deeper descendants
				// and other tags are skipped. The list is appended to and never cleared.
				if (item.getNodeName().equals("classgroup")) {
					Element classgroup = (Element) item;
					CourseGroupItem cg = new CourseGroupItem();

					cg.setId(classgroup.getAttribute("id"));
					cg.setName(classgroup.getAttribute("name"));
					cg.setGroupid(classgroup.getAttribute("groupid"));

					list.add(cg);
				}

			}
		}

	}

	@Override
	public void parseResponseError(Element resp)
			throws DecodeMessageException, ServerErrorException {
		super.parseResponseError(resp);
		NodeList msg = resp.getElementsByTagName("des");
		Element msgElm = (Element) msg.item(0);
		this.error_info = msgElm.getTextContent();
	}
}

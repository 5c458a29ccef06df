/*
 * Holds one school search result as three mutable strings: id, name and area, all null until set.
 */
package com.quavevia.fft.bean;

/**
 * 园所搜索结果的一项
 */
public class SchoolListItem {
	private String id;
	private String name;
	private String area;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}

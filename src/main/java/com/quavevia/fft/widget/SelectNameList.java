package com.quavevia.fft.widget;

import java.util.List;

/**
 * Maps the user's selected items to custom data and a display name for each.
 */
public interface SelectNameList<T> {
	/**
	 * 获取开发者自定义的数据的集合
	 *
	 * @param selectList 用户选择的原始数据集合
	 */
	public List<T> getInfo(List<T> selectList);
	/**
	 * 获取自定义集合对象对应的名称
	 */
	public String getVoteName(T info);
}

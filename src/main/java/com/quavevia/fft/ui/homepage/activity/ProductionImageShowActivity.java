package com.quavevia.fft.ui.homepage.activity;

import android.os.Bundle;

/**
 * 作品列表 (ProductionAdapter) 里点图片打开的大图页。extras 和操作都和
 * PersonalProductionImageShowActivity 一样: img_array, currentposition, pathhead, date, hw_id,
 * isflower, flowerCount, commentCount, desc。
 */
public class ProductionImageShowActivity extends PersonalProductionImageShowActivity {
	private static final String TAGNAME = "作品图片展示";

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		TAG = TAGNAME;
	}
}

package com.quavevia.fft.ui.homepage.activity;

import android.os.Bundle;

import com.quavevia.fft.R;
import com.quavevia.fft.ui.Base;

/**
 * 新消息页, 从作品列表和个人作品页的“N条新消息”进入 (没有 extras)。
 * 协议里没有取新消息列表的请求, 所以这里只有标题栏和返回。
 */
public class UnreadActivity extends Base {
	private static final String TAGNAME = "新消息";

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_unread);
		setNewBack();
	}
}

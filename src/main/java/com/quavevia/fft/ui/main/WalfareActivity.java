package com.quavevia.fft.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevia.fft.R;
import com.quavevia.fft.ui.main.fragment.WalfareFragment;

/**
 * 我的福利: 两个标签页, 福利(get_my_welfare) 和 抽奖(get_my_lottery), 布局同我的收藏
 */
public class WalfareActivity extends FragmentActivity implements View.OnClickListener {

	private TextView text1, text2;
	private ImageView mLine;
	private ViewPager vp;
	private int tabWidth;

	private final Fragment[] tabs = { new WalfareFragment(true), new WalfareFragment(false) };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		findViewById(R.id.newleft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tabWidth = getResources().getDisplayMetrics().widthPixels / 2;

		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text1.setText("我的福利");
		text2.setText("我的抽奖");
		mLine = (ImageView) findViewById(R.id.iv_line);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLine.getLayoutParams();
		lp.width = tabWidth;
		mLine.setLayoutParams(lp);
		findViewById(R.id.ll_tab1).setOnClickListener(this);
		findViewById(R.id.ll_tab2).setOnClickListener(this);

		vp = (ViewPager) findViewById(R.id.vp);
		vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return tabs[position];
			}

			@Override
			public int getCount() {
				return tabs.length;
			}
		});
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// 指示条跟随滑动
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLine.getLayoutParams();
				lp.leftMargin = tabWidth * position + (int) (tabWidth * positionOffset);
				mLine.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(0);
	}

	/**
	 * 重建界面时 (如转屏) 页由无参构造重建, isWalfare 丢失: 按 ViewPager 给的标签 (以位置结尾) 找回
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		((WalfareFragment) fragment).isWalfare = !fragment.getTag().endsWith(":1");
	}

	@Override
	public void onClick(View v) {
		int position = v.getId() == R.id.ll_tab2 ? 1 : 0;
		vp.setCurrentItem(position);
		selectTab(position);
	}

	/** 选中的标签 #fbbe00, 其他 #666666 */
	private void selectTab(int position) {
		text1.setTextColor(Color.parseColor(position == 0 ? "#fbbe00" : "#666666"));
		text2.setTextColor(Color.parseColor(position == 1 ? "#fbbe00" : "#666666"));
	}
}

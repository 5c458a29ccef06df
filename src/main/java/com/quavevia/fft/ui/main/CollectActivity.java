/*
 * Hosts a two-page ViewPager of favourites, a production fragment at index 0 and an activity
 * fragment at index 1, each reached by swiping or by tapping its tab. A line image half the screen
 * wide slides under the tabs as the pager scrolls, and the selected tab's label takes the
 * highlight colour while the other goes back to grey. Page start and end are reported to the stats
 * service on resume and pause.
 */
package com.quavevia.fft.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quavevia.fft.R;
import com.quavevia.fft.ui.main.fragment.CollectActivityFragment;
import com.quavevia.fft.ui.main.fragment.CollectProductionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏页面
 */
public class CollectActivity extends FragmentActivity implements
		View.OnClickListener {
	private static String TAGNAME = "我的收藏";
	/*
	 * 标签标题
	 */
	private TextView text1, text2;
	private ImageView mLine;

	private int tabWidth;

	private LinearLayout ll_tab1, ll_tab2;

	private ViewPager vp;

	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mDatas;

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
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Each of the two tabs takes half the screen width, and the indicator line is sized to
		// match.
		tabWidth = dm.widthPixels / 2;

		vp = (ViewPager) findViewById(R.id.vp);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);

		mLine = (ImageView) findViewById(R.id.iv_line);

		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mLine
				.getLayoutParams();
		linearParams.width = tabWidth;
		mLine.setLayoutParams(linearParams);

		
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);

		mDatas = new ArrayList<Fragment>();
		
		Fragment tab02 = new CollectActivityFragment();
		// tab01 is added first, so the production fragment is page 0 under ll_tab1 and the
		// activity fragment is page 1 under ll_tab2.
		Fragment tab01 = new CollectProductionFragment();

		mDatas.add(tab01);
		mDatas.add(tab02);

		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return mDatas.get(position);
			}

			@Override
			public int getCount() {
				return mDatas.size();
			}

		};

		vp.setAdapter(mAdapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLine
						.getLayoutParams();
				// The margin follows the finger: on a 1080 px screen tabWidth is 540, so halfway
				// from page 0 to 1 (position 0, offset 0.5) gives 270 px.
				lp.leftMargin = tabWidth * position
						+ (int) (tabWidth * positionOffset);
				mLine.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {

				// Both labels go grey first so only the new page's label is highlighted.
				resetFontColor();
				switch (position) {
				case 0:
					text1.setTextColor(Color.parseColor("#fbbe00"));
					break;
				case 1:
					text2.setTextColor(Color.parseColor("#fbbe00"));
					break;

				default:
					break;
				}

			}

		});
	}

	@Override
	public void onClick(View v) {

		resetFontColor();
		switch (v.getId()) {
		case R.id.ll_tab1:
			// setCurrentItem also fires onPageSelected when the page actually changes, which
			// repeats the same colouring.
			vp.setCurrentItem(0);
			text1.setTextColor(Color.parseColor("#fbbe00"));
			break;
		case R.id.ll_tab2:
			vp.setCurrentItem(1);
			text2.setTextColor(Color.parseColor("#fbbe00"));
			break;
		
		}
	}

	/**
	 * 标题文字变为 默认颜色
	 */
	void resetFontColor() {
		text1.setTextColor(Color.argb(0xff, 0x66, 0x66, 0x66));
		text2.setTextColor(Color.argb(0xff, 0x66, 0x66, 0x66));
	}
	
	public void back(View v) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same TAGNAME is passed to onPageEnd in onPause so the stats service can pair the two
		// calls.
		StatService.onPageStart(this,TAGNAME);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, TAGNAME);
		 
	}
	
	

}

/*
 * Full-screen preview of the pictures in BitmapUtils.tempSelectBitmap, starting at the index given
 * in the "ID" extra, or 0 if none. The pager adapter reads that shared list directly for its count
 * and pages. Delete removes the current picture from the list; when the list becomes empty the
 * screen closes, otherwise the pager is refreshed.
 */
package com.quavevia.fft.ui.course.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.photoutils.BitmapUtils;

/**
 * 预览已选的图片 (BitmapUtils.tempSelectBitmap), 从 extra "ID" 那张开始, 左右滑动;
 * 删除按钮把当前这张从已选中去掉, 删完后关闭
 */
public class GalleryActivity extends Base implements OnClickListener {
	private static String TAGNAME = "图片预览";
	private ViewPager pager;
	private GalleryAdapter adapter;

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_gallery);
		findViewById(R.id.gallery_back).setOnClickListener(this);
		findViewById(R.id.gallery_del).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.gallery01);
		adapter = new GalleryAdapter();
		pager.setAdapter(adapter);
		// The index from the extra decides which picture shows first.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_back:
			finish();
			break;
		case R.id.gallery_del:
			// Removes by index, so the pager position must line up with the list order.
			BitmapUtils.tempSelectBitmap.remove(pager.getCurrentItem());
			if (BitmapUtils.tempSelectBitmap.isEmpty()) {
				finish();
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return BitmapUtils.tempSelectBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the ImageView itself, as returned from instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(
					"file://" + BitmapUtils.tempSelectBitmap.get(position).getImagePath(), image);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后重建所有页面
			return POSITION_NONE;
		}
	}
}

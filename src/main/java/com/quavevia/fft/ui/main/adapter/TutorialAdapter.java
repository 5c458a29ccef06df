package com.quavevia.fft.ui.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavevia.fft.R;

import java.util.List;

/**
 * 教程页: 每页一张图, 最后一页显示"开始"按钮
 */
public class TutorialAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	private List<Integer> images;
	private View.OnClickListener goNextListener;

	public TutorialAdapter(Context context, List<Integer> images) {
		this.inflater = LayoutInflater.from(context);
		this.images = images;
	}

	/** 最后一页的按钮点击 */
	public void setGoNextOnClickListenr(View.OnClickListener listener) {
		this.goNextListener = listener;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.fullscreen_layout, container, false);
		((ImageView) view.findViewById(R.id.image)).setImageResource(images.get(position));
		View go = view.findViewById(R.id.start);
		if (position == images.size() - 1) {
			go.setVisibility(View.VISIBLE);
			go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (goNextListener != null) {
						goNextListener.onClick(v);
					}
				}
			});
		} else {
			go.setVisibility(View.GONE);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

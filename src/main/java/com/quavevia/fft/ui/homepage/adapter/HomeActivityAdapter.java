package com.quavevia.fft.ui.homepage.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.HomeActivityBean;

import java.util.List;

/**
 * 首页活动列表: 每项显示活动图片、标题和说明。列表由 HomeFragment 原地刷新, 这里只持有引用。
 */
public class HomeActivityAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<HomeActivityBean> list;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.banner_erroe)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public HomeActivityAdapter(Activity activity, List<HomeActivityBean> list) {
		inflater = LayoutInflater.from(activity);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HomeActivityBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.homepage_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.homepage_item_image);
			holder.title = (TextView) convertView.findViewById(R.id.homepage_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.homepage_item_edt_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeActivityBean item = list.get(position);
		ImageLoader.getInstance().displayImage(item.getImg(), holder.image, options);
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getComment());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView content;
	}
}

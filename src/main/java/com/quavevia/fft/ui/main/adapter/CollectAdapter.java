package com.quavevia.fft.ui.main.adapter;

import android.content.Context;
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
import com.quavevia.fft.bean.Production;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我收藏的作品: 作者头像和名字、作品标题、日期和第一张缩略图。
 * 收藏列表的作品只有这些字段 (没有位置、收藏送花状态, 送花和评论列表为 null)。
 */
public class CollectAdapter extends BaseAdapter {
	List<Production> list;
	LayoutInflater inflater;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ic_error)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public CollectAdapter(List<Production> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<Production> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Production getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_collect, null);
			holder = new ViewHolder();
			holder.user_icon = (ImageView) convertView.findViewById(R.id.collect_user_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Production p = list.get(position);
		ImageLoader.getInstance().displayImage(p.getUser_img(), holder.user_icon, options);
		holder.tv_name.setText(p.getUser_name());
		holder.tv_title.setText(p.getTitle());
		holder.tv_time.setText(formatDate(p.getDate()));
		// img_s 是用 | 分隔的缩略图, 显示第一张
		String img_s = p.getImg_s().split("\\|")[0];
		ImageLoader.getInstance().displayImage(p.getPicserverpath() + img_s, holder.img, options);
		return convertView;
	}

	/**
	 * yyyyMMddHHmmss 显示成 yyyy-MM-dd; 解析不了时原样显示
	 */
	private String formatDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	class ViewHolder {
		ImageView user_icon;
		TextView tv_name;
		TextView tv_title;
		TextView tv_time;
		ImageView img;
	}
}

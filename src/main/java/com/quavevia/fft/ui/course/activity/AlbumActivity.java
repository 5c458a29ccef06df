/*
 * Photo picker for uploads. loadImages reads every image path from the media store, newest first,
 * into paths, and a grid shows them with a mark on chosen ones. Tapping toggles a path in
 * selected, capped so that the paths already in BitmapUtils.tempSelectBitmap plus those in
 * selected stay at most MAX. The OK button appends each selected path to tempSelectBitmap as an
 * ImageItem and closes; back closes without change. The grid adapter reads the activity's paths
 * and selected lists directly.
 */
package com.quavevia.fft.ui.course.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.photoutils.BitmapUtils;
import com.quavevia.fft.widget.photoutils.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: 列出手机里的图片, 点选 (连同已选的最多12张), 确定后加入 BitmapUtils.tempSelectBitmap
 * 并回到上传页面; 返回则不改动
 */
public class AlbumActivity extends Base implements OnClickListener {
	private static String TAGNAME = "相册";
	/**
	 * Upper bound on already selected plus newly chosen pictures together.
	 */
	private static final int MAX = 12;
	private List<String> paths = new ArrayList<String>();// 手机中的图片
	private List<String> selected = new ArrayList<String>();// 本次选中的图片
	private AlbumAdapter adapter;

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.ativity_album);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ok_button).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.myGrid);
		TextView empty = (TextView) findViewById(R.id.myText);
		// Paths are loaded before the adapter is created, so its first count already reflects
		// them.
		loadImages();
		if (paths.isEmpty()) {
			empty.setVisibility(View.VISIBLE);
			empty.setText(R.string.cant_find_pictures);
		} else {
			empty.setVisibility(View.GONE);
		}
		adapter = new AlbumAdapter(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// Deselecting is always allowed, even when the limit is reached.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (BitmapUtils.tempSelectBitmap.size() + selected.size() < MAX) {
					selected.add(path);
				} else {
					showToast(R.string.only_choose_num);
				}
				// Refreshes the grid so the mark matches the new selection.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 从媒体库读出所有图片的路径, 最新的在前
	 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves paths empty, which shows the no-pictures text.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		cursor.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:
			// Paths are appended after those already in tempSelectBitmap, in the order they were
			// tapped.
			for (String path : selected) {
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				BitmapUtils.tempSelectBitmap.add(item);
			}
			finish();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	private class AlbumAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		AlbumAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Reuses recycled cells; the image and mark are reset on every call, so a reused
				// cell never shows another picture's state.
				convertView = inflater.inflate(R.layout.plugin_camera_select_imageview, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
			View chosen = convertView.findViewById(R.id.choosedbt);
			String path = paths.get(position);
			// The file scheme lets the image loader read a local path.
			ImageLoader.getInstance().displayImage("file://" + path, image);
			chosen.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}

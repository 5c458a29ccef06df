/*
 * Binds each reading course item to a row showing its image, score and name, and covers items that
 * are not unlocked with a translucent overlay that disables the four section buttons (story, word,
 * review, upload). getView reuses inflated rows through a ViewHolder kept as the view tag, and it
 * re-attaches click listeners on every bind so that they act on the current position. Each button
 * starts its activity with the item's id and name, then writes "1" into that section's flag on the
 * shared list item, so later binds keep that section's red dot hidden.
 */
package com.quavevia.fft.ui.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.Course;
import com.quavevia.fft.bean.ReadEpCourseItem;
import com.quavevia.fft.bean.game.Task;
import com.quavevia.fft.ui.course.activity.FamilyClassActivity;
import com.quavevia.fft.ui.course.activity.UploadActivity;
import com.quavevia.fft.ui.course.activity.WordComprehenActivity;
import com.quavevia.fft.ui.scan.cloud.game.PlayGame;

import java.util.List;

import org.cj.comm.SharePreferenceUtil;

public class ReadEPCourseAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions options;
	
	/**
	 * The list is kept as passed, not copied, so flags written by the click handlers stay on the
	 * caller's items.
	 */
	private List<ReadEpCourseItem> list;
	private LayoutInflater mInflater;
	
	public ReadEPCourseAdapter(Context context,List<ReadEpCourseItem>list){
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		// Images get 15-pixel rounded corners and are decoded as RGB_565 (two bytes per pixel
		// instead of four). They are cached on disk but not in memory, and the default drawable
		// replaces any image that fails to load.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.source_default_img)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(15))
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable if the list is reordered or
		// changed.
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder clickHolder;
		// A row is inflated and its children looked up only when no recycled view is offered;
		// otherwise the holder in the tag is reused. For that reason every view state below must
		// be set on each bind, or the row keeps values from the item it showed before.
		if(convertView == null){
			clickHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.source_language_item, null);
			clickHolder.img = (ImageView) convertView.findViewById(R.id.language_item_img);
			clickHolder.img_lock = (ImageView) convertView.findViewById(R.id.language_item_image_locked);
			clickHolder.img_redball = (ImageView) convertView.findViewById(R.id.language_item_image_redbal);
			clickHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			clickHolder.title = (TextView) convertView.findViewById(R.id.language_item_title);
			clickHolder.count = (TextView) convertView.findViewById(R.id.language_item_count);
			
			clickHolder.btn_story = (Button) convertView.findViewById(R.id.language_item_story);
			clickHolder.btn_story_redball =(ImageView) convertView.findViewById(R.id.language_item_story_redball);
			clickHolder.btn_word = (Button) convertView.findViewById(R.id.language_item_word);
			clickHolder.btn_word_redball = (ImageView) convertView.findViewById(R.id.language_item_word_redball);
			clickHolder.btn_review = (Button) convertView.findViewById(R.id.language_item_review);
			clickHolder.btn_review_redball = (ImageView) convertView.findViewById(R.id.language_item_review_redball);
			clickHolder.btn_upload = (Button) convertView.findViewById(R.id.language_item_upload);
			clickHolder.btn_upload_redball = (ImageView) convertView.findViewById(R.id.language_item_upload_redball);
			convertView.setTag(clickHolder);
		}else{
			clickHolder = (ViewHolder) convertView.getTag();
		}
			ImageLoader.getInstance().displayImage(list.get(pos).getImg(), clickHolder.img, options);
			clickHolder.count.setText(list.get(pos).getScore() + "分");
			clickHolder.title.setText(list.get(pos).getName());
			// Only "1" and "0" are handled, so any other is_unlock value leaves the overlay and
			// button states as the recycled row had them. A locked row's overlay background is
			// drawn at alpha 160 out of 255.
			if(list.get(pos).getIs_unlock().equals("1")){
				clickHolder.layout.setVisibility(View.GONE);
				// The flag-sum check below always runs after this and sets the item dot's final
				// visibility.
				clickHolder.img_redball.setVisibility(View.INVISIBLE);
				clickHolder.btn_story.setEnabled(true);
				clickHolder.btn_word.setEnabled(true);
				clickHolder.btn_review.setEnabled(true);
				clickHolder.btn_upload.setEnabled(true);
			}else if(list.get(pos).getIs_unlock().equals("0")){
				clickHolder.layout.setVisibility(View.VISIBLE);
				clickHolder.layout.getBackground().setAlpha(160);
				clickHolder.btn_story.setEnabled(false);
				clickHolder.btn_word.setEnabled(false);
				clickHolder.btn_review.setEnabled(false);
				clickHolder.btn_upload.setEnabled(false);
			}
			// Integer.parseInt throws NumberFormatException if a flag is not a decimal integer,
			// which fails the whole bind. With flags "1","0","0","0" the sum is 1 and the dot is
			// hidden; only four "0" flags give 0.
			int s = Integer.parseInt(list.get(pos).getS_is_lock());
			int f = Integer.parseInt(list.get(pos).getT_is_lock());
			int h = Integer.parseInt(list.get(pos).getH_is_lock());
			int w = Integer.parseInt(list.get(pos).getW_is_lock());
			int sum = s + f + h + w;
			// Show the item's red dot only while none of its sections has been opened
			if(sum == 0){
				clickHolder.img_redball.setVisibility(View.VISIBLE);
			}else{
				clickHolder.img_redball.setVisibility(View.GONE);
			}
			// Each section dot follows its own flag: "1" hides it and "0" shows it. T drives the
			// review dot and H the upload dot, and any other value leaves the previous visibility.
			if(list.get(pos).getS_is_lock().equals("1")){
				clickHolder.btn_story_redball.setVisibility(View.GONE);
			}else if(list.get(pos).getS_is_lock().equals("0")){
				clickHolder.btn_story_redball.setVisibility(View.VISIBLE);
			}
			if(list.get(pos).getW_is_lock().equals("1")){
				clickHolder.btn_word_redball.setVisibility(View.GONE);
			}else if(list.get(pos).getW_is_lock().equals("0")){
				clickHolder.btn_word_redball.setVisibility(View.VISIBLE);
			}
			if(list.get(pos).getT_is_lock().equals("1")){
				clickHolder.btn_review_redball.setVisibility(View.GONE);
			}else if(list.get(pos).getT_is_lock().equals("0")){
				clickHolder.btn_review_redball.setVisibility(View.VISIBLE);
			}
			if(list.get(pos).getH_is_lock().equals("1")){
				clickHolder.btn_upload_redball.setVisibility(View.GONE);
			}else if(list.get(pos).getH_is_lock().equals("0")){
				clickHolder.btn_upload_redball.setVisibility(View.VISIBLE);
			}
			// pos is captured as final, and the listener is replaced on every bind, so a recycled
			// button opens the item the row shows now.
			clickHolder.btn_story.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,FamilyClassActivity.class);
					intent.putExtra("course_id", list.get(pos).getId());
					intent.putExtra("course_name", list.get(pos).getName());
					intent.putExtra("course_img", list.get(pos).getImg());
					intent.putExtra("title","故事");
					// The dot is hidden here at once because the flag only takes effect on the
					// next getView. The item-level dot is not recomputed by this click.
					clickHolder.btn_story_redball.setVisibility(View.GONE);
					list.get(pos).setS_is_lock("1");
					context.startActivity(intent);
				}
			});
			clickHolder.btn_word.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,WordComprehenActivity.class);
					intent.putExtra("course_id", list.get(pos).getId());
					intent.putExtra("course_name", list.get(pos).getName());
					intent.putExtra("course_img", list.get(pos).getImg());
					intent.putExtra("title","字理");
					list.get(pos).setW_is_lock("1");
					context.startActivity(intent);
					clickHolder.btn_word_redball.setVisibility(View.GONE);
				}
			});
			clickHolder.btn_review.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					// The game needs the resource base URL saved in preferences. When it is null a
					// toast is shown, and neither the flag nor the dot changes. The extra keys are
					// the simple names of Task (the item's url) and Course (the base URL).
					String baseres_url = SharePreferenceUtil.get().getString("baseres_url");
					if(baseres_url!=null){
						
						Intent in = new Intent(context,PlayGame.class);
						in.putExtra(Task.class.getSimpleName(),
								list.get(pos).getUrl());
						in.putExtra(Course.class.getSimpleName(),baseres_url);
						in.putExtra("course_id", list.get(pos).getId());
						in.putExtra("name", list.get(pos).getName());
						list.get(pos).setT_is_lock("1");
						context.startActivity(in);
						clickHolder.btn_review_redball.setVisibility(View.GONE);
					}else{
						Toast.makeText(context, "请求数据出错", Toast.LENGTH_SHORT).show();
					}
				}
			});
			clickHolder.btn_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// As with the other buttons, the item's H flag is marked so the dot stays
					// hidden on the next bind. activityid is passed as a String.
					clickHolder.btn_upload_redball.setVisibility(View.GONE);
					list.get(pos).setH_is_lock("1");
					Intent intent = new Intent(context,UploadActivity.class);
					intent.putExtra("course_id", list.get(pos).getId());
					intent.putExtra("title", list.get(pos).getName());
					intent.putExtra("activityid", "-1");
					context.startActivity(intent);
				}
			});				
			return convertView;
		}
					
		/**
		 * Holds a row's child views, looked up once at inflation, so later binds skip
		 * findViewById.
		 */
		public class ViewHolder {
			ImageView img;
			ImageView img_lock;
			ImageView img_redball;
			LinearLayout layout;
			TextView title;
			TextView count;
			Button btn_story;
			ImageView btn_story_redball;
			Button btn_word;
			ImageView btn_word_redball;
			Button btn_review;
			ImageView btn_review_redball;
			Button btn_upload;
			ImageView btn_upload_redball;
		}

	}

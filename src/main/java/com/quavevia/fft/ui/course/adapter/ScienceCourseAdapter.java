/*
 * Binds each science course item to a row showing its image, its name and a three-star rating.
 * Items that are not unlocked are covered with a translucent overlay and their three buttons are
 * disabled. Rows are recycled through a ViewHolder kept in the view tag, and listeners are
 * re-attached on each bind for the current position. The science, family and upload buttons start
 * their activities and set the item's S, F or H flag to "1". That hides the section's red dot and,
 * from the next bind on, adds a star.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.ScienceCourseItem;
import com.quavevia.fft.ui.course.activity.FamilyClassActivity;
import com.quavevia.fft.ui.course.activity.ScienceWebActivity;
import com.quavevia.fft.ui.course.activity.UploadActivity;

import java.util.List;

public class ScienceCourseAdapter extends BaseAdapter {
	private Context mContext;
	private DisplayImageOptions options;
	
	/**
	 * Held by reference, not copied, so flags set by the click handlers persist in the caller's
	 * items.
	 */
	private List<ScienceCourseItem> list;
	private LayoutInflater mInflater;
	@SuppressWarnings("deprecation")
	public ScienceCourseAdapter(Context context,List<ScienceCourseItem> list){
		this.mContext = context;
		this.list = list;
		mInflater  = LayoutInflater.from(context);
		
		// Images get 15-pixel rounded corners and RGB_565 decoding, are cached on disk without a
		// memory cache, and fall back to the default drawable when a load fails.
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
		// The position serves as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder clickHolder; 
		// Views are inflated only when nothing is recycled; a reused row still holds the previous
		// item's states until each one below is reset.
		if(convertView == null){
			clickHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.source_item, null);
			clickHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			clickHolder.img = (ImageView) convertView.findViewById(R.id.source_item_img);
			clickHolder.img_lock = (ImageView) convertView.findViewById(R.id.source_item_image_locked);
			clickHolder.img_redball = (ImageView) convertView.findViewById(R.id.source_item_image_redbal);
			clickHolder.title = (TextView) convertView.findViewById(R.id.source_item_title);
			clickHolder.ratbar = (RatingBar) convertView.findViewById(R.id.source_item_ratingbar);
			clickHolder.btn_science = (Button) convertView.findViewById(R.id.source_item_science_note);
			clickHolder.btn_science_redball = (ImageView) convertView.findViewById(R.id.source_item_science_note_redball);
			clickHolder.btn_family = (Button) convertView.findViewById(R.id.source_item_family_source);
			clickHolder.btn_family_redball = (ImageView) convertView.findViewById(R.id.source_item_family_source_redball);
			clickHolder.btn_upload = (Button) convertView.findViewById(R.id.source_item_upload_work);
			clickHolder.btn_upload_redball = (ImageView) convertView.findViewById(R.id.source_item_upload_work_redball);
			convertView.setTag(clickHolder);
		}else{
			clickHolder = (ViewHolder) convertView.getTag();
		}
			ImageLoader.getInstance().displayImage(list.get(pos).getImg(), clickHolder.img, options);
			// The overlay alpha of 160 out of 255 is applied on every bind, even when the overlay
			// is hidden next, so a recycled row is translucent whenever it becomes visible.
			clickHolder.layout.getBackground().setAlpha(160);
			clickHolder.title.setText(list.get(pos).getName());
			
			// Any is_unlock value other than "1" counts as locked here. Likewise, each section dot
			// below shows for any flag value other than "1".
			if(list.get(pos).getIs_unlock().equals("1")){
				clickHolder.layout.setVisibility(View.GONE);
				clickHolder.btn_science.setEnabled(true);
				clickHolder.btn_family.setEnabled(true);
				clickHolder.btn_upload.setEnabled(true);
			}else{
				clickHolder.layout.setVisibility(View.VISIBLE);
				clickHolder.btn_science.setEnabled(false);
				clickHolder.btn_family.setEnabled(false);
				clickHolder.btn_upload.setEnabled(false);
			}
			if(list.get(pos).getS_is_lock().equals("1")){
				clickHolder.btn_science_redball.setVisibility(View.GONE);
			}else{
				clickHolder.btn_science_redball.setVisibility(View.VISIBLE);
			}
			
			if(list.get(pos).getF_is_lock().equals("1")){
				clickHolder.btn_family_redball.setVisibility(View.GONE);
			}else{
				clickHolder.btn_family_redball.setVisibility(View.VISIBLE);
			}
			
			if(list.get(pos).getH_is_lock().equals("1")){
				clickHolder.btn_upload_redball.setVisibility(View.GONE);
			}else{
				clickHolder.btn_upload_redball.setVisibility(View.VISIBLE);
			}
			// One rating star per opened section
			int s = Integer.parseInt(list.get(pos).getS_is_lock());
			// A flag that is not a decimal integer makes parseInt throw NumberFormatException. For
			// S "1", F "0", H "1" the sum is 2 and the bar shows 2.0; any sum outside 1 to 3, such
			// as one produced by flags other than 0 or 1, gives 0.0.
			int f = Integer.parseInt(list.get(pos).getF_is_lock());
			int h = Integer.parseInt(list.get(pos).getH_is_lock());
			int sum = s + f + h;
			if(sum == 3){
				clickHolder.ratbar.setRating(3.0f);
			}else if(sum == 2){
				clickHolder.ratbar.setRating(2.0f);
			}else if(sum == 1){
				clickHolder.ratbar.setRating(1.0f);
			}else{
				clickHolder.ratbar.setRating(0.0f);
			}
			// The science page gets the item's url and name. The dot is hidden and the flag set
			// after startActivity, but the rating is only recomputed on the next getView.
			clickHolder.btn_science.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ScienceWebActivity.class);
					intent.putExtra("url", list.get(pos).getUrl());
					intent.putExtra("title", list.get(pos).getName());
					mContext.startActivity(intent);
					clickHolder.btn_science_redball.setVisibility(View.GONE);
					list.get(pos).setS_is_lock("1");
				}
			});
			clickHolder.btn_family.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,FamilyClassActivity.class);
					intent.putExtra("course_id", list.get(pos).getId());
					intent.putExtra("course_name", list.get(pos).getName());
					intent.putExtra("course_img", list.get(pos).getImg());
					intent.putExtra("title", "家庭课堂");
					mContext.startActivity(intent);
					clickHolder.btn_family_redball.setVisibility(View.GONE);
					list.get(pos).setF_is_lock("1");
				}
			});
			clickHolder.btn_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item's H flag is marked, as with the other sections, so the dot stays
					// hidden on later binds. activityid is passed as a String.
					clickHolder.btn_upload_redball.setVisibility(View.GONE);
					list.get(pos).setH_is_lock("1");
					Intent intent = new Intent(mContext,UploadActivity.class);
					intent.putExtra("course_id", list.get(pos).getId());
					intent.putExtra("title", list.get(pos).getName());
					intent.putExtra("activityid", "-1");
					mContext.startActivity(intent);
					clickHolder.btn_upload_redball.setVisibility(View.GONE);
				}
			});
			return convertView;
			
	}
	
			
	/**
	 * Caches a row's child views found once at inflation so rebinding avoids repeated findViewById
	 * lookups.
	 */
	public class ViewHolder {
		ImageView img;
		ImageView img_lock;
		ImageView img_redball;
		TextView title;
		LinearLayout layout;
		RatingBar ratbar;
		Button btn_science;
		ImageView btn_science_redball;
		Button btn_family;
		ImageView btn_family_redball;
		Button btn_upload;
		ImageView btn_upload_redball;
	}
}

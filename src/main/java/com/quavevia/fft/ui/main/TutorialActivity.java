/*
 * Shows five splash images as a swipeable tutorial. The adapter's go-next control calls onClick,
 * which opens MainActivity and finishes this screen so that Back does not return to it.
 */
package com.quavevia.fft.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavevia.fft.R;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.main.adapter.TutorialAdapter;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends Base implements View.OnClickListener {

	private static String TAGNAME = "教程页面";
	
	private ViewPager viewPager;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_tutorial);
		
		viewPager = (ViewPager) findViewById(R.id.tutorial_viewpager);
		
		// The pages appear in the order they are added here, and the adapter receives drawable
		// resource ids rather than loaded images.
		List<Integer> images = new ArrayList<Integer>();
		images.add(R.drawable.splash_01);
		images.add(R.drawable.splash_02);
		images.add(R.drawable.splash_03);
		images.add(R.drawable.splash_04);
		images.add(R.drawable.splash_05);
		
		TutorialAdapter adapter =new TutorialAdapter(this, images);
		viewPager.setAdapter(adapter);
		adapter.setGoNextOnClickListenr(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

}

/*
 * A menu screen for one list item: it keeps the "position" extra (default -1), closes on any touch
 * the activity itself receives, and delete returns the position with result code 100.
 */
package com.quavevia.fft.ui.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.quavevia.fft.R;
import com.quavevia.fft.ui.Base;

public class ContextMenu extends Base{
	private static String TAGNAME = "菜单内容";
	private int position;
	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.delete_message);
		position = getIntent().getIntExtra("position", -1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 finish();
		return true;
	}
	
	public void delete(View view){
		setResult(100,new Intent().putExtra("position", position));
		finish();
	}

}

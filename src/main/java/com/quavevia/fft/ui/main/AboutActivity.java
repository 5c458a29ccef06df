/*
 * Shows the about screen with a contact sheet: tapping the contact row opens the sheet, whose call
 * button dismisses it and phones a fixed number, and whose cancel button only dismisses it.
 */
package com.quavevia.fft.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.quavevia.fft.R;
import com.quavevia.fft.ui.Base;

/**
 * 关于界面
 */
public class AboutActivity extends Base implements View.OnClickListener{
	private static String TAGNAME = "关于乐乐鹿";

	RelativeLayout contact_our;

	/************** 拨号 ****************/
	private Dialog dialog;
	View dialog_view;

	/**
	 * 初始化界面
	 */
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;

		setContentView(R.layout.activity_about);
		this.setNewBack();

		contact_our = (RelativeLayout) findViewById(R.id.contact_our);
		contact_our.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The dialog is built by initDialog at the end of initView, which always runs
				// before any click can reach this listener.
				dialog.show();
			}
		});
		this.initDialog();
		

	}
	
	public void initDialog(){

		dialog_view = LayoutInflater.from(this).inflate(R.layout.contact_our,
				null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(
				dialog_view,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();

		window.setWindowAnimations(R.style.main_menu_animstyle);

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A vertical offset of the full display height pushes the full-width sheet to the bottom
		// edge of the screen.
		wl.y = this.getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		
		dialog_view.findViewById(R.id.call).setOnClickListener(this);
		dialog_view.findViewById(R.id.cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancle:
			dialog.dismiss();
			break;
			
        case R.id.call: 
			dialog.dismiss();

        	// ACTION_CALL dials straight away without the dialer's confirmation step, so the app
        	// needs the call-phone permission for this to start.
        	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"4001234567"));  
        	 startActivity(intent);  
                
			break;


		default:
			break;
		}
	}


}

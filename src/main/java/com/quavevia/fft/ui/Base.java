/*
 * Abstract base activity that ties lifecycle callbacks to page statistics and a notifier reset. It
 * wires title-bar views found by fixed resource ids, and sends protocol requests through the
 * parent's execute behind a progress dialog. The session id is saved into the instance-state
 * bundle and restored into Config, so it survives when the activity is recreated.
 */
package com.quavevia.fft.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;

import easemob.applib.controller.HXSDKHelper;

import org.cj.BaseFragmentActivity;
import org.cj.http.core.AsyncHttpResponseHandler;
import org.cj.http.protocol._IProtocol;

public abstract class Base extends BaseFragmentActivity{

	/**
	 * Used as the page name for both StatService calls. It stays empty unless a subclass assigns
	 * it before onResume runs.
	 */
	public String TAG="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HXSDKHelper.getInstance().getNotifier().reset();
		// Pairs with onPageEnd in onPause. Both calls must use the same TAG for the page to be
		// matched.
		StatService.onPageStart(this, TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, TAG);
	}

	/**
	 * Searches the activity's own layout for R.id.left. If it is absent, this returns null without
	 * attaching a listener, so callers must check for null.
	 */
	protected Button setBack() {
		Button button = (Button) findViewById(R.id.left);
		if (null != button) {
			button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		return button;
	}

	public void back( View v ){
		finish();
	}

	/**
	 * Same as setBack(), but searches only inside parentView, which must not be null.
	 */
	protected Button setBack(View parentView) {
		Button button = (Button) parentView.findViewById(R.id.left);
		if (null != button) {
			button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		return button;
	}
	
	protected RelativeLayout setNewBack(View parentView){
		RelativeLayout button = (RelativeLayout) parentView.findViewById(R.id.newleft);
		if(null != button){
			button.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		return button;
	}
	
	/**
	 * Variant for a RelativeLayout with id newleft. It returns null when the layout lacks that
	 * view.
	 */
	protected RelativeLayout setNewBack(){
		RelativeLayout button = (RelativeLayout) findViewById(R.id.newleft);
		if (null != button) {
			button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		return button;
	}

	/**
	 * color is a color resource id, and -1 skips the change. Any other value requires title_bar to
	 * exist in the layout.
	 */
	public void setColor(int color){
		LinearLayout linearlayout=(LinearLayout)this.findViewById(R.id.title_bar);
		if(color!=-1){
			linearlayout.setBackgroundColor(getResources().getColor(color));
		}
	}
	
	/**
	 * Unlike setBack, there is no null check, so R.id.right must be present. With resId -1 the
	 * button is shown with its existing background.
	 */
	protected Button setRight(int resId) {
		Button button = (Button) findViewById(R.id.right);
		button.setVisibility(View.VISIBLE);
		if(resId!=-1){
			button.setBackgroundDrawable(getResources().getDrawable(resId));
		}
		return button;
	}

	protected Button setRight(View parentView, int resId) {
		Button button = (Button) parentView.findViewById(R.id.right);
		button.setVisibility(View.VISIBLE);
		if(resId!=-1){
			button.setBackgroundDrawable(getResources().getDrawable(resId));
		}
		return button;
	}

	/**
	 * Writes to the R.id.title TextView instead of calling Activity's own setTitle.
	 */
	@Override
	public void setTitle(int resId) {
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(resId);
	}

	public void setTitle(View parentView, int resId) {
		setTitle(parentView, getString(resId));
	}

	public void setTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(title);
	}

	public void setTitle(View parentView, String title) {
		TextView tv = (TextView) parentView.findViewById(R.id.title);
		tv.setText(title);
	}

	@Override
	public void relogin(Exception e){}

	@Override
	public boolean isRequestHeadersAllowed() {
		return true;
	}

	/**
	 * Passes a null handler, so the default from getResponseHandler() receives the response.
	 */
	public void execute(_IProtocol req, int messageIdInProgressDialog) {
		execute(req, null, messageIdInProgressDialog);
	}

	public void execute(_IProtocol req, AsyncHttpResponseHandler responseHandler, int messageIdInProgressDialog) {
		// Shown before the request. If building or sending the request throws, the catch dismisses
		// it so the dialog is not left open.
		buildProgressDialog(messageIdInProgressDialog);
		try {
			super.execute(req.getRequestUrl(),
					getRequestHeaders(req.getHeaders()),
					getRequestEntity(req.getRequestXMLData()), null == responseHandler ? getResponseHandler()
							: responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
			MyApplication.get().getLogUtil().w(e);
			dismissProgressDialog();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sid", Config.get().getSession());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (null != savedInstanceState) {
			// Bundle.getString returns null when "sid" is missing, so the session can be reset to
			// null.
			Config.get().setSession(savedInstanceState.getString("sid"));
		}
	}

}

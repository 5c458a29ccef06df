/*
 * Shows a server-provided page in a ProgressWebView. On view creation it restores the session id
 * from saved state, signs and sends a GetMyCollectActivityReq, and loads the URL from the
 * response. Links clicked inside the page are reloaded in the same view with a device marker
 * appended. The WebView is reloaded and paused with the fragment and destroyed with it.
 */
package com.quavevia.fft.ui.main.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetMyCollectActivityReq;
import com.quavevia.fft.http.protocol.response.GetWelfareResp;
import com.quavevia.fft.ui.BaseFragment;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.ProgressWebView;

@SuppressLint("SetJavaScriptEnabled") 
public class CollectActivityFragment extends BaseFragment {

	private ProgressWebView webview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restoring "sid" into Config has to happen before initUrl runs, because the request and
		// its signature both read Config.get().getSession().
		if(savedInstanceState!=null){
			String sid = savedInstanceState.getString("sid");
			Config.get().setSession(sid);
		}
		View v = inflater.inflate(R.layout.fragment_collect_activity, null);
		webview = (ProgressWebView)v.findViewById(R.id.collectWebView);
		webview.requestFocus();
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Returning true after loading the changed URL keeps navigation inside this
				// WebView; a link ending "?id=7" is loaded as "?id=7&*device=app".
				view.loadUrl(url+"&*device=app");
				Log.i("wl", url+"&*device=app");
				return true;
			}
		});
		initUrl();
		return v;
	}
	
	public void initUrl() {
		long key = Config.get().getRandom();
		// The signature hashes session, C_S, the literal and the random key, concatenated in that
		// order; the same key is sent in the request as a string.
		String stingnature = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + "service.example" + key);
		GetMyCollectActivityReq req = new GetMyCollectActivityReq(Config.get().getSession(), Config.get().getC_S()+"", Config.get().getC_V(), key + "", stingnature);

		execute(req, new AsyncResponesHandler() {
			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				// A reply containing rc="100" clears Config state for the activity and skips
				// loading the page.
				if(content.contains("rc=\"100\"")){
					Config.get().clearState(getActivity());
					return;
				}
				GetWelfareResp resp = new GetWelfareResp();
				resp.parseResponseData(content);
				String url = resp.getUrl();
				
				webview.loadUrl(url);
				
			}
		}, -1);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		webview.stopLoading();
		webview.destroy();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
		webview.reload();
		webview.onPause();
	}
}

/*
 * Shows a server-provided page in a ProgressWebView, working like the collect-activity screen but
 * fetching its URL with a GetWelfareReq whose last argument is the isWalfare flag. The session id
 * is restored from saved state before the signed request is built. Links clicked inside the page
 * are reloaded in the same view with "&*device=app" appended.
 */
package com.quavevia.fft.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetWelfareReq;
import com.quavevia.fft.http.protocol.response.GetWelfareResp;
import com.quavevia.fft.ui.BaseFragment;
import com.quavevia.fft.widget.Md5;
import com.quavevia.fft.widget.ProgressWebView;

public class WalfareFragment extends BaseFragment {

	private ProgressWebView webview;
	
	
	/**
	 * Passed through to GetWelfareReq; the no-argument constructor leaves it true, and the other
	 * constructor sets it.
	 */
	public boolean isWalfare = true;
	
	public WalfareFragment() {
		super();
	}

	public WalfareFragment(boolean isWalfare){
		this.isWalfare = isWalfare;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
				view.loadUrl(url+"&*device=app");
				return true;
			}
		});
		initUrl();
		return v;
	}
	
	public void initUrl() {
		long key = Config.get().getRandom();
			// Signed over session, C_S, the literal and the random key in that order; the same key
			// is sent in the request's key field.
			String stingnature = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + "service.example" + key);
			GetWelfareReq req = new GetWelfareReq(Config.get().getSession(), Config.get().getC_S()+"", Config.get().getC_V(), key + "", stingnature, isWalfare);

			execute(req, new AsyncResponesHandler() {
				@Override
				public void onParse(String content) throws Exception {
					super.onParse(content);
					// A reply containing rc="100" clears Config state and leaves the page
					// unloaded.
					if(content.contains("rc=\"100\"")){
						Config.get().clearState(getActivity());
						return;
					}
					GetWelfareResp resp = new GetWelfareResp();
					resp.parseResponseData(content);
					String url = resp.getUrl();
					
					webview.loadUrl(url);
					
				}
			}, R.string.wait);
	}

}

package com.quavevia.fft.ui.homepage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.PinglunReq;
import com.quavevia.fft.http.protocol.response.PinglunResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.Md5;

import org.cj.BaseFragmentActivity;

public class PinglunActivity extends Base implements View.OnClickListener {
	EditText et_pinglun;
	TextView ping;
	String hw_id;
	private static String TAGNAME = "评论";

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_pinglun);

		setNewBack();

		et_pinglun = (EditText) findViewById(R.id.et_pinglun);
		ping = (TextView) findViewById(R.id.ping);

		hw_id = getIntent().getStringExtra("hw_id");
		ping.setOnClickListener(this);
		et_pinglun
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							et_pinglun
									.setBackgroundResource(R.drawable.input_bar_bg_active);
						} else {
							et_pinglun
									.setBackgroundResource(R.drawable.input_bar_bg_normal);
						}
					}
				});

	}

	public void onCommentSend(String commentContent) {

		// The same value goes into the checksum and the request, so both must use this one
		// variable, or the two will not match.
		long currentTime = Config.get().getRandom();

		// MD5 over session, C_S, salt, hw_id and the random key
		String checksum = Md5.get32MD5(new StringBuilder()
				.append(Config.get().getSession()).append(Config.get().getC_S())
				.append("checksum-salt.example").append(hw_id).append(currentTime).toString());

		PinglunReq req = new PinglunReq(Config.get().getSession(),
				hw_id, Config.get().getC_S() + "",
				currentTime + "", checksum, commentContent);
		execute(req, new BaseFragmentActivity.AsyncResponesHandler() {

			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				// A reply containing rc="100" only clears the stored state and leaves this screen
				// open. A refused comment throws in parseResponseData (a toast gives the reason) and
				// also leaves it open. Any other reply closes it.
				if (content.contains("rc=\"100\"")) {
					Config.clearState(PinglunActivity.this);
				} else {
					PinglunResp resp = new PinglunResp();
					resp.parseResponseData(content);
					// The caller sees RESULT_OK as success.
					setResult(RESULT_OK);
					finish();
				}
			}

		}, -1);
	}

	@Override
	public void onClick(View v) {
		// The text is sent as typed, even when it is empty.
		onCommentSend(et_pinglun.getText().toString());
	}

}

/*
 * Edits the school description passed in the desc extra and saves it to the server; on success it
 * returns the edited text in a desc extra with RESULT_OK and closes, while cancel closes with no
 * result.
 */
package com.quavevia.fft.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.UpdateSchoolDescReq;
import com.quavevia.fft.http.protocol.response.UpdateSchoolDescResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.Md5;

import org.cj.BaseFragmentActivity;

/**
 * 编辑园所简介界面
 */
public class EditSchoolDescActivity extends Base implements View.OnClickListener{
	private static String TAGNAME = "编辑园所简介";
	
	EditText et_school_desc;
	Button btn_save;
	Button btn_cancel;
	String desc;

	/**
	 * 初始化界面
	 */
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;

		setContentView(R.layout.activity_edit_school_desc);
		this.setNewBack();

		desc = getIntent().getStringExtra("desc");
		
		et_school_desc = (EditText) findViewById(R.id.et_school_desc);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		
		et_school_desc.setText(desc);
		
		btn_save.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_save:
			long key = Config.get().getRandom();
			// The checksum covers session, C_S, the service name and the random key, but not the
			// description text itself.
			String checksum = Md5.get32MD5(Config.get().getSession()
					+ Config.get().getC_S() + "service.example" + key);
			execute(new UpdateSchoolDescReq(Config.get().getSession(),
					Config.get().getC_S() + "", et_school_desc.getText().toString() ,key + "",checksum),
					new BaseFragmentActivity.AsyncResponesHandler() {

						@Override
						public void onParse(String content) throws Exception {
							super.onParse(content);
							// An rc of 100 leads to clearing the saved state instead of saving.
							if (content.contains("rc=\"100\"")) {
								Config.get().clearState(EditSchoolDescActivity.this);
							}else{
								UpdateSchoolDescResp resp = new UpdateSchoolDescResp();
								resp.parseResponseData(content);
								// Any rc other than 0 leaves the screen open with the text still
								// in place.
								if(resp.getRc().equals("0")){
									// The text is read again when the reply arrives, so edits made
									// while waiting are the ones returned.
									setResult(RESULT_OK,new Intent().putExtra("desc", et_school_desc.getText().toString()));
									finish();
								}
							}

						}
					}, R.string.wait);
			break;
		default:
			break;
		}
	}

}

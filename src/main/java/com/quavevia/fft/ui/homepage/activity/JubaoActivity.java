/*
 * Lets the user report a work by picking one of a fixed set of reasons and submitting it. A tap on
 * a row highlights it and records its index. The send button refuses to submit until a row is
 * chosen. Submitting builds an MD5 checksum from the session, the C_S value, a constant string,
 * the work id and a random key. It then sends the chosen reason text with the work id and report
 * type taken from the launching intent. A reply carrying rc="100" clears the stored state. A
 * parsed reply with rc "0" shows the server's message and closes the screen.
 */
package com.quavevia.fft.ui.homepage.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevia.fft.R;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.JubaoReq;
import com.quavevia.fft.http.protocol.response.JubaoResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.Md5;

import org.cj.BaseFragmentActivity;

/**
 * 举报作品
 */
public class JubaoActivity extends Base {
	private static final String TAGNAME = "举报";

	Button btn_send;
	ListView lv_jubao;
	/**
	 * A row's list position is its index here, and jubao[currentPosition] is the text sent as the
	 * reason.
	 */
	String[] jubao = { "色情低俗", "广告骚扰", "诱导分享", "谣言", "政治敏感", "违法 (暴力恐怖、违禁品等",
			"其他 (收藏隐私信息等)", "侵权举报 (诽谤、抄袭、冒用...)", "售假投诉" };
	String hw_id;// 举报 作品ID
	String r_type; // 举报类型
	JubaoAdapter ada;

	/**
	 * -1 means no row has been chosen yet. The send button checks currentPosition, and
	 * prevposition finds the row to un-highlight.
	 */
	int prevposition = -1;
	int currentPosition = -1;

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_jubao);
		setNewBack();
		hw_id = getIntent().getStringExtra("hw_id");
		r_type = getIntent().getStringExtra("r_type");
		btn_send = (Button) findViewById(R.id.btn_send);
		lv_jubao = (ListView) findViewById(R.id.lv_jubao);
		ada = new JubaoAdapter();
		lv_jubao.setAdapter(ada);
		lv_jubao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (prevposition != -1) {
					// 子视图下标按当前可见的第一项计算
					View v = lv_jubao.getChildAt(prevposition
							- lv_jubao.getFirstVisiblePosition());
					// A previous row that has scrolled out of view has no child view, so only the
					// newly tapped row changes colour.
					if (v != null) {
						v.setBackgroundColor(Color.WHITE);
					}
				}
				view.setBackgroundColor(Color.argb(254, 217, 217, 217));
				currentPosition = position;
				prevposition = position;
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentPosition == -1)
					Toast.makeText(JubaoActivity.this, "请选择举报原因",
							Toast.LENGTH_SHORT).show();
				else {
					jubao();
				}
			}
		});
	}

	public void jubao() {
		// The same key goes into both the checksum and the request, as a string in each.
		long key = Config.get().getRandom();
		/** md5(session+c_s+校验串+hw_id+key) */
		String checksum = Md5.get32MD5(Config.get().getSession()
				+ Config.get().getC_S() + "checksum-salt.example" + hw_id + key);
		JubaoReq req = new JubaoReq(Config.get().getSession(), Config.get()
				.getC_S() + "", r_type, hw_id, jubao[currentPosition], key
				+ "", checksum);
		execute(req, new BaseFragmentActivity.AsyncResponesHandler() {
			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				// This is checked on the raw reply before parsing. When it matches, no message is
				// shown and the screen stays open.
				if (content.contains("rc=\"100\"")) {
					Config.get().clearState(JubaoActivity.this);
				} else {
					JubaoResp resp = new JubaoResp();
					resp.parseResponseData(content);
					// Any other code leaves the screen open without a message, so the user can
					// send again.
					if (resp.getRc().equals("0")) {
						Toast.makeText(JubaoActivity.this, resp.getDes(),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		}, -1);
	}

	class JubaoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jubao.length;
		}

		@Override
		public String getItem(int position) {
			return jubao[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row that shows the reason at that position.
			View view = LayoutInflater.from(JubaoActivity.this).inflate(
					R.layout.item_jubao, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_yuanyin);
			tv.setText(jubao[position]);
			return view;
		}

	}
}

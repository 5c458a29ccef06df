package com.quavevia.fft.ui.homepage.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevia.fft.R;
import com.quavevia.fft.bean.Comment;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetUnreadReq;
import com.quavevia.fft.http.protocol.response.GetUnreadResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.widget.Md5;

import org.cj.BaseFragmentActivity;
import org.cj.comm.CommonUtils;

/**
 * 新消息页, 从作品列表和个人作品页的“N条新消息”进入 (没有 extras): 自己作品上的新评论和花,
 * 新的在前。取过之后服务器把它们记为已读。
 */
public class UnreadActivity extends Base {
	private static final String TAGNAME = "新消息";
	ArrayAdapter<Comment> adapter;

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.activity_unread);
		setNewBack();
		ListView lv = (ListView) findViewById(R.id.lv_unread);
		lv.setEmptyView(findViewById(R.id.tv_des));
		adapter = new ArrayAdapter<Comment>(this, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_unread, null);
				}
				Comment c = getItem(position);
				ImageLoader.getInstance().displayImage(c.getUser_img(), (ImageView) convertView.findViewById(R.id.unread_img));
				((TextView) convertView.findViewById(R.id.tv_name)).setText(c.getUser_name());
				((TextView) convertView.findViewById(R.id.tv_comment)).setText(c.getDes());
				((TextView) convertView.findViewById(R.id.tv_time_ago)).setText(CommonUtils.formateDate(c.getDate(),
						"yyyyMMddHHmmss", "MM-dd HH:mm"));
				return convertView;
			}
		};
		lv.setAdapter(adapter);
		long key = Config.get().getRandom();
		String checksum = Md5.get32MD5(Config.get().getSession() + Config.get().getC_S() + "salt-host.example" + key);
		execute(new GetUnreadReq(Config.get().getSession(), Config.get().getC_S() + "", key + "", checksum),
				new BaseFragmentActivity.AsyncResponesHandler() {
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						if (content.contains("rc=\"100\"")) {
							Config.get().clearState(UnreadActivity.this);
						} else {
							GetUnreadResp resp = new GetUnreadResp();
							resp.parseResponseData(content);
							adapter.addAll(resp.getList());
						}
					}
				}, R.string.wait);
	}
}

package com.quavevia.fft.ui.scan.cloudrecognition;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.Course;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.ScanSourceReq;
import com.quavevia.fft.http.protocol.response.GetTeachMaterialResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.course.fragment.CourseFragment;
import com.quavevia.fft.ui.course.fragment.ReadExpresionFragment;
import com.quavevia.fft.ui.course.fragment.ScienceFragment;
import com.quavevia.fft.widget.Md5;

import org.cj.BaseFragmentActivity;

/**
 * Stand-in for the scan-a-page-to-unlock screen. The real screen recognises a book page with the
 * camera through an outside cloud image recognition SDK, which cannot be had here. This stand-in
 * asks for the 3-digit course code instead and unlocks with ScanSourceReq, as
 * the code dialog of HomeFragment does; after an unlock the course lists are reloaded.
 */
public class CloudReco extends Base implements OnClickListener {
	private static String TAGNAME = "扫描解锁";
	static CourseFragment.UpdateIter couse_date;
	static ReadExpresionFragment.UpdateRead readlis;
	static ScienceFragment.UpdateScien scienLis;
	private EditText edt_source_num;

	public static void setCourseImpl(CourseFragment.UpdateIter inter) {
		couse_date = inter;
	}

	public static void setRead(ReadExpresionFragment.UpdateRead readInter) {
		readlis = readInter;
	}

	public static void setScien(ScienceFragment.UpdateScien scienInter) {
		scienLis = scienInter;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		TAG = TAGNAME;
		setContentView(R.layout.scan_screen_dialog);
		edt_source_num = (EditText) findViewById(R.id.scan_screen_edit);
		findViewById(R.id.scan_screen_cancle).setOnClickListener(this);
		findViewById(R.id.scan_screen_ensure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_screen_cancle:
			finish();
			break;
		case R.id.scan_screen_ensure:
			String source_num = edt_source_num.getText().toString().trim();
			if (source_num.length() != 3) {
				showToast("请输入3位数字!");
			} else {
				unlock(source_num);
			}
			break;
		}
	}

	private void unlock(String source_num) {
		String sid = Config.get_2().getSession();
		String c_s = Config.get_2().getC_S() + "";
		long r_key = Config.get_2().getRandom();
		String checksum = Md5.get32MD5(sid + source_num + c_s + "checksum.example" + r_key);
		execute(new ScanSourceReq(sid, source_num, c_s, r_key + "", checksum),
				new BaseFragmentActivity.AsyncResponesHandler() {
					@Override
					public void onParse(String content) throws Exception {
						super.onParse(content);
						if (content.contains("rc=\"100\"")) {
							Config.get_2().clearState(CloudReco.this);
							return;
						}
						GetTeachMaterialResp resp = new GetTeachMaterialResp();
						resp.parseResponseData(content);
						Course course = resp.getCourse();
						if (course.getUnlock() == 1) {
							showToast(course.getUnLock().getMsg());
							if (couse_date != null) {
								couse_date.updateList();
							}
							if (course.getType() == Course.Type.READ && readlis != null) {
								readlis.readUpdate();
							}
							if (course.getType() == Course.Type.Science && scienLis != null) {
								scienLis.scienUpdate();
							}
							finish();
						} else {
							showToast("已经解锁过该课程了哦");
						}
					}
				}, R.string.wait);
	}
}

/*
 * A camera screen that unlocks courses by scanning a book page. The recognizer runs between
 * onResume and onPause and reports a target id, which is sent with GetTeachMaterialReq. A
 * successful reply also sends a click record. When the course was newly unlocked, the course
 * fragments registered through the three static setters are told to refresh. The screen closes
 * after each handled reply except the rc="100" case.
 */
package com.quavevia.fft.ui.scan.cloudrecognition;

import android.os.Bundle;

import com.quavevia.fft.R;
import com.quavevia.fft.bean.Course;
import com.quavevia.fft.config.Config;
import com.quavevia.fft.http.protocol.request.GetTeachMaterialReq;
import com.quavevia.fft.http.protocol.request.TeachMaterialClickReq;
import com.quavevia.fft.http.protocol.response.GetTeachMaterialResp;
import com.quavevia.fft.ui.Base;
import com.quavevia.fft.ui.course.fragment.CourseFragment;
import com.quavevia.fft.ui.course.fragment.ReadExpresionFragment;
import com.quavevia.fft.ui.course.fragment.ScienceFragment;

import org.cj.BaseFragmentActivity;

import ar.cloud.CloudRecognizer;

/**
 * 扫描书页解锁课程: 相机和云识别 (ar.cloud.CloudRecognizer) 认出书页后给出 target_id,
 * 用 GetTeachMaterialReq 取得并解锁课程, TeachMaterialClickReq 记一次该资料 (按课程类型) 的点击;
 * 解锁后提示并刷新课程列表
 */
public class CloudReco extends Base implements CloudRecognizer.Listener {
	private static String TAGNAME = "扫描解锁";
	/**
	 * These static listeners are set by the course fragments, outlive any one scan screen, stay
	 * until replaced, and are skipped when null.
	 */
	static CourseFragment.UpdateIter couse_date;
	static ReadExpresionFragment.UpdateRead readlis;
	static ScienceFragment.UpdateScien scienLis;
	private CloudRecognizer recognizer;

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
		setContentView(R.layout.camera_overlay);
		// The recognizer is built once here, and the lifecycle methods below start and stop it.
		recognizer = new CloudRecognizer(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		recognizer.start();
	}

	@Override
	protected void onPause() {
		// Scanning stops before the superclass pauses the activity.
		recognizer.stop();
		super.onPause();
	}

	@Override
	public void onTargetFound(final String targetId) {
		execute(new GetTeachMaterialReq(targetId), new BaseFragmentActivity.AsyncResponesHandler() {
			@Override
			public void onParse(String content) throws Exception {
				super.onParse(content);
				// An rc of 100 in the raw reply skips parsing: Config state is cleared and the
				// screen stays open without a toast.
				if (content.contains("rc=\"100\"")) {
					Config.get().clearState(CloudReco.this);
					return;
				}
				GetTeachMaterialResp resp = new GetTeachMaterialResp();
				resp.parseResponseData(content);
				// Any nonzero recode shows the server's error text and closes the screen.
				if (resp.recode != 0) {
					showToast(resp.getError_info());
					finish();
					return;
				}
				Course course = resp.getCourse();
				// The click record sends "2" for READ courses and "1" for every other type,
				// Science included. It uses a bare handler, so its reply is not inspected.
				execute(new TeachMaterialClickReq(Config.get().getSession(), targetId,
						course.getType() == Course.Type.READ ? "2" : "1"), new BaseFragmentActivity.AsyncResponesHandler(), -1);
				// An unlock value of 1 means this scan unlocked the course. The course list
				// listener refreshes for any type, and the read and science listeners only for
				// their own type. Any other value shows the already-unlocked toast.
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
				} else {
					showToast("已经解锁过该课程了哦");
				}
				finish();
			}
		}, R.string.wait);
	}
}

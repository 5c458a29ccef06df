/*
 * The header is hidden by a top padding of minus its own height. During a drag that starts with
 * the header at the top, a third of the finger distance is turned into padding, moving the state
 * from DONE to PULL to RELEASE. Lifting the finger in RELEASE enters REFRESHING, shows the full
 * header and calls the listener. onRefreshComplete returns to DONE.
 */
package com.quavevia.fft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevia.fft.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的 ListView: 第一项是刷新头 (所以数据的 position 从1开始), 在顶部下拉超过头部高度后松手
 * 进入刷新并回调 OnRefreshListener, 数据回来后调 onRefreshComplete() 收起.
 * OnLoad(boolean) 只控制底部视图 autolistview_footer 是否加在列表末尾 (没有加载更多的回调)
 */
public class AutoListView extends ListView {
	private static final int DONE = 0;// 头部收起
	private static final int PULL = 1;// 下拉中, 还不够高
	private static final int RELEASE = 2;// 松手即可刷新
	private static final int REFRESHING = 3;
	/**
	 * With RATIO 3, a 90px finger drag reveals 30px of header.
	 */
	private static final int RATIO = 3;// 手指移动距离/头部露出距离

	private View header;
	private View footer;
	private ImageView arrow;
	private ProgressBar refreshing;
	private TextView tip;
	private TextView lastUpdate;
	private int headerHeight;
	private int state = DONE;
	/**
	 * isRecorded and startY hold the drag origin, which is recorded only while the header item is
	 * the first visible position.
	 */
	private boolean isRecorded;
	private int startY;
	private OnRefreshListener onRefreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		// The header is not laid out yet, so it is measured by hand to get a usable height for
		// hiding and for the release threshold.
		measureView(header);
		headerHeight = header.getMeasuredHeight();
		// Passing false makes the header not selectable.
		addHeaderView(header, null, false);
		// DONE applies the negative padding, so the header starts hidden.
		updateHeader();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * 是否在列表末尾显示底部视图
	 */
	public void OnLoad(boolean loadEnable) {
		// Repeated calls with the same value change nothing, so at most one footer is added.
		if (loadEnable && footer == null) {
			footer = LayoutInflater.from(getContext()).inflate(R.layout.autolistview_footer, this, false);
			addFooterView(footer, null, false);
		} else if (!loadEnable && footer != null) {
			removeFooterView(footer);
			footer = null;
		}
	}

	/**
	 * 刷新结束: 收起头部, 记下更新时间
	 */
	public void onRefreshComplete() {
		// The time string is passed as the format argument of lastUpdateTime.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime, time));
		state = DONE;
		updateHeader();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// ACTION_MOVE repeats this check, so a drag that begins lower down is picked up once
			// the list reaches the top.
			if (getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRecorded && getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = y;
			}
			if (isRecorded && state != REFRESHING) {
				// Example with headerHeight 120 and a start at y=200. At y=500 the offset is 100:
				// PULL with padding -20. At y=600 the offset is 133, which is 120 or more: RELEASE
				// with padding 13. Back at y=190 the offset is -3: DONE, and the header is hidden
				// again.
				int offset = (y - startY) / RATIO;
				if (state == DONE && offset > 0) {
					state = PULL;
				}
				if (state == PULL || state == RELEASE) {
					// Pinning the first item keeps the list from scrolling while the header is
					// being pulled.
					setSelection(0);
					if (offset >= headerHeight) {
						state = RELEASE;
					} else if (offset > 0) {
						state = PULL;
					} else {
						state = DONE;
					}
					updateHeader();
					// updateHeader resets padding only for DONE, so the live offset padding is
					// applied here for PULL and RELEASE.
					if (state != DONE) {
						header.setPadding(0, offset - headerHeight, 0, 0);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing short of the threshold just collapses the header. Moves during REFRESHING
			// are ignored until onRefreshComplete.
			if (state == PULL) {
				state = DONE;
				updateHeader();
			} else if (state == RELEASE) {
				state = REFRESHING;
				updateHeader();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
			isRecorded = false;
			break;
		}
		// Events always go on to ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void updateHeader() {
		switch (state) {
		case DONE:
			// Only DONE and REFRESHING set padding here; PULL and RELEASE get theirs from
			// onTouchEvent.
			header.setPadding(0, -headerHeight, 0, 0);
			arrow.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
			tip.setText(R.string.pull_to_refresh);
			break;
		case PULL:
			arrow.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
			tip.setText(R.string.pull_to_refresh);
			break;
		case RELEASE:
			arrow.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
			tip.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			header.setPadding(0, 0, 0, 0);
			arrow.setVisibility(View.GONE);
			refreshing.setVisibility(View.VISIBLE);
			tip.setText(R.string.refreshing);
			break;
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is resolved against a parent size of 0; only the measured height is used.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int heightSpec;
		// A fixed layout height is honored exactly; otherwise the header takes its content height.
		if (lp.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}
}

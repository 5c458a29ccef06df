/*
 * Auto-advancing pager. A Handler bound to the creating thread runs scrollTask, which turns one
 * page and then reposts itself every interval milliseconds while isAutoScroll is true.
 * stopAutoScroll clears the flag and the queued task.
 */
package com.quavevia.fft.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager: startAutoScroll 后每隔 interval 毫秒翻到下一页, stopAutoScroll 停止。
 * 到最后一页时, slideBorderMode 为 1 (循环) 回到第一页, 为 0 则停在最后一页。
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * Read on each repost, so a new interval takes effect from the next tick.
	 */
	private long interval = 1500;
	private int slideBorderMode = 0;
	private boolean isAutoScroll = false;
	private Handler handler = new Handler();

	private Runnable scrollTask = new Runnable() {

		@Override
		public void run() {
			// Guards a tick that runs after stopAutoScroll has cleared the flag.
			if (!isAutoScroll) {
				return;
			}
			scrollOnce();
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public void startAutoScroll() {
		// 先移除已排队的任务, 重复调用也只有一个计时
		handler.removeCallbacks(scrollTask);
		isAutoScroll = true;
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// With no adapter or one page nothing moves, but the task keeps rescheduling.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		// With 4 pages at index 3, next is 4. Mode 1 jumps to page 0 without animation; mode 0
		// stays on the last page while ticks continue to fire.
		int next = getCurrentItem() + 1;
		if (next < adapter.getCount()) {
			setCurrentItem(next, true);
		} else if (slideBorderMode == 1) {
			setCurrentItem(0, false);
		}
	}
}

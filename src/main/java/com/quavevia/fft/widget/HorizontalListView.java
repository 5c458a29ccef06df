/*
 * A horizontal AdapterView that builds a view for every adapter item and lays them left to right.
 * A data change sets mDataChanged and requests layout, and onMeasure then rebuilds the children.
 * The GestureDetector drives dragging, flinging through the Scroller and computeScroll, and taps.
 * Each scroll position is clamped to 0..maxScrollX.
 */
package com.quavevia.fft.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向的列表: 按 adapter 从左到右排所有项 (项数不多, 不复用), 左右拖动和快速滑动, 点击一项调
 * OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Starts true so the first measure pass builds the children.
	 */
	private boolean mDataChanged = true;
	private Scroller mScroller;
	private GestureDetector mGesture;

	/**
	 * Work is only flagged here; the rebuild happens in the next onMeasure.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching stops a running fling. Returning true lets the detector see the rest of
				// the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Once dragging starts, the parent is asked not to take over the gesture. A
				// positive distanceX, from the finger moving left, moves the content left.
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollTo(clamp(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a finger moving right should lower scrollX. The
				// fling is bounded to 0..maxScrollX.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX(), 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adding scrollX turns the tap into content coordinates, which is where children
				// are laid out. Child i is adapter position i because children are added in
				// adapter order.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
							&& y < child.getBottom()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so its changes no longer trigger layouts.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mDataChanged = true;
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mDataChanged) {
			mDataChanged = false;
			// The in-layout add and remove calls avoid asking for another layout while measuring.
			// A null convertView makes the adapter build a new view each time.
			removeAllViewsInLayout();
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// Items without layout params take their natural width and fill the height.
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		// Unspecified width lets each child take its natural width, while height follows this
		// view's own spec.
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), widthSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Re-clamping after layout keeps the scroll inside the new content width, for example
		// after items are removed.
		scrollTo(clamp(getScrollX()), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes through the gesture detector, and its result decides whether the event
		// is consumed.
		return mGesture.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		// Runs during drawing. Each step moves to the next fling position, and postInvalidate
		// keeps steps coming until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(clamp(mScroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	private int maxScrollX() {
		int count = getChildCount();
		if (count == 0) {
			return 0;
		}
		// Five 200px items end at 1000, so a 720px view can scroll up to 280. Content narrower
		// than the view gives 0.
		return Math.max(0, getChildAt(count - 1).getRight() - getWidth());
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, maxScrollX()));
	}
}

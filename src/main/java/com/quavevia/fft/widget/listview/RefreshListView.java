/*
 * A ListView with a pull-down refresh header and a load-more footer. Both are added as
 * non-selectable header and footer rows. onTouchEvent moves the header with the finger and steps
 * currentState from pulling to ready-to-release to refreshing, calling onDownPullRefresh on
 * release. onScroll records the first visible row, which gates pulling. onScrollStateChanged calls
 * onLoadingMore once the last row is visible. Neither busy state ends by itself; the caller clears
 * it with hideHeaderView or hideFooterView. hasHeader, hasFooter and havaData switch the features
 * off.
 */
package com.quavevia.fft.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevia.fft.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滑到底部加载更多的 ListView。刷新头 (listview_header) 和加载尾 (listview_footer)
 * 平时用负的 padding 藏起来; 数据回来后由调用者 hideHeaderView / hideFooterView 收起。
 * havaData 为 false 时不再加载更多。
 */
public class RefreshListView extends ListView implements OnScrollListener {

	private static final int DOWN_PULL_REFRESH = 0; // 下拉刷新
	private static final int RELEASE_REFRESH = 1; // 松开刷新
	private static final int REFRESHING = 2; // 正在刷新

	/**
	 * 还有没有更多数据可加载
	 */
	public boolean havaData = true;

	private View headerView;
	private ImageView ivArrow;
	private ProgressBar pbHeader;
	private TextView tvState;
	private TextView tvLastUpdateTime;
	/**
	 * Measured once at init. Its negative is the hidden top padding, and every pull distance is
	 * offset from it.
	 */
	private int headerViewHeight;
	private boolean hasHeader;

	private View footerView;
	private int footerViewHeight;
	private boolean hasFooter;

	/**
	 * -1 means no start point is known. The first MOVE then takes its own position as the start,
	 * so a gesture whose DOWN was not seen here still has one.
	 */
	private int downY = -1;
	/**
	 * Updated by onScroll. The header only follows the finger while position 0, the header row
	 * itself, is first visible.
	 */
	private int firstVisibleItemPosition;
	private int currentState = DOWN_PULL_REFRESH;
	private boolean isLoadingMore = false;
	private Animation upAnimation;
	private Animation downAnimation;
	private OnRefreshListener mOnRefreshListener;

	public RefreshListView(Context context) {
		super(context);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		initHeaderView();
		initFooterView();
		setOnScrollListener(this);
	}

	private void initHeaderView() {
		headerView = View.inflate(getContext(), R.layout.listview_header, null);
		ivArrow = (ImageView) headerView.findViewById(R.id.iv_listview_header_arrow);
		pbHeader = (ProgressBar) headerView.findViewById(R.id.pb_listview_header);
		tvState = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
		tvLastUpdateTime = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);
		tvLastUpdateTime.setText(getContext().getString(R.string.listview_header_last_time) + getLastUpdateTime());

		// measure(0, 0) passes UNSPECIFIED in both directions, which gives the header's natural
		// height before any layout.
		headerView.measure(0, 0);
		headerViewHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		// 刷新头和加载尾不可点, 列表的点击位置只落在数据行和调用者自己加的头上
		addHeaderView(headerView, null, false);
		hasHeader = true;

		// upAnimation turns the arrow from 0 to -180 degrees about its centre, and downAnimation
		// continues from -180 to -360. Each flip therefore starts where the last one ended, and
		// fillAfter keeps the final angle.
		upAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		upAnimation.setDuration(300);
		upAnimation.setFillAfter(true);
		downAnimation = new RotateAnimation(-180f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		downAnimation.setDuration(300);
		downAnimation.setFillAfter(true);
	}

	private void initFooterView() {
		footerView = View.inflate(getContext(), R.layout.listview_footer, null);
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		addFooterView(footerView, null, false);
		hasFooter = true;
	}

	private String getLastUpdateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY == -1) {
				downY = (int) ev.getY();
			}
			// With no header, or while a refresh is running, the move goes to the list unchanged.
			if (!hasHeader || currentState == REFRESHING) {
				break;
			}
			int moveY = (int) ev.getY();
			// 手指移动的距离减半, 拉起来有阻力感
			int paddingTop = -headerViewHeight + (moveY - downY) / 2;
			// For example, with a 60 px header a 150 px drag gives padding -60 + 75 = 15, above 0,
			// which switches to ready-to-release. A 100 px drag gives -10 and stays in pull mode.
			if (firstVisibleItemPosition == 0 && paddingTop > -headerViewHeight) {
				// The state changes only on crossing zero, so each arrow flip runs once per
				// crossing rather than on every move.
				if (paddingTop > 0 && currentState == DOWN_PULL_REFRESH) {
					currentState = RELEASE_REFRESH;
					refreshHeaderView();
				} else if (paddingTop < 0 && currentState == RELEASE_REFRESH) {
					currentState = DOWN_PULL_REFRESH;
					refreshHeaderView();
				}
				headerView.setPadding(0, paddingTop, 0, 0);
				// Consuming the event stops the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Cleared so the next gesture starts fresh, even if no DOWN reaches this view.
			downY = -1;
			if (!hasHeader) {
				break;
			}
			if (currentState == RELEASE_REFRESH) {
				// Padding 0 shows the whole header while refreshing. It stays visible until
				// hideHeaderView.
				headerView.setPadding(0, 0, 0, 0);
				currentState = REFRESHING;
				refreshHeaderView();
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onDownPullRefresh();
				}
			} else if (currentState == DOWN_PULL_REFRESH) {
				// Released before the threshold, so the header snaps back hidden without a
				// refresh.
				headerView.setPadding(0, -headerViewHeight, 0, 0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void refreshHeaderView() {
		switch (currentState) {
		case DOWN_PULL_REFRESH:
			tvState.setText(R.string.listview_header_hint_normal);
			ivArrow.startAnimation(downAnimation);
			break;
		case RELEASE_REFRESH:
			tvState.setText(R.string.listview_header_hint_ready);
			ivArrow.startAnimation(upAnimation);
			break;
		case REFRESHING:
			ivArrow.clearAnimation();
			ivArrow.setVisibility(View.GONE);
			pbHeader.setVisibility(View.VISIBLE);
			tvState.setText(R.string.listview_header_hint_loading);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checked both when scrolling stops and when a fling begins.
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
			// 滑到底部: 还有数据、有加载尾、没有正在加载时加载更多
			if (getLastVisiblePosition() == getCount() - 1 && hasFooter && havaData && !isLoadingMore
					&& mOnRefreshListener != null) {
				// getCount includes the header and footer rows, so the last position is the footer
				// row. The flag blocks repeat calls until hideFooterView clears it.
				isLoadingMore = true;
				footerView.setPadding(0, 0, 0, 0);
				// Selecting the end of the list brings the now expanded footer into view.
				setSelection(getCount());
				mOnRefreshListener.onLoadingMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisibleItemPosition = firstVisibleItem;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 下拉刷新的数据回来后收起刷新头, 更新“最后更新时间”
	 */
	public void hideHeaderView() {
		// Undoes what REFRESHING changed: the arrow shows again, the spinner hides, the hint text
		// resets and the time is restamped. Resetting the state lets the next pull start.
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		ivArrow.setVisibility(View.VISIBLE);
		pbHeader.setVisibility(View.GONE);
		tvState.setText(R.string.listview_header_hint_normal);
		tvLastUpdateTime.setText(getContext().getString(R.string.listview_header_last_time) + getLastUpdateTime());
		currentState = DOWN_PULL_REFRESH;
	}

	/**
	 * 加载更多的数据回来后收起加载尾
	 */
	public void hideFooterView() {
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		// Clearing the flag lets the next scroll to the bottom load again. Loading still stays off
		// while havaData is false.
		isLoadingMore = false;
	}

	/**
	 * 去掉刷新头: 不能再下拉刷新
	 */
	public void removeHeader() {
		removeHeaderView(headerView);
		// With the flag false, touch handling skips all pull logic.
		hasHeader = false;
	}

	/**
	 * 去掉加载尾: 不能再加载更多
	 */
	public void removeFooter() {
		removeFooterView(footerView);
		// With the flag false, scrolling to the bottom no longer calls onLoadingMore.
		hasFooter = false;
	}

	/**
	 * 单条数据的列表, 既不刷新也不加载更多
	 */
	public void removeFooterAndHeader() {
		removeHeader();
		removeFooter();
	}

	/**
	 * 个人作品页标记自己的列表。从调用处看不出它和其它列表有什么不同, 所以列表行为不变。
	 */
	public void setIsPersonal(boolean isPersonal) {
	}

	/**
	 * 收藏页标记自己的列表; 同 setIsPersonal, 列表行为不变。
	 */
	public void setIsCollect(boolean isCollect) {
	}
}

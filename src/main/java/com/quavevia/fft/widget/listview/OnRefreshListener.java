package com.quavevia.fft.widget.listview;

/**
 * RefreshListView 的回调: 下拉刷新和滑到底部加载更多
 */
public interface OnRefreshListener {

	/**
	 * 下拉刷新; 数据回来后调用 hideHeaderView
	 */
	public void onDownPullRefresh();

	/**
	 * 加载更多; 数据回来后调用 hideFooterView
	 */
	public void onLoadingMore();
}

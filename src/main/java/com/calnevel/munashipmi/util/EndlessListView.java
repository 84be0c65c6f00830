package com.calnevel.munashipmi.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its listener for more rows when scrolled to the last row, once until
 * loadMoreComplete() is called.
 */
public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		boolean onLoadMore();
	}

	private OnLoadMoreListener listener;
	private boolean loading;
	private int lastFirstVisible;

	public EndlessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public void loadMoreComplete() {
		loading = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// ListView reports on every layout too: only a real scroll to the last row asks for more; an
		// emptied list (a tab that reloads from its first page) has no last row
		if (listener != null && !loading && totalItemCount > 0 && firstVisibleItem != lastFirstVisible
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = listener.onLoadMore();
		}
		lastFirstVisible = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}

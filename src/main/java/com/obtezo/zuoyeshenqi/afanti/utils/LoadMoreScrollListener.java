/*
 * Calls the list view's k() once when the user scrolls to the bottom, then stays quiet until
 * resetLoading is called. The constructor registers the listener on the view.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LoadMoreScrollListener implements AbsListView.OnScrollListener
{
	private PullToRefreshListView listView;
	private boolean loadingMore = false;

	public LoadMoreScrollListener(PullToRefreshListView listView)
	{
		this.listView = listView;
		listView.setOnScrollListener(this);
	}

	public void resetLoading()
	{
		loadingMore = false;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// 判断滚动到底部
		if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
		{
			// Reached only past item 0 at the bottom: 5 of 5 visible from item 0 never gets here,
			// while first 10 with 6 visible of 16 does.
			if (!loadingMore)
			{
				this.listView.k();
				loadingMore = true;
			}
		}
	}
}

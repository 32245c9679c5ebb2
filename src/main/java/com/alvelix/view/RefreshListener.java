package com.alvelix.view;

/**
 * Callbacks of NewsListView: a released pull asks for a refresh, the footer for the next page.
 */
public interface RefreshListener {
	void onRefresh();

	void onLoadMore();
}

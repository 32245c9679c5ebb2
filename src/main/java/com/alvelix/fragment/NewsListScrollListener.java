/*
 * Scroll listener for NewsListFragment. When scrolling stops, it records the first visible
 * position and the top pixel offset of the first child view, using 0 when there is no child;
 * onScroll does nothing.
 */
package com.alvelix.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class NewsListScrollListener implements OnScrollListener{
	final NewsListFragment owner;
	
	NewsListScrollListener(NewsListFragment nlf){
		owner = nlf;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
         owner.scrollPosition = owner.listView.getFirstVisiblePosition();
         // loadedItems is created in onActivityCreated, so the offset is taken only after that
         // setup.
         if (owner.loadedItems != null) {
             View v = owner.listView.getChildAt(0);
             owner.scrollOffset = (v == null) ? 0 : v.getTop();
         }
		}
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
}

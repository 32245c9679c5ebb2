/*
 * Records the program list's first visible row and its pixel offset each time scrolling stops, for
 * ProgramFragment to reuse.
 */
package com.alvelix.fragment;

import android.view.View;
import android.widget.AbsListView;

class ProgramScrollListener
implements AbsListView.OnScrollListener
{
final ProgramFragment fragment;
ProgramScrollListener(ProgramFragment programFragment)
{
	super();
	fragment = programFragment;
}

public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
{
}

public void onScrollStateChanged(AbsListView listView, int scrollState)
{
	// Remember the list position once scrolling has stopped
	if (scrollState == SCROLL_STATE_IDLE)
	{
		fragment.scrollPosition = fragment.listView.getFirstVisiblePosition();
		if (fragment.newsItems != null)
		{
			View view = fragment.listView.getChildAt(0);
			int offset;
			// The top of the first visible child, negative when that child is partly scrolled off;
			// 0 when the list has no children.
			if (view != null)
				offset = view.getTop();
			else
				offset = 0;
			fragment.scrollOffset = offset;
		}
	}
}
}

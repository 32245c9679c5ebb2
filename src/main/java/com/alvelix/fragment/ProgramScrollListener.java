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

public void onScroll(AbsListView abslistview, int i, int j, int k)
{
}

public void onScrollStateChanged(AbsListView abslistview, int i)
{
	// Remember the list position once scrolling has stopped
	if (i == 0)
	{
		fragment.scrollPosition = fragment.listView.getFirstVisiblePosition();
		if (fragment.newsItems != null)
		{
			View view = fragment.listView.getChildAt(0);
			int j;
			if (view != null)
				j = view.getTop();
			else
				j = 0;
			fragment.scrollOffset = j;
		}
	}
}
}

/*
 * Posted by onRefresh: flags a refresh, resets to page 0 and clears endReached, reloads, then
 * calls stopRefresh on the list.
 */
package com.alvelix.fragment;

class RefreshTask implements Runnable{
	final NewsListFragment target;
	
	RefreshTask(NewsListFragment nlf){
		target = nlf;
	}

    public void run() {
    	NewsListFragment.refreshing = true;
    	target.pageIndex = 0;
    	target.endReached = false;
        target.loadData();
        target.listView.stopRefresh();
    }
}

/*
 * Posted by onLoadMore: flags a load in progress, moves pageIndex to the next page, reloads data,
 * then calls stopLoadMore on the list.
 */
package com.alvelix.fragment;

class LoadMoreTask implements Runnable{
	final NewsListFragment target;
	
	LoadMoreTask(NewsListFragment nlf){
		target = nlf;
	}

    public void run() {
        target.loadingMore = true;
        target.pageIndex = target.pageIndex + 1;
        target.loadData();
        target.listView.stopLoadMore();
      }
}

/*
 * Requests the next page with loadingMore set, then stops the load-more footer while the task is
 * still running.
 */
package com.alvelix.fragment;

class LoadMoreRunnable implements Runnable {
		final ProgramFragment fragment;

		LoadMoreRunnable(ProgramFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.loadingMore = true;
			fragment.page += 1;
			fragment.loadData();
			fragment.listView.stopLoadMore();
		}
	}

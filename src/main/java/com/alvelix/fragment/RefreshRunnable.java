/*
 * Starts a forced reload from page 0 with the end-of-data flag cleared, then stops the pull header
 * while the task runs.
 */
package com.alvelix.fragment;

class RefreshRunnable implements Runnable {
		final ProgramFragment fragment;

		RefreshRunnable(ProgramFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			ProgramFragment.forceRefresh = true;
			fragment.page = 0;
			fragment.noMoreData = false;
			fragment.loadData();
			fragment.listView.stopRefresh();
		}
	}

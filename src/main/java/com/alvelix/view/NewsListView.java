/*
 * Turns touch moves into a pull distance, refreshes when a release passes the threshold, and loads
 * more on a footer tap or when scrolling stops at the end. Both actions set a busy flag that only
 * stopRefresh or stopLoadMore clears, so the caller must call them when its work ends or the list
 * stays in that state. The ListView scroll listener slot is taken by EndScrollListener; a caller's
 * listener is kept aside and receives every event after it.
 */
package com.alvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull-to-refresh header and a load-more footer, both built in code. The header
 * shows only while pulled or refreshing; the footer only while load-more is enabled.
 */
public class NewsListView extends ListView {

	private RefreshListener refreshListener;
	private OnScrollListener scrollListener;
	private LinearLayout headerContent;
	private TextView headerText;
	private TextView timeText;
	private TextView footerText;
	private boolean refreshEnabled = true;
	private boolean loadMoreEnabled = false;
	/**
	 * Set by startRefresh and cleared only by stopRefresh; while true, pulls are ignored and the
	 * header stays visible.
	 */
	private boolean refreshing = false;
	/**
	 * Set by startLoadMore and cleared only by stopLoadMore; while true, footer taps and reaching
	 * the end do nothing.
	 */
	private boolean loading = false;
	// Pull distance past which a release refreshes, about 60 dp.
	private float pullThreshold;
	/**
	 * -1 means no gesture is being tracked.
	 */
	private float lastY = -1;
	private float pullDistance = 0;

	public NewsListView(Context context) {
		super(context);
		init(context);
	}

	public NewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		// With density 2 the threshold is 120 px.
		pullThreshold = 60 * density;
		int padding = (int) (10 * density);

		// Header: a wrapper that collapses when its content is gone.
		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(0, padding, 0, padding);
		headerText = new TextView(context);
		headerText.setText("下拉刷新");
		timeText = new TextView(context);
		timeText.setVisibility(View.GONE);
		headerContent.addView(headerText);
		headerContent.addView(timeText);
		headerContent.setVisibility(View.GONE);
		header.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Not selectable, so the header row is not treated as a clickable list item; the footer is
		// added the same way.
		addHeaderView(header, null, false);

		// Footer: tapping the text loads the next page.
		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setText("加载更多");
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, padding, 0, padding);
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new FooterClickListener());
		footer.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		// Calls super directly because this class's own setOnScrollListener would only store the
		// listener as the caller's.
		super.setOnScrollListener(new EndScrollListener());
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Shows "最后更新：time" in the header; null shows nothing.
	 */
	public void setLastRefreshTime(String time) {
		if (time == null) {
			timeText.setText("");
			timeText.setVisibility(View.GONE);
		} else {
			timeText.setText("最后更新：" + time);
			timeText.setVisibility(View.VISIBLE);
		}
	}

	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
		// A refresh in progress keeps its header until stopRefresh.
		if (!enabled && !refreshing)
			headerContent.setVisibility(View.GONE);
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		footerText.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerText.setText("下拉刷新");
		headerContent.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("加载更多");
	}

	// The caller's listener still gets every scroll event.
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Raw screen y, so the measure does not shift as the list content moves under the finger.
		float y = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			pullDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no tracked start begins measuring from here with a delta of 0.
			if (lastY < 0)
				lastY = y;
			float delta = y - lastY;
			lastY = y;
			// Counts only a downward pull while the first row is at the top.
			if (refreshEnabled && !refreshing && isAtTop() && (pullDistance > 0 || delta > 0)) {
				// Upward moves shrink the pull but never below 0: with a 120 px threshold, moves
				// of 80 then 50 reach 130 and show the release text; moving up 20 drops it to 110
				// and the text reverts.
				pullDistance = Math.max(0, pullDistance + delta);
				headerText.setText(pullDistance >= pullThreshold ? "松开刷新" : "下拉刷新");
				headerContent.setVisibility(pullDistance > 0 ? View.VISIBLE : View.GONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL never refreshes, even past the threshold; either way the tracking resets
			// below.
			if (ev.getAction() == MotionEvent.ACTION_UP && refreshEnabled && !refreshing
					&& pullDistance >= pullThreshold)
				startRefresh();
			else if (!refreshing)
				headerContent.setVisibility(View.GONE);
			lastY = -1;
			pullDistance = 0;
			break;
		}
		// Every event still reaches ListView, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0)
			return false;
		View first = getChildAt(0);
		// Comparing with the top padding makes a partly scrolled first row count as not at the
		// top; with no children the list counts as at the top.
		return first == null || first.getTop() >= getPaddingTop();
	}

	private void startRefresh() {
		refreshing = true;
		headerText.setText("正在刷新");
		headerContent.setVisibility(View.VISIBLE);
		// No timeout: the header stays in its refreshing state until the caller calls stopRefresh.
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	private void startLoadMore() {
		if (!loadMoreEnabled || loading)
			return;
		loading = true;
		footerText.setText("正在加载");
		if (refreshListener != null)
			refreshListener.onLoadMore();
	}

	private class FooterClickListener implements View.OnClickListener {
		public void onClick(View v) {
			startLoadMore();
		}
	}

	// Loads more when scrolling stops on the last row, then forwards the event.
	private class EndScrollListener implements OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A short list whose last row is visible when scrolling stops also triggers a load.
			if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
					&& getLastVisiblePosition() >= getCount() - 1)
				startLoadMore();
			if (scrollListener != null)
				scrollListener.onScrollStateChanged(view, scrollState);
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if (scrollListener != null)
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}

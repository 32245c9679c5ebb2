/*
 * Checks the news tab's category pager, each category's list and the programs tab's list, against
 * the test server, offline and with the server down. Category lists are found through page(), the
 * pager page whose user-visible hint is set, and read row by row through the adapter. pull() and
 * more() act out the header pull and the footer tap, then let the 2 s delayed load run. Refresh
 * times and cache files are checked in the "com.yibo" preferences and the app's files directory.
 */
package com.alvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvelix.activity.TabMainActivity;
import com.alvelix.fragment.ProgramFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** News categories, a category's list, the programs list. */
public class NewsTest extends AppTestBase {
	/**
	 * The server's category names in pager order; their fids are 21, 22 and 23 in the same order.
	 */
	static final String[] CATEGORIES = { "要闻", "财经", "文体" };
	static final long HALF_HOUR = 30 * 60 * 1000L;

	@Test
	public void serverCategoriesBecomePagerTabsAndDbRows() {
		launch();
		ViewGroup tabs = tabs(TabMainActivity.fragments[0].getView());
		assertEquals(CATEGORIES.length, tabs.getChildCount());
		for (int i = 0; i < CATEGORIES.length; i++) {
			assertEquals(CATEGORIES[i], ((TextView) tabs.getChildAt(i)).getText().toString());
			HashMap row = YiBo.dbHelper.getNewsCats().get(i);
			// Row i must read CATEGORIES[i] followed by 21 + i, so index 2 ends in 23.
			assertEquals(CATEGORIES[i] + (21 + i), row.get("name") + "" + row.get("fid"));
		}
		// Tapping a tab moves the pager to that page and marks the tab selected.
		click(tabs.getChildAt(2));
		assertEquals(2, ((ViewPager) TabMainActivity.fragments[0].getView().findViewById(R.id.newsPager)).getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
	}

	@Test
	public void offlineCategoriesComeFromTheDbElseTheEmptyViewShows() {
		NetworkInfo network = network();
		// On a first offline launch there are no stored categories, so the empty view shows in
		// place of the pager; tapping it while still offline keeps it and toasts.
		offline();
		launch();
		View first = TabMainActivity.fragments[0].getView();
		assertEquals(View.VISIBLE, first.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.newsPager).getVisibility());
		click(first.findViewById(R.id.empty));
		assertEquals(View.VISIBLE, first.findViewById(R.id.empty).getVisibility());
		assertEquals("网络不可用", toast());
		online(network);
		// One online launch stores the categories; the refresh icon tapped offline then rebuilds
		// three tabs from the database and hides the empty view.
		launch();
		offline();
		click(first.findViewById(R.id.refreshIcon));
		assertEquals(View.GONE, first.findViewById(R.id.empty).getVisibility());
		assertEquals(CATEGORIES.length, tabs(first).getChildCount());
		launch();
		assertEquals(CATEGORIES[2], ((TextView) tabs(TabMainActivity.fragments[0].getView()).getChildAt(2)).getText().toString());
		online(network);
		// Online but with the server not answering, the launch still gets its three tabs from the
		// database.
		serverDown();
		launch();
		assertEquals(CATEGORIES.length, tabs(TabMainActivity.fragments[0].getView()).getChildCount());
	}

	@Test
	public void categoryListShowsTopRowsThenItsRows() {
		launch();
		// 12 rows: the two top rows, then the category's own rows from index 2 to 11.
		ListView list = list(page());
		List<String> titles = titles(list);
		assertEquals(12, titles.size());
		assertEquals("头条：本台新闻客户端全新上线", titles.get(0));
		assertEquals("头条：收听直播节目赢好礼", titles.get(1));
		assertEquals("市区新建三座口袋公园", titles.get(2));
		assertEquals("环城绿道北段贯通", titles.get(11));
		View row = row(list, 2);
		// Row dates come from epoch seconds; 1700000000 goes through date() below.
		assertEquals(date(1700000000), ((TextView) row.findViewById(R.id.news_date)).getText().toString());
	}

	@Test
	public void pullReloadsPage0InPlaceAndLoadMoreAppendsUntilTheEnd() {
		NetworkInfo network = network();
		launch();
		// Category 21's page 0 holds 12 rows, and its refresh time is stored under
		// "lastrefresh_news21".
		pullThenLoadMoreToTheEnd(list(page()), "lastrefresh_news21", 12, "已经到底了");
		click(tabs(TabMainActivity.fragments[0].getView()).getChildAt(1));
		List<String> before = titles(list(page()));
		// Category 22: an offline pull fails, and the retry tapped once back online leaves the
		// same titles.
		offline();
		pull(list(page()));
		online(network);
		click(page().getView().findViewById(R.id.retry));
		assertEquals(before, titles(list(page())));
		click(tabs(TabMainActivity.fragments[0].getView()).getChildAt(2));
		// Category 23's refresh time must grow after a pull.
		long loaded = prefs().getLong("lastrefresh_news23", 0);
		pull(list(page()));
		assertTrue(prefs().getLong("lastrefresh_news23", 0) > loaded);
	}

	/**
	 * A pull asks for page 0 again and keeps its rows; load more appends page 1, then toasts at the end;
	 * a pull then brings page 0 back alone, and load more appends each row once.
	 */
	private void pullThenLoadMoreToTheEnd(ListView list, String refreshKey, int page0, String endToast) {
		// The time stored before the pull; the pull must store a later one.
		long loaded = prefs().getLong(refreshKey, 0);
		pull(list);
		assertTrue(prefs().getLong(refreshKey, 0) > loaded);
		assertEquals(page0, titles(list).size());
		more(list);
		List<String> titles = titles(list);
		// Load more appends page 1's 3 rows; a second load more adds nothing and shows the end
		// toast.
		assertEquals(page0 + 3, titles.size());
		assertEquals("气象台发布降温提示", titles.get(page0 + 2));
		more(list);
		assertEquals(endToast, toast());
		assertEquals(page0 + 3, titles(list).size());
		// Cleared so any toast the next pull shows would be seen.
		ShadowToast.reset();
		pull(list);
		// A pull after the end shows no toast and drops page 1, leaving page 0 alone.
		assertEquals(null, toast());
		assertEquals(page0, titles(list).size());
		more(list);
		titles = titles(list);
		assertEquals(page0 + 3, titles.size());
		// The set is as large as the list, so no title was appended twice.
		assertEquals(page0 + 3, new HashSet<String>(titles).size());
	}

	@Test
	public void page0IsReadBackFromItsCacheFileUntilItExpires() {
		launch();
		// The first launch writes category 21's page 0 to news21.txt.
		assertTrue(new File(app.getFilesDir(), "news21.txt").exists());
		long saved = prefs().getLong("lastrefresh_news21", 0);
		// A second launch reads the cache: still 12 rows, and the stored refresh time is
		// unchanged.
		launch();
		assertEquals(12, titles(list(page())).size());
		assertEquals(saved, prefs().getLong("lastrefresh_news21", 0));
		// Moving the stored time back by half an hour plus 1 s expires the cache, so the next
		// launch reloads and stores a time no earlier than before.
		prefs().edit().putLong("lastrefresh_news21", saved - HALF_HOUR - 1000).commit();
		launch();
		assertEquals(12, titles(list(page())).size());
		assertTrue(prefs().getLong("lastrefresh_news21", 0) >= saved);
	}

	@Test
	public void offlineListWithoutCacheShowsRetryAndATapLoadsIt() {
		NetworkInfo network = network();
		launch();
		File cache = new File(app.getFilesDir(), "news21.txt");
		// assertTrue on delete also proves the cache file existed.
		assertTrue(cache.delete());
		offline();
		launch();
		View page = page().getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.retry).getVisibility());
		assertEquals(View.GONE, list(page()).getVisibility());
		// showedToast looks at every toast since the last reset, not only the latest.
		assertTrue(ShadowToast.showedToast("网络不可用，请检查网络"));
		online(network);
		click(page.findViewById(R.id.retry_load));
		assertEquals(View.GONE, page.findViewById(R.id.retry).getVisibility());
		assertEquals(12, titles(list(page())).size());
		assertTrue(cache.exists());
	}

	@Test
	public void programsTabListsModule21() {
		TabMainActivity activity = launch();
		click(MainTabsTest.indicator(activity).getChildAt(1));
		assertTrue(TabMainActivity.fragments[1].isVisible());
		List<String> titles = titles(programs());
		// The programs list has 10 rows; row 0 has the same title as the news list's row 2.
		assertEquals(10, titles.size());
		assertEquals("市区新建三座口袋公园", titles.get(0));
		assertEquals("本市发布秋季防汛预案", titles.get(2));
	}

	@Test
	public void programsPullReloadsInPlaceAndLoadMoreAppendsUntilTheEnd() {
		launch();
		// Same pull and load-more sequence with 10 rows on page 0 and the programs end toast.
		pullThenLoadMoreToTheEnd(programs(), "lastrefresh_album21", 10, "没有更多节目了");
	}

	@Test
	public void programsOfflineShowTheEmptyViewAndTheCacheIsReadBack() {
		NetworkInfo network = network();
		offline();
		launch();
		View root = TabMainActivity.fragments[1].getView();
		assertEquals(View.VISIBLE, root.findViewById(R.id.emptyImage).getVisibility());
		assertEquals(View.GONE, programs().getVisibility());
		assertTrue(ShadowToast.showedToast("网络错误"));
		online(network);
		click(root.findViewById(R.id.emptyImage));
		assertEquals(10, titles(programs()).size());
		// With the server down, a launch reads the programs from their cache; a failed pull then
		// hides the progress bar, shows the empty image and leaves forceRefresh false.
		serverDown();
		launch();
		assertEquals(10, titles(programs()).size());
		pull(programs());
		root = TabMainActivity.fragments[1].getView();
		assertEquals(View.GONE, root.findViewById(R.id.progressBar).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.emptyImage).getVisibility());
		assertFalse(ProgramFragment.forceRefresh);
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("com.yibo", Context.MODE_PRIVATE);
	}

	private NetworkInfo network() {
		return ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	private void online(NetworkInfo network) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	private static ViewGroup tabs(View shouye) {
		// TabPageIndicator's only child is the horizontal LinearLayout holding one TextView per
		// tab.
		return (ViewGroup) ((ViewGroup) shouye.findViewById(R.id.newsIndicator)).getChildAt(0);
	}

	/** The pager page on screen (the pager marks it user-visible). */
	private static Fragment page() {
		for (Fragment f : TabMainActivity.fragments[0].getChildFragmentManager().getFragments())
			if (f != null && f.getUserVisibleHint())
				return f;
		// null when no page is marked user-visible.
		return null;
	}

	private static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.news_listview);
	}

	private static ListView programs() {
		return (ListView) TabMainActivity.fragments[1].getView().findViewById(R.id.recommend);
	}

	static String date(long seconds) {
		// Date takes milliseconds, hence seconds × 1000; the pattern uses the JVM's default time
		// zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	static View row(ListView list, int index) {
		// Offset by the header count so index 0 is the first data row.
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Counts only rows between the header views and the footer views; the footer is the
		// load-more item.
		int rows = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		for (int i = 0; i < rows; i++)
			titles.add(((TextView) row(list, i).findViewById(R.id.news_title)).getText().toString());
		return titles;
	}

	/** A finger pulls the list down from its top and lets go; the reload runs 2 s later. */
	private void pull(ListView list) {
		// Down at y = 10, a move to y = 200, then up there: a 190-pixel drag at times 0, 50 and
		// 100 ms.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 200, 0));
		idleFor(2000);
	}

	/** Taps the list's footer ("加载更多"). */
	private void more(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last view, and its first child takes the click; the 2 s idle
		// then lets the delayed load run.
		click(((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0));
		idleFor(2000);
	}
}

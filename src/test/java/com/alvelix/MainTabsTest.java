/*
 * Checks the main activity's five-tab bar, the back key across pages opened in two tabs, and both
 * ways to exit. Tabs are tapped through indicator() and list rows through row(), which skips one
 * header view. exits() installs a security manager that turns the app's System.exit into an
 * exception, so the test JVM keeps running, and reports whether the activity was finishing when
 * exit was called.
 */
package com.alvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvelix.activity.TabMainActivity;
import com.alvelix.fragment.ArticleDetailFragment;
import com.alvelix.fragment.ArticleFragment;
import com.alvelix.fragment.ProgramFragment;
import com.alvelix.fragment.ShouyeFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import java.security.Permission;

/** The main screen's tabs, back key and exit. */
public class MainTabsTest extends AppTestBase {

	@Test
	public void tappingATabShowsOnlyItsFragment() {
		TabMainActivity activity = launch();
		ViewGroup indicator = indicator(activity);
		assertEquals(5, indicator.getChildCount());
		// The fifth tab's label is found by its tag "text_tag_4" inside the tab view.
		assertEquals("设置", ((TextView) indicator.getChildAt(4).findViewWithTag("text_tag_4")).getText().toString());
		assertEquals(1, visibleTabs());
		assertTrue(TabMainActivity.fragments[0].isVisible());
		// In any visiting order, exactly one of the five tab fragments must be visible, and it
		// must be the tapped one.
		for (int tab : new int[] { 1, 4, 2, 3, 0 }) {
			click(indicator.getChildAt(tab));
			assertEquals(1, visibleTabs());
			assertTrue(TabMainActivity.fragments[tab].isVisible());
		}
		// Opening an article replaces the news list in tab 0; tab 1 must hide it, and going back
		// to tab 0 must show the article again rather than the list.
		click(row(TabMainActivity.fragments[0].getChildFragmentManager().getFragments().get(0).getView(), R.id.news_listview, 2));
		Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_index_news);
		click(indicator.getChildAt(1));
		assertFalse(page.isVisible());
		for (Fragment shown : activity.getSupportFragmentManager().getFragments())
			assertEquals(shown == TabMainActivity.fragments[1], shown.isVisible());
		click(indicator.getChildAt(0));
		assertTrue(page.isVisible());
	}

	@Test
	public void backPopsOpenedPagesThenAsksBeforeExiting() {
		TabMainActivity activity = launch();
		FragmentManager fm = activity.getSupportFragmentManager();
		ViewGroup indicator = indicator(activity);
		click(row(TabMainActivity.fragments[0].getChildFragmentManager().getFragments().get(0).getView(), R.id.news_listview, 2));
		click(indicator.getChildAt(1));
		click(row(TabMainActivity.fragments[1].getView(), R.id.recommend, 2));
		// One back-stack entry per opened page across two tabs; back pops the newest first (the
		// programs detail), then the news article.
		assertEquals(2, fm.getBackStackEntryCount());
		assertTrue(fm.findFragmentById(R.id.fragment_index_duan) instanceof ArticleDetailFragment);
		back(activity);
		assertTrue(fm.findFragmentById(R.id.fragment_index_duan) instanceof ProgramFragment);
		assertTrue(fm.findFragmentById(R.id.fragment_index_news) instanceof ArticleFragment);
		back(activity);
		assertEquals(0, fm.getBackStackEntryCount());
		assertTrue(fm.findFragmentById(R.id.fragment_index_news) instanceof ShouyeFragment);
		// No toast yet; only the back on an empty stack shows the exit prompt, and it does not
		// finish the activity.
		assertEquals(null, toast());
		back(activity);
		assertEquals("再按一次退出程序", toast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void secondBackWithinTwoSecondsOrTheMenuExits() {
		TabMainActivity activity = launch();
		back(activity);
		assertFalse(activity.isFinishing());
		// The second back comes at once, well inside two seconds, since the test's looper clock
		// does not move between the two.
		assertTrue(exits(activity, null));
		TabMainActivity other = launch();
		RoboMenu menu = new RoboMenu(other);
		// Only the first options-menu item is checked: its title and that picking it exits.
		other.onCreateOptionsMenu(menu);
		assertEquals("退出", menu.getItem(0).getTitle().toString());
		assertTrue(exits(other, menu.getItem(0)));
	}

	private int visibleTabs() {
		int visible = 0;
		for (int i = 0; i < 5; i++)
			visible += TabMainActivity.fragments[i].isVisible() ? 1 : 0;
		return visible;
	}

	/** The tab bar (R.id.indicator also names the lists' progress bars). */
	static ViewGroup indicator(TabMainActivity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
	}

	private static View row(View root, int listId, int index) {
		ListView list = (ListView) root.findViewById(listId);
		// index + 1 skips the list's one header view; NewsTest.row uses getHeaderViewsCount
		// instead.
		return list.getAdapter().getView(index + 1, null, list);
	}

	/** Presses back or picks the menu item with System.exit turned into an exception. */
	private boolean exits(TabMainActivity activity, MenuItem item) {
		System.setSecurityManager(new SecurityManager() {
			// Left empty so that every other check passes, including removing this manager in the
			// finally block; only exit is refused.
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			if (item == null)
				back(activity);
			else
				activity.onOptionsItemSelected(item);
			// Reached only if no exit was attempted.
			return false;
		} catch (SecurityException e) {
			return activity.isFinishing();
		} finally {
			// Removed in finally so later tests run without the exit trap even if an assertion
			// fails.
			System.setSecurityManager(null);
		}
	}
}

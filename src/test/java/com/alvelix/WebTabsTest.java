/*
 * Checks tabs 2 and 3, whose pages each hold a WebView. Tapping a tab must leave only its fragment
 * in TabMainActivity.fragments unhidden, and its WebView must load the module url. The page's
 * WebViewClient must also handle links itself by loading them in place. Other tests check tab 2's
 * back button against the back stack, and that both pages, created while offline, toast instead of
 * loading.
 */
package com.alvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvelix.activity.TabMainActivity;
import com.alvelix.fragment.HuatiFragment;
import com.alvelix.fragment.ShitingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The listen and topics tabs show their module pages. */
public class WebTabsTest extends AppTestBase {

	/** Taps tab index on the FragmentIndicator (the content's second child: R.id.indicator is also a list's ProgressBar). */
	private void tapTab(TabMainActivity activity, int index) {
		// The content view's first child is the layout root.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		click(((ViewGroup) root.getChildAt(1)).getChildAt(index));
	}

	/** Shows tab index and checks its WebView loaded url and keeps links it is handed. */
	private void checkTab(int index, int webViewId, String url) {
		TabMainActivity activity = launch();
		tapTab(activity, index);
		for (int i = 0; i < 5; i++)
			assertEquals(i != index, TabMainActivity.fragments[i].isHidden());
		WebView web = (WebView) TabMainActivity.fragments[index].getView().findViewById(webViewId);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		String link = url + "&itemid=7";
		// The client returns true and loads the link in the same WebView, so the link becomes the
		// last loaded url.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void listenTabLoadsPortalPage() {
		checkTab(2, R.id.webPlayer, "http://www.portal.example/mobile/index.php?moduleid=14");
	}

	@Test
	public void topicsTabLoadsModule30Page() {
		checkTab(3, R.id.content_view, "http://www.newsapp.example/mobile/index.php?moduleid=30");
	}

	@Test
	public void listenTabBackButtonPopsTheLastOpenedPage() {
		TabMainActivity activity = launch();
		activity.showLoginFragment();
		idle();
		tapTab(activity, 2);
		click(TabMainActivity.fragments[2].getView().findViewById(R.id.backButton));
		// The back button pops the login page pushed before the tab tap, leaving no entries.
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void offlineTabsToastInsteadOfLoading() {
		TabMainActivity activity = launch();
		offline();
		ShadowToast.reset();
		// The pages are built and added directly while offline; each shows its own toast and loads
		// no url.
		Fragment listen = ShitingFragment.newInstance(3, activity);
		activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_index_live, listen).commitNow();
		assertEquals("网络不可用", toast());
		assertNull(shadowOf((WebView) listen.getView().findViewById(R.id.webPlayer)).getLastLoadedUrl());
		Fragment topics = HuatiFragment.newInstance(4, activity);
		activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_index_huati, topics).commitNow();
		assertEquals("无网络连接", toast());
		assertNull(shadowOf((WebView) topics.getView().findViewById(R.id.content_view)).getLastLoadedUrl());
		// Exactly two toasts, one per page, show after the reset.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}

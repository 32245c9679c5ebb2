/*
 * Drives the article audio player and the live channel pages through Robolectric, then reads back
 * MusicService's static videoView, the "com.yibo" preferences and row counts in YiBo.dbHelper's
 * tables. newsList rewrites the shown list's row maps so that each row carries an "ismp3" url
 * built from AUDIO and its "aid". openRow then taps a row and reads the service start it causes,
 * and playChannel does the same for a live tab. The tests check the playing path, "isPlayingId",
 * history and collection rows, toasts and which fragments are visible. newsList must run before
 * openRow, because the audio a tapped row plays is the url newsList put into it.
 */
package com.alvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvelix.activity.TabMainActivity;
import com.alvelix.fragment.ArticleFragment;
import com.alvelix.fragment.NewsListFragment;
import com.alvelix.fragment.ZhiboItemFragment;
import com.alvelix.service.MusicService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The audio player and the live channels. */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class PlayerTest extends AppTestBase {
	// Base of every row url, so a row with aid 2102 plays AUDIO + "2102.mp3", the path the tests
	// expect from playing().
	static final String AUDIO = "http://www.news.example/audio/";
	/** The list of the news tab's shown page, its rows given audio urls (the server has none). */
	ListView newsList(TabMainActivity activity) {
		Fragment shouye = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_index_news);
		for (Fragment f : shouye.getChildFragmentManager().getFragments()) {
			// Only a NewsListFragment child that is user-visible and has a view qualifies, so any
			// other NewsListFragment child is skipped.
			if (f instanceof NewsListFragment && f.getUserVisibleHint() && f.getView() != null) {
				ListView list = (ListView) f.getView().findViewById(R.id.news_listview);
				ListAdapter adapter = list.getAdapter();
				// The adapter's own maps are changed in place, so the row click reads the new url;
				// null items are skipped.
				for (int i = 0; i < adapter.getCount(); i++) {
					HashMap row = (HashMap) adapter.getItem(i);
					if (row != null)
						row.put("ismp3", AUDIO + row.get("aid") + ".mp3");
				}
				return list;
			}
		}
		// Reached when no child fragment passed the checks above, which fails the calling test
		// with this message.
		throw new AssertionError("no news list shown");
	}

	/** Taps the list row at position (0 is the list's header) and starts the service it asks for. */
	ArticleFragment openRow(TabMainActivity activity, ListView list, int position) {
		// setSelection scrolls the row into view; getChildAt counts only visible children, so
		// position 12 with first visible position 10 taps child 2.
		list.setSelection(position);
		idle();
		click(list.getChildAt(position - list.getFirstVisiblePosition()));
		// The row tap has to start a service whose intent has playtype 0 (article audio);
		// playChannel expects 1 for live play.
		Intent intent = startService();
		assertEquals(0, intent.getIntExtra("playtype", -1));
		// After the tap the news container holds the ArticleFragment, which is read from the same
		// id the index page used.
		return (ArticleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_index_news);
	}

	SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE; this is the file whose keys the tests read.
		return app.getSharedPreferences("com.yibo", 0);
	}

	// Counts rows whose id column equals id, for example rows("history", "news2102") is 1 once
	// that item has played.
	long rows(String table, String id) {
		return DatabaseUtils.queryNumEntries(YiBo.dbHelper.getReadableDatabase(), table, "id = ?",
				new String[] { id });
	}

	String playing() {
		// Null whenever the video view is not playing, so assertNull(playing()) shows that
		// playback stopped.
		return MusicService.videoView.isPlaying() ? MusicService.videoView.getVideoPath() : null;
	}

	@Test
	public void articleAudioPlaysAndTheControllerCollectsMovesAndShares() {
		TabMainActivity activity = launch();
		ListView list = newsList(activity);
		// Row 5 is captured before the tap so that the next button can be checked to make this
		// same map the current item.
		HashMap next = (HashMap) list.getAdapter().getItem(5);
		ArticleFragment article = openRow(activity, list, 4);
		// Row 4 has aid 2102; its stored id is "news" followed by the aid.
		assertEquals(AUDIO + "2102.mp3", playing());
		assertEquals("news2102", prefs().getString("isPlayingId", ""));
		assertEquals(1, rows("history", "news2102"));

		View player = article.getView().findViewById(R.id.player_port_view);
		View collect = player.findViewWithTag("collect");
		// The first tap inserts a collection row, adds the id to the "collected" set and selects
		// the button; the second tap undoes all three.
		click(collect);
		assertEquals(1, rows("collection", "news2102"));
		assertTrue(prefs().getStringSet("collected", null).contains("news2102"));
		assertTrue(collect.isSelected());
		click(collect);
		assertEquals(0, rows("collection", "news2102"));
		assertFalse(prefs().getStringSet("collected", null).contains("news2102"));
		assertFalse(collect.isSelected());

		// Next moves to row 5 (aid 201): that map becomes the current item, its audio plays, its
		// html is filled in and the complete toast shows.
		click(player.findViewWithTag("next"));
		assertSame(next, app.getCurrentItem());
		assertEquals(AUDIO + "201.mp3", playing());
		assertEquals("news201", prefs().getString("isPlayingId", ""));
		assertTrue(((String) next.get("html")).contains("本市发布秋季防汛预案"));
		assertEquals(app.getString(R.string.complete), toast());

		click(player.findViewWithTag("previous"));
		assertEquals("news2102", prefs().getString("isPlayingId", ""));
		assertEquals(AUDIO + "2102.mp3", playing());
		// Going back to 2102 still leaves one history row, so replaying an item does not add a
		// second row.
		assertEquals(1, rows("history", "news2102"));

		// Cleared so that the next toast() check is read after the share tap.
		ShadowToast.reset();
		click(player.findViewWithTag("share"));
		assertEquals(app.getString(R.string.complete), toast());
	}

	@Test
	public void previousAndNextStopAtTheEndsAndACompletedTrackGoesOn() {
		service = Robolectric.buildService(MusicService.class).create(); // as Android restarts it, before any player view
		TabMainActivity activity = launch();
		// Row 12 (aid 2110) is the last row, so next only toasts nextPageLast and the same audio
		// keeps playing.
		ArticleFragment article = openRow(activity, newsList(activity), 12);
		View player = article.getView().findViewById(R.id.player_port_view);
		click(player.findViewWithTag("next"));
		assertEquals(app.getString(R.string.nextPageLast), toast());
		assertEquals(AUDIO + "2110.mp3", playing());
		// Eleven previous taps go from row 12 to row 1 (aid 301); one more tap toasts
		// preKPageFirst and stays on 301.
		for (int i = 0; i < 11; i++)
			click(player.findViewWithTag("previous"));
		assertEquals(AUDIO + "301.mp3", playing());
		click(player.findViewWithTag("previous"));
		assertEquals(app.getString(R.string.preKPageFirst), toast());
		assertEquals(AUDIO + "301.mp3", playing());
		assertEquals("news301", prefs().getString("isPlayingId", ""));

		// When the track completes, playback moves to row 2 (aid 302) and that item is added to
		// history.
		MusicService.videoView.complete();
		idle();
		assertEquals(AUDIO + "302.mp3", playing());
		assertEquals(1, rows("history", "news302"));
		// With the play list cleared, next has nowhere to go: it toasts nextPageLast and empties
		// "isPlayingId".
		app.setPlayList(null);
		ShadowToast.reset();
		click(player.findViewWithTag("next"));
		assertEquals(app.getString(R.string.nextPageLast), toast());
		assertEquals("", prefs().getString("isPlayingId", ""));
	}

	@Test
	public void offlineTheControllerOnlyToasts() {
		TabMainActivity activity = launch();
		ArticleFragment article = openRow(activity, newsList(activity), 4);
		View player = article.getView().findViewById(R.id.player_port_view);
		// Once offline, each controller button only toasts netConnectError; the assert message
		// names the tag that failed.
		offline();
		for (String tag : new String[] { "next", "previous", "share" }) {
			ShadowToast.reset();
			click(player.findViewWithTag(tag));
			assertEquals(tag, app.getString(R.string.netConnectError), toast());
		}
		// The audio already playing goes on, but completion starts no next track offline, so
		// nothing plays afterwards.
		assertEquals(AUDIO + "2102.mp3", playing());
		MusicService.videoView.complete();
		idle();
		assertNull(playing());
	}

	ZhiboItemFragment channels(TabMainActivity activity) {
		Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_index_live);
		// Null when the live container holds another kind of fragment or none, which lets tests
		// assert that the channel page is gone.
		return f instanceof ZhiboItemFragment ? (ZhiboItemFragment) f : null;
	}

	ViewPager pager(ZhiboItemFragment channels) {
		return (ViewPager) channels.getView().findViewById(R.id.newsviewpager);
	}

	ViewGroup tabs(ZhiboItemFragment channels) {
		// The indicator's first child holds the channel tabs, so tab n is getChildAt(n) of the
		// returned group.
		return (ViewGroup) ((ViewGroup) channels.getView().findViewById(R.id.newsindicator)).getChildAt(0);
	}

	/** Opens the live channels at position and taps the tab of channel. */
	ZhiboItemFragment playChannel(TabMainActivity activity, int position, int channel) {
		activity.showChannelFragment(position);
		idle();
		// The start caused by opening the page is discarded, so the next startService() reads the
		// intent from the tab tap.
		startService();
		ZhiboItemFragment channels = channels(activity);
		click(tabs(channels).getChildAt(channel));
		assertEquals(1, startService().getIntExtra("playtype", -1));
		return channels;
	}

	@Test
	public void liveChannelsOpenAtThePositionAndPlayTheSelectedPage() {
		TabMainActivity activity = launch();
		ZhiboItemFragment channels = playChannel(activity, 1, 2);
		ViewPager pager = pager(channels);
		// Three channels; the page is opened at position 1, then tab 2 is tapped, which selects
		// page 2, makes getZhiboCats().get(2) current and plays its stream.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("交通广播", ((TextView) tabs(channels).getChildAt(1)).getText().toString());
		assertEquals(2, pager.getCurrentItem());
		assertEquals(YiBo.dbHelper.getZhiboCats().get(2), app.getCurrentItem());
		assertEquals("http://live.news.example/radio/3.mp3", playing());
		assertEquals(1, prefs().getInt("playtype", 0));
		back(activity);
		// Back removes the channel page from the live container.
		assertNull(channels(activity));
	}

	@Test
	public void loginAndAboutPlayButtonsReopenTheChannelOnlyAfterLivePlay() {
		TabMainActivity activity = launch();
		ViewGroup indicator = MainTabsTest.indicator(activity);
		click(indicator.getChildAt(4));
		activity.showLoginFragment();
		idle();
		Fragment login = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
		View loginPlay = login.getView().findViewById(R.id.menu_right_edge);
		// Before any live play, the login page's play button opens no channel page.
		click(loginPlay);
		assertNull(channels(activity));

		// Live play of channel 1 lets the login button later reopen the page at pager item 1 with
		// its stream.
		playChannel(activity, 0, 1);
		click(app.getPlayerView().findViewWithTag("collect"));
		back(activity);
		click(indicator.getChildAt(4));
		click(loginPlay);
		ZhiboItemFragment channels = channels(activity);
		assertEquals(1, pager(channels).getCurrentItem());
		startService();
		assertEquals("http://live.news.example/radio/2.mp3", playing());
		assertShownAlone(activity, channels);
		View tab = tabs(channels).getChildAt(2);
		// The touch is sent at the tab's centre: its window location plus half its width and
		// height, as DOWN then UP.
		int[] at = new int[2];
		tab.getLocationInWindow(at);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + tab.getWidth() / 2, at[1] + tab.getHeight() / 2, 0));
		idle();
		assertEquals(2, pager(channels).getCurrentItem());
		back(activity);
		// Back from the reopened channel page leaves tab fragment 2 as the only visible page.
		assertShownAlone(activity, TabMainActivity.fragments[2]);
		click(indicator.getChildAt(4));
		assertShownAlone(activity, login);

		click(indicator.getChildAt(0));
		ListView list = newsList(activity);
		((HashMap) list.getAdapter().getItem(4)).remove("ismp3");
		list.setSelection(4);
		idle();
		click(list.getChildAt(4 - list.getFirstVisiblePosition()));
		activity.showAboutFragment();
		idle();
		assertNull(channels(activity));
		click(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getView()
				.findViewById(R.id.musicIcon));
		assertEquals(2, pager(channels(activity)).getCurrentItem());
	}

	/** Checks that page is the only page of the activity that is shown. */
	static void assertShownAlone(TabMainActivity activity, Fragment page) {
		// Each fragment must be visible exactly when it is page; its toString names the fragment
		// that fails.
		for (Fragment shown : activity.getSupportFragmentManager().getFragments())
			assertEquals(shown.toString(), shown == page, shown.isVisible());
	}
}

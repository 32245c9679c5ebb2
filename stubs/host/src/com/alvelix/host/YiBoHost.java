// The start command's host: starts the station's server replacement, launches YiBo's launcher
// activity under Robolectric as Android would, and prints what the first screen shows.
// Run: mvn -q test -Dtest=YiBoHost -Dsurefire.failIfNoSpecifiedTests=false
package com.alvelix.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvelix.activity.TabMainActivity;
import com.alvelix.server.StationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YiBoHost {

	@Test
	public void start() throws Exception {
		StationServer server = StationServer.start();
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Activity activity = Robolectric.buildActivity(TabMainActivity.class, launch).setup().get();
			View root = activity.getWindow().getDecorView();
			// Let the main looper and the app's background work run until list rows show (max ~10 s).
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end && !hasRows(root)) {
				step();
			}
			for (int i = 0; i < 5; i++)
				step();
			print(root);
		} finally {
			server.stop();
		}
	}

	private static void step() throws InterruptedException {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(50);
	}

	private static boolean hasRows(View v) {
		if (v instanceof ListView && v.isShown()) {
			ListView list = (ListView) v;
			if (list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0)
				return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (hasRows(g.getChildAt(i)))
					return true;
			}
		}
		return false;
	}

	// Reading the screen: visible TextViews in tree order, grouped by where they sit.

	/** Data rows the visible lists hold, shown on screen or not. */
	private static int listRows;

	private static void print(View root) {
		listRows = 0;
		Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
		groups.put("tab labels", new ArrayList<String>());
		groups.put("category tabs", new ArrayList<String>());
		groups.put("list rows", new ArrayList<String>());
		groups.put("other text", new ArrayList<String>());
		walk(root, "other text", groups);
		for (Map.Entry<String, List<String>> e : groups.entrySet()) {
			String count = e.getValue().size() + " shown";
			if (e.getKey().equals("list rows"))
				count += ", the list holds " + listRows + " rows";
			System.out.println("== " + e.getKey() + " (" + count + ")");
			for (String line : e.getValue())
				System.out.println("   " + line);
		}
	}

	private static void walk(View v, String group, Map<String, List<String>> groups) {
		if (!visible(v))
			return;
		String name = v.getClass().getSimpleName();
		if (name.endsWith("FragmentIndicator"))
			group = "tab labels";
		else if (name.endsWith("TabPageIndicator"))
			group = "category tabs";
		if (v instanceof AbsListView) {
			AbsListView list = (AbsListView) v;
			listRows += list.getCount();
			if (list instanceof ListView)
				listRows -= ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount();
			for (int i = 0; i < list.getChildCount(); i++) {
				List<String> texts = new ArrayList<String>();
				collect(list.getChildAt(i), texts);
				if (!texts.isEmpty())
					groups.get("list rows").add(String.join(" | ", texts));
			}
			return;
		}
		if (v instanceof TextView) {
			String text = String.valueOf(((TextView) v).getText()).trim();
			if (text.length() > 0)
				groups.get(group).add(text);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				walk(g.getChildAt(i), group, groups);
		}
	}

	private static void collect(View v, List<String> texts) {
		if (!visible(v))
			return;
		if (v instanceof TextView) {
			String text = String.valueOf(((TextView) v).getText()).trim();
			if (text.length() > 0)
				texts.add(text);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), texts);
		}
	}

	/** Shown and, once laid out, on screen (a ViewPager's side pages are not). */
	private static boolean visible(View v) {
		if (!v.isShown())
			return false;
		if (v.getRootView().getWidth() == 0)
			return true;
		return v.getGlobalVisibleRect(new Rect());
	}
}

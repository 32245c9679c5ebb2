/*
 * Checks the settings tab shown in fragment_content: values read from preferences, the network
 * name and cache size, clearing the cache, the about page, feedback posted to the test server, the
 * update check, and login and logout. view() and text() look up the fragment in fragment_content
 * on each call, so they always read whichever page is currently shown. logIn writes isLogin,
 * accountName and userid straight into the preferences, which the settings page then shows. One
 * test recreates the activity to check back navigation across a recreate.
 */
package com.alvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alvelix.activity.TabMainActivity;
import com.alvelix.fragment.AboutFragment;
import com.alvelix.fragment.LoginFragment;
import com.alvelix.fragment.SettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/** The settings tab. */
public class SettingsTest extends AppTestBase {
	/**
	 * Set by openSettings or by the recreate test; shown() reads its fragment manager.
	 */
	private TabMainActivity activity;

	private SharedPreferences prefs() {
		return app.getSharedPreferences("com.yibo", 0);
	}

	private void logIn() {
		// commit() writes at once, so the page sees the login on its next read.
		prefs().edit().putBoolean("isLogin", true).putString("accountName", "demo").putInt("userid", 1).commit();
	}

	/** Launches and taps the settings tab. */
	private void openSettings() {
		activity = launch();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The layout root's second child is the tab strip; child 4 is the settings tab.
		click(((ViewGroup) root.getChildAt(1)).getChildAt(4));
	}

	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}

	private View view(int id) {
		return shown().getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Taps a settings row, then a button of the dialog it opened. */
	private void tapDialog(int row, int button) {
		click(view(row));
		// The latest dialog is the one the row opened, and it must be showing before its button is
		// tapped.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		click(dialog.findViewById(button));
	}

	private File cacheFile(int path) throws IOException {
		// Creates cachePaths[path] if needed and writes a 2048-byte file named "c" plus the index.
		File dir = new File(YiBo.cachePaths[path]);
		dir.mkdirs();
		File file = new File(dir, "c" + path);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[2048]);
		out.close();
		return file;
	}

	@Test
	public void settingsShowStateAndClearCache() throws IOException {
		prefs().edit().putString("lastCity", "杭州").putString("lastWeather", "晴 20℃").commit();
		logIn();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		File image = cacheFile(0), cached = cacheFile(1);
		openSettings();
		assertTrue(shown() instanceof SettingFragment);
		assertEquals("杭州", text(R.id.city));
		assertEquals("晴 20℃", text(R.id.weather));
		// Two files of 2048 bytes make 4096 bytes, shown as 4KB.
		assertEquals("4KB", text(R.id.cache_size));
		assertEquals("WIFI", text(R.id.version));
		assertEquals("demo", text(R.id.accountName));
		assertEquals(View.VISIBLE, view(R.id.logoutButton).getVisibility());

		tapDialog(R.id.clear_cache_row, R.id.cache_clear_ok);
		// After confirming, the size reads 0KB, a toast shows and both files are gone.
		assertEquals("0KB", text(R.id.cache_size));
		assertEquals("缓存已清除", toast());
		assertFalse(image.exists() || cached.exists());
		// Only the files are deleted; the cache directory itself is kept.
		assertTrue(new File(YiBo.cachePaths[0]).isDirectory());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aboutShowsServerHtmlAndBackPops() {
		openSettings();
		click(view(R.id.aboutEntry));
		assertTrue(shown() instanceof AboutFragment);
		WebView web = (WebView) view(R.id.webPlayer);
		// The about page loads the server's html with loadDataWithBaseURL rather than by url.
		assertEquals("<html><body><h1>关于我们</h1><p>本台新闻客户端，提供新闻、节目和直播。</p></body></html>",
				shadowOf(web).getLastLoadDataWithBaseURL().data);
		// Both the page's back button and the activity's back return to settings.
		click(view(R.id.backButton));
		assertTrue(shown() instanceof SettingFragment);
		click(view(R.id.aboutEntry));
		back(activity);
		assertTrue(shown() instanceof SettingFragment);
	}

	@Test
	public void feedbackNeedsLoginAndTextThenPosts() {
		openSettings();
		// Submitting while logged out toasts and opens the login page; back returns to settings.
		tapDialog(R.id.feedbackEntry, R.id.feedback_submit);
		assertEquals("请先登录", toast());
		assertTrue(shown() instanceof LoginFragment);
		back(activity);

		logIn();
		// Logged in but with empty input, submitting only toasts and posts nothing to the server.
		tapDialog(R.id.feedbackEntry, R.id.feedback_submit);
		assertEquals("反馈内容不能为空", toast());
		assertTrue(server.feedback().isEmpty());

		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.feedback_input)).setText("声音太小");
		click(dialog.findViewById(R.id.feedback_submit));
		assertEquals("反馈已提交", toast());
		assertFalse(dialog.isShowing());
		Map<String, String> sent = server.feedback().get(0);
		// The post carries uid, username and message, taken from logIn's values and the typed
		// text.
		assertEquals("1 demo 声音太小", sent.get("uid") + " " + sent.get("username") + " " + sent.get("message"));
		// With the server down, submitting toasts a connection failure.
		serverDown();
		tapDialog(R.id.feedbackEntry, R.id.feedback_submit);
		assertEquals("网络连接失败", toast());
	}

	@Test
	public void pagesOpenedBeforeARecreateStillGoBack() {
		ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class).setup();
		// About, then the channel page, are opened before the recreate.
		controller.get().showAboutFragment();
		controller.get().showChannelFragment(0);
		idle();
		activity = controller.recreate().get();
		idle();
		click(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_index_live).getView()
				.findViewById(R.id.menu_left_edge));
		// The channel page's left edge pops it, leaving one entry, the about page, whose back
		// button returns to settings.
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		click(view(R.id.backButton));
		assertTrue(shown() instanceof SettingFragment);
	}

	@Test
	public void updateCheckToastsListenerAnswer() {
		openSettings();
		click(view(R.id.updateEntry));
		// The toast carries the update check's answer from the test server.
		assertEquals("已是最新版本", toast());
	}

	@Test
	public void accountRowOpensLoginAndLogoutAsksFirst() {
		openSettings();
		// Logged out: the logout button is hidden and the account row opens login.
		assertEquals(View.GONE, view(R.id.logoutButton).getVisibility());
		click(view(R.id.accountName));
		assertTrue(shown() instanceof LoginFragment);
		back(activity);

		logIn();
		click(view(R.id.accountName));
		// Logged in, the account row stays on settings.
		assertTrue(shown() instanceof SettingFragment);
		// Logout asks through a dialog; confirming clears isLogin, resets the account label, hides
		// the button and closes the dialog.
		tapDialog(R.id.logoutButton, R.id.dialog_login_btn);
		assertFalse(prefs().getBoolean("isLogin", true));
		assertEquals("点击登录", text(R.id.accountName));
		assertEquals(View.GONE, view(R.id.logoutButton).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

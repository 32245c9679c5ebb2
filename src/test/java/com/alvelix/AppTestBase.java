package com.alvelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.alvelix.activity.TabMainActivity;
import com.alvelix.server.StationServer;
import com.alvelix.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Runs each test against a fresh server replacement, with the app's background tasks run in
 * place so a test only has to idle the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StationServer server;
	protected YiBo app;
	protected ServiceController<MusicService> service;
	private int starts;

	@Before
	public void startServer() {
		server = StationServer.start();
		app = (YiBo) RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			public void execute(Runnable r) {
				r.run();
			}
		});
		MusicService.videoView = null;
		// A finger on the screen, as on a phone: no view holds key focus (a focused tab strip would take the back key).
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Hands the intents the app started to the one MusicService, as Android does; the last one. */
	protected Intent startService() {
		Intent intent, last = null;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(MusicService.class.getName(), intent.getComponent().getClassName());
			if (service == null)
				service = Robolectric.buildService(MusicService.class, intent).create();
			service.withIntent(intent).startCommand(0, ++starts);
			last = intent;
		}
		return last;
	}

	/** Starts the launcher activity as Android does and lets its first screen load. */
	protected TabMainActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		TabMainActivity activity = Robolectric.buildActivity(TabMainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	protected void idle() {
		for (int i = 0; i < 3; i++)
			shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets delayed work (such as the lists' 2 s refresh) run. */
	protected void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		idle();
	}

	/** The server stops answering while the phone stays online, so the app's requests fail. */
	protected void serverDown() {
		int port = server.port();
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	protected void offline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected void click(View view) {
		view.performClick();
		idle();
	}

	protected void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

/*
 * Sends the broadcasts the app reacts to and checks the result: network changes, phone call states
 * and the exit prompt. network() sets a connected NetworkInfo with a type name on the shadow
 * ConnectivityManager and broadcasts CONNECTIVITY_ACTION. A new network is expected to start
 * DialogActivity, which openDialog builds from the started intent. Call tests set the shadow
 * TelephonyManager's call state and read MusicService.videoView. Exit tests build DialogActivity
 * and ExitDialogActivity directly and check which of them finish and whether MusicService is
 * stopped.
 */
package com.alvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvelix.activity.DialogActivity;
import com.alvelix.activity.ExitDialogActivity;
import com.alvelix.activity.TabMainActivity;
import com.alvelix.service.MusicService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** A network change, the pause on a call and the exit prompt. */
public class ReceiverTest extends AppTestBase {

	/** Makes the named network the active one (the shadow leaves the name unset) and says so. */
	void network(int type, String name) {
		// Arguments: detailed state, network type, subtype 0, available true, state CONNECTED.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// mTypeName is the value getTypeName() returns, which the app shows in its dialog and
		// settings.
		ReflectionHelpers.setField(info, "mTypeName", name);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling lets the broadcast be delivered before the caller asserts anything.
		idle();
	}

	/** Opens the activity the receiver started, with its dialog. */
	DialogActivity openDialog() {
		// Takes the next started activity recorded by the shadow application; anything other than
		// DialogActivity fails here.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the dialog is showing when this returns.
		return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
	}

	@Test
	public void aNewNetworkUpdatesSettingsAndOpensTheDialog() {
		TabMainActivity activity = launch();
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
		TextView version = (TextView) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_content).getView().findViewById(R.id.version);
		// The settings page's version field shows the network type name.
		assertEquals("WIFI", version.getText().toString());
		DialogActivity dialogActivity = openDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is the noconn string followed by the type name and "!".
		assertEquals(app.getString(R.string.noconn) + "WIFI!", shadowOf(dialog).getMessage().toString());
		// The positive button closes the dialog and finishes its host activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(dialogActivity.isFinishing());
	}

	@Test
	public void theSameNetworkOpensNothingAndBackClosesTheDialog() {
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		DialogActivity dialogActivity = openDialog();
		// A second broadcast of the same network starts no activity.
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		assertNull(shadowOf(app).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Back on the dialog closes it and finishes its activity, like the positive button does.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(dialogActivity.isFinishing());
	}

	/** Plays the second live channel through the channel page and MusicService. */
	void playChannel() {
		TabMainActivity activity = launch();
		activity.showChannelFragment(0);
		idle();
		ViewGroup indicator = (ViewGroup) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_index_live).getView().findViewById(R.id.newsindicator);
		// Taps the second tab of the channel indicator strip.
		click(((ViewGroup) indicator.getChildAt(0)).getChildAt(1));
		// Delivers the service start, after which the stream is playing.
		startService();
		assertTrue(MusicService.videoView.isPlaying());
	}

	void call(int state) {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(state);
		idle();
	}

	@Test
	public void aRingingCallPausesPlayingAudioAndIdleResumesIt() {
		playChannel();
		app.sendBroadcast(new Intent("test"));
		idle();
		call(TelephonyManager.CALL_STATE_RINGING);
		// Ringing pauses audio that was playing, and going back to idle resumes it.
		assertFalse(MusicService.videoView.isPlaying());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(MusicService.videoView.isPlaying());
	}

	@Test
	public void aCallLeavesAudioThatIsNotPlayingAlone() {
		app.sendBroadcast(new Intent("test"));
		idle();
		// Call states before anything plays must not start playback.
		call(TelephonyManager.CALL_STATE_RINGING);
		call(TelephonyManager.CALL_STATE_IDLE);
		playChannel();
		View player = app.getPlayerView();
		// The play button pauses the stream playChannel started, so the later call must not resume
		// it.
		click(player.findViewWithTag("play"));
		assertFalse(MusicService.videoView.isPlaying());
		call(TelephonyManager.CALL_STATE_RINGING);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(MusicService.videoView.isPlaying());
	}

	@Test
	public void theExitButtonFinishesTheHeldActivitiesAndStopsThePlayer() {
		DialogActivity held = Robolectric.buildActivity(DialogActivity.class,
				new Intent().putExtra("net", "WIFI")).setup().get();
		ExitDialogActivity exit = Robolectric.buildActivity(ExitDialogActivity.class).setup().get();
		// The exit button also finishes the held DialogActivity, and stops MusicService.
		click(exit.findViewById(R.id.button_dialog_exit));
		assertTrue(held.isFinishing());
		assertTrue(exit.isFinishing());
		assertEquals(MusicService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void aTouchOutsideTheButtonOnlyClosesThePrompt() {
		DialogActivity held = Robolectric.buildActivity(DialogActivity.class,
				new Intent().putExtra("net", "WIFI")).setup().get();
		ExitDialogActivity exit = Robolectric.buildActivity(ExitDialogActivity.class).setup().get();
		// A touch at (1, 1) lands outside the button: only the prompt finishes, the held activity
		// stays and no service is stopped.
		exit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
		assertTrue(exit.isFinishing());
		assertFalse(held.isFinishing());
		assertNull(shadowOf(app).getNextStoppedService());
	}
}

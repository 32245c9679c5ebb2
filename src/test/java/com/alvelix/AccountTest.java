/*
 * Drives the settings tab's account screens through a launched activity. openLogin opens the login
 * fragment, and every later helper looks up views in whichever fragment currently fills
 * R.id.fragment_content, so each assertion reads the screen left by the last click. Results are
 * checked in three places: the "com.yibo" shared preferences the app writes login state to, the
 * test server's recorded requests and accounts, and the latest toast.
 */
package com.alvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvelix.activity.TabMainActivity;
import com.alvelix.fragment.LoginFragment;
import com.alvelix.fragment.RegisterFragment;
import com.alvelix.fragment.SettingFragment;

import org.junit.Test;

/** Logging in and registering from the settings tab. */
public class AccountTest extends AppTestBase {
	private TabMainActivity activity;

	/**
	 * Mode 0 is Context.MODE_PRIVATE, the same file NewsTest opens by name.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("com.yibo", 0);
	}

	/** Launches, taps the settings tab and its account row. */
	private void openLogin() {
		activity = launch();
		// The content view's first child holds the tab bar as its second child; index 4 is the
		// fifth tab, settings, the same path MainTabsTest.indicator uses.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		click(((ViewGroup) root.getChildAt(1)).getChildAt(4));
		click(view(R.id.accountName));
		assertTrue(shown() instanceof LoginFragment);
	}

	/**
	 * Looked up again on every call, because a click can replace the fragment in
	 * R.id.fragment_content and a view found earlier would belong to the old screen.
	 */
	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}

	private View view(int id) {
		return shown().getView().findViewById(id);
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private void logIn(String name, String password) {
		type(R.id.uName, name);
		type(R.id.uPwd, password);
		click(view(R.id.reg_fast_btn));
	}

	/** Fills the registration form (confirmation as given) and submits it. */
	private void register(String name, String password, String confirm, String email) {
		type(R.id.usernameInput, name);
		type(R.id.passwordInput, password);
		type(R.id.confirmPasswordInput, confirm);
		type(R.id.emailInput, email);
		// Name and mobile get fixed values, so only the four parameters differ between cases.
		type(R.id.truenameInput, "张三");
		type(R.id.mobileInput, "13800000000");
		click(view(R.id.submitRegister));
	}

	@Test
	public void loginStoresAccountAndSettingsShowIt() {
		openLogin();
		logIn("demo", "123456");
		assertTrue(prefs().getBoolean("isLogin", false));
		// The server's existing account "demo" logs in with password 123456 and is stored with
		// user id 1.
		assertEquals(1, prefs().getInt("userid", -1));
		assertEquals("demo", prefs().getString("accountName", ""));
		assertTrue(shown() instanceof SettingFragment);
		assertEquals("demo", ((TextView) view(R.id.accountName)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.logoutButton).getVisibility());
		// The typed password must appear nowhere in the text of the requests the server recorded.
		assertFalse(server.requests().toString().contains("123456"));
	}

	@Test
	public void loginRefusesEmptyAndWrongAndOpensRegister() {
		openLogin();
		logIn("demo", "");
		assertEquals("请输入用户名和密码", toast());
		logIn("demo", "wrong");
		assertEquals("用户名或密码错误", toast());
		// The default here is true, so this passes only if the failed login actually stored
		// isLogin as false, not merely left it unset.
		assertFalse(prefs().getBoolean("isLogin", true));
		assertTrue(shown() instanceof LoginFragment);
		click(view(R.id.reg_main_btn));
		assertTrue(shown() instanceof RegisterFragment);
		// Back pops the registration screen and leaves login showing; the left edge then closes
		// login back to settings.
		back(activity);
		assertTrue(shown() instanceof LoginFragment);
		click(view(R.id.menu_left_edge));
		assertTrue(shown() instanceof SettingFragment);
	}

	@Test
	public void registeredAccountCanLogIn() {
		openLogin();
		click(view(R.id.reg_main_btn));
		// The new account must exist on the server and the success toast must show before back
		// returns to login, where the same name and password succeed.
		register("newbie", "pass99", "pass99", "newbie@news.example");
		assertTrue(server.hasAccount("newbie"));
		assertEquals("注册成功", toast());
		back(activity);
		logIn("newbie", "pass99");
		assertTrue(prefs().getBoolean("isLogin", false));
		assertEquals("newbie", prefs().getString("accountName", ""));
	}

	@Test
	public void registerChecksFieldsAndRefusesTakenName() {
		openLogin();
		click(view(R.id.reg_main_btn));
		// An empty email is refused with the missing-fields toast before anything is sent.
		register("newbie", "pass99", "pass99", "");
		assertEquals("请填写用户名、密码和邮箱", toast());
		register("newbie", "pass99", "pass98", "newbie@news.example");
		assertEquals("两次密码不一致", toast());
		// A mismatched confirmation clears both password fields, and the server still has no such
		// account.
		assertEquals("", ((EditText) view(R.id.passwordInput)).getText().toString());
		assertEquals("", ((EditText) view(R.id.confirmPasswordInput)).getText().toString());
		assertFalse(server.hasAccount("newbie"));

		// A taken name is refused and must leave the existing password in force: "other1" fails,
		// "123456" still logs in, and "other1" never shows up in any recorded request.
		register("demo", "other1", "other1", "x@news.example");
		assertEquals("用户名已被注册", toast());
		back(activity);
		logIn("demo", "other1");
		assertEquals("用户名或密码错误", toast());
		logIn("demo", "123456");
		assertTrue(prefs().getBoolean("isLogin", false));
		assertFalse(server.requests().toString().contains("other1"));
	}

	@Test
	public void registerCloseAndBackPop() {
		openLogin();
		click(view(R.id.reg_main_btn));
		click(view(R.id.closeRegister));
		assertTrue(shown() instanceof SettingFragment);
		click(view(R.id.accountName));
		click(view(R.id.reg_main_btn));
		// Both closeRegister and headIcon return straight to settings, and the back stack must be
		// empty afterwards.
		click(view(R.id.headIcon));
		assertTrue(shown() instanceof SettingFragment);
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
	}
}

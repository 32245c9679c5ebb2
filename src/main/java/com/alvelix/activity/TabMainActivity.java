/*
 * Manages five fragment containers, each holding one tab fragment, plus a FragmentIndicator whose
 * taps go to FragmentSwitchListener. onCreate adds the tab fragments on first creation, then
 * showTab caches them in the static fragments array that the switch listener reads. The
 * show*Fragment methods replace one container's fragment with a page and push that transaction on
 * the back stack. dispatchKeyEvent handles Back by stack depth: empty starts the double-press
 * exit, more than one entry pops, exactly one falls to default handling.
 */
package com.alvelix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alvelix.R;
import com.alvelix.fragment.AboutFragment;
import com.alvelix.fragment.ArticleDetailFragment;
import com.alvelix.fragment.ArticleFragment;
import com.alvelix.fragment.FragmentIndicator;
import com.alvelix.fragment.HuatiFragment;
import com.alvelix.fragment.LoginFragment;
import com.alvelix.fragment.ProgramFragment;
import com.alvelix.fragment.RegisterFragment;
import com.alvelix.fragment.SettingFragment;
import com.alvelix.fragment.ShitingFragment;
import com.alvelix.fragment.ShouyeFragment;
import com.alvelix.fragment.ZhiboItemFragment;

public class TabMainActivity extends FragmentActivity {

	/**
	 * Time of the last Back that showed the exit toast; zero until the first press.
	 */
	private long lastBackPressed = 0L;
	/**
	 * Static so FragmentSwitchListener reads it without a reference; indices 0 to 4 match the
	 * news, duan, live, huati and content containers in that order.
	 */
	public static Fragment[] fragments;
	/**
	 * Looks tab fragments up by container id, so onCreate's add transaction must already be
	 * applied, as commitNow ensures.
	 */
	private void showTab(int index) {
		fragments = new Fragment[5];
		fragments[0] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_index_news);
		fragments[1] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_index_duan);
		fragments[2] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_index_live);
		fragments[3] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_index_huati);
		fragments[4] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_content);
		getSupportFragmentManager().beginTransaction().hide(fragments[0])
				.hide(fragments[1]).hide(fragments[2]).hide(fragments[3]).hide(fragments[4])
				.show(fragments[index]).commit();
		
		ShouyeFragment.newInstance();
		ProgramFragment.newInstance(2,this);
		ShitingFragment.newInstance(3,this);
		HuatiFragment.newInstance(4,this);
		SettingFragment.newInstance(5, this);
		// selectTab is static on FragmentIndicator; the listener is set on the view found here.
		FragmentIndicator indicator = (FragmentIndicator) findViewById(R.id.indicator);
		FragmentIndicator.selectTab(index);
		indicator
				.setTabListener(new FragmentSwitchListener(this));
	}

	/**
	 * First Back, or one more than 2000 ms after the last toast, shows the toast and stamps the
	 * time; one within 2000 ms exits. Example: presses at 0 and 1500 ms exit, at 0 and 2500 ms the
	 * second only toasts again.
	 */
	private void exitApp() {
		if (System.currentTimeMillis() - this.lastBackPressed > 2000L) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			this.lastBackPressed = System.currentTimeMillis();
		} else {
			finish();
			// System.exit ends the whole process, not just this activity.
			System.exit(0);
		}
	}

	/**
	 * The login page replaces the fragment in the content container, which also holds the fifth
	 * tab; Back can pop it.
	 */
	public void showLoginFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		LoginFragment loginFragment = new LoginFragment();
		loginFragment.newInstance();
		transaction.replace(R.id.fragment_content, loginFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void showChannelFragment(int position) {
		// The live page fills the 试听 tab's container: that tab is shown and marked, as a tap on it does.
		new FragmentSwitchListener(this).onItemClick(null, 2);
		FragmentIndicator.selectTab(2);
		// The new page replaces whatever the live container holds, and the change is pushed on the
		// back stack.
		ZhiboItemFragment channelFragment = new ZhiboItemFragment();
		channelFragment.newInstance(position,this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragment_index_live,
				channelFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * type "news" puts the list in the news container and any other value in the duan container;
	 * type must be non-null, since equals is called on it.
	 */
	public void showArticleFragment(String type,int itemId,String moduleId,String title){
		ArticleFragment articleFragment=new ArticleFragment();
		articleFragment.newInstance(itemId,this, moduleId, title);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if(type.equals("news")){
			transaction.replace(R.id.fragment_index_news,
					articleFragment);
		}else{			
			transaction.replace(R.id.fragment_index_duan,
					articleFragment);
		}
		transaction.addToBackStack(null);
		transaction.commit();
	}
    /**
     * Same container choice as showArticleFragment; the detail page replaces whatever that
     * container holds.
     */
    public void showArticleDetailFragment(String type,String title,String imageUrl){
    	FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		ArticleDetailFragment detailFragment=new ArticleDetailFragment();
		detailFragment.newInstance(1, this, title, imageUrl);
		if(type.equals("news")){
			transaction.replace(R.id.fragment_index_news,
					detailFragment);		
		}else{
			transaction.replace(R.id.fragment_index_duan,
					detailFragment);	
		}
		transaction.addToBackStack(null);
		transaction.commit();
    }

	/**
	 * Replaces the content container's fragment, like showLoginFragment.
	 */
	public void showAboutFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		AboutFragment aboutFragment = new AboutFragment();
		aboutFragment.newInstance(1,this);
		transaction.replace(R.id.fragment_content, aboutFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Replaces the content container's fragment, like showLoginFragment.
	 */
	public void showRegisterFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		RegisterFragment registerFragment = new RegisterFragment();
		registerFragment.newInstance(1,this);
		transaction.replace(R.id.fragment_content, registerFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * popBackStack only queues the pop; it runs on a later pass of the main thread.
	 */
	public void popFragment() {
		getSupportFragmentManager().popBackStack();
	}

	/**
	 * Only Back key-down is decided here; key-up and every other key go to the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			FragmentManager fm = getSupportFragmentManager();
			// Depth 0: no page is open, so Back goes to the double-press exit.
			if (fm.getBackStackEntryCount() == 0) {
				this.exitApp();
			} else if (fm.getBackStackEntryCount() > 1) {
				this.popFragment();
			} else {
				result = super.dispatchKeyEvent(event);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The framework requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_main);
		// The tabs are added here, not in the layout: a layout fragment does not come back when a replace is popped.
		if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.fragment_index_news, new ShouyeFragment())
				.add(R.id.fragment_index_duan, new ProgramFragment()).add(R.id.fragment_index_live, new ShitingFragment())
				.add(R.id.fragment_index_huati, new HuatiFragment()).add(R.id.fragment_content, new SettingFragment()).commitNow();
		// Runs on every creation, including after a restore, re-reading whatever fragments the
		// manager holds and showing tab 0.
		showTab(0);
		ShareSDK.initSDK(this);
	}

	/**
	 * The single exit item gets id Menu.NONE, the value onOptionsItemSelected checks.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "退出");
		return true;
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu.NONE is 0, so this matches the item added above; selecting it finishes and ends the
		// process.
		if (item.getItemId() == Menu.NONE) {
			finish();
			System.exit(0);
		}
		return super.onOptionsItemSelected(item);
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}
}

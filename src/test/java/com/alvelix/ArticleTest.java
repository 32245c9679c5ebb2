/*
 * Opens articles from the news and programs lists and checks what the article screens show, how
 * back and the left edge close them, and what each share target hands to ShareSDK or to the
 * SinaShare activity. openArticle launches and taps row 2 of the first category page, which the
 * tests treat as item 2101; share taps the article's share button and returns the latest dialog,
 * and pick taps a grid cell by its label. Assertions read the platforms' last share params, the
 * latest toast, the WebView shadows' last loads and the intents the activity started.
 */
package com.alvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alvelix.activity.SinaShare;
import com.alvelix.activity.TabMainActivity;
import com.alvelix.fragment.ArticleDetailFragment;
import com.alvelix.fragment.ArticleFragment;
import com.alvelix.fragment.ShouyeFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Opening an article, the share dialog, the Weibo compose screen. */
public class ArticleTest extends AppTestBase {
	/**
	 * Title, link and thumbnail URL that the server gives for item 2101; the share tests expect
	 * these exact strings.
	 */
	static final String TITLE = "市区新建三座口袋公园";
	static final String LINK = "http://www.news.example/mobile/index.php?moduleid=21&itemid=2101";
	static final String THUMB = "http://www.news.example/thumb/2101.png";

	private TabMainActivity activity;
	private FragmentManager fm;

	@Before
	public void touchScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		YiBo.imagePath = "";
	}

	@Test
	public void tappingAnItemidRowOpensTheArticleAndBackReturns() {
		View article = openArticle().getView();
		assertEquals(TITLE, text(article, R.id.content_title));
		// NewsTest.date formats 1700000000 seconds the same way as the list rows do.
		assertEquals(NewsTest.date(1700000000), text(article, R.id.content_date));
		WebView content = (WebView) article.findViewById(R.id.content_view);
		// The article body reaches the WebView through loadDataWithBaseURL, and the shadow keeps
		// the data of the last such call.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains(TITLE + "。这是本台为你带来的详细报道。"));
		// Opening the article stores it as the app's current item under key "aid".
		assertEquals(2101, app.getCurrentItem().get("aid"));
		// The stored play list begins with the page's first three rows in order: the two aid rows
		// 301 and 302, then the tapped item 2101.
		assertTrue(app.getSharedPreferences("com.yibo", 0).getString("playListIds", "").startsWith("news301,news302,news2101,"));
		back(activity);
		assertEquals(0, fm.getBackStackEntryCount());
		// After back, the news container holds the home fragment again.
		assertTrue(fm.findFragmentById(R.id.fragment_index_news) instanceof ShouyeFragment);
	}

	@Test
	public void aidRowsLoadTheirLinkWithRetryAndProgramRowsOpenInTheProgramsTab() {
		activity = launch();
		fm = activity.getSupportFragmentManager();
		// Keeps the live NetworkInfo so it can be restored after offline() cleared it.
		NetworkInfo network = network();
		offline();
		// Row 0 is an aid row (301). With no network its detail page shows the error image and the
		// no-network toast instead of loading.
		click(NewsTest.row(newsList(), 0));
		View detail = fm.findFragmentById(R.id.fragment_index_news).getView();
		View error = detail.findViewById(R.id.imgViewError);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("网络不可用", toast());
		shadowOf(connectivity()).setActiveNetworkInfo(network);
		// With the network back, a tap on the error image hides it and loads the aid link.
		click(error);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals("http://www.news.example/mobile/index.php?aid=301", url(detail));
		back(activity);
		// Tab 1 is the programs tab; its row 2 opens an ArticleDetailFragment in the programs
		// container with the aid 201 link.
		click(MainTabsTest.indicator(activity).getChildAt(1));
		ListView programs = (ListView) TabMainActivity.fragments[1].getView().findViewById(R.id.recommend);
		click(NewsTest.row(programs, 2));
		Fragment program = fm.findFragmentById(R.id.fragment_index_duan);
		assertTrue(program instanceof ArticleDetailFragment);
		assertEquals("http://www.news.example/mobile/index.php?aid=201", url(program.getView()));
		click(program.getView().findViewById(R.id.menu_left_edge));
		// Zero entries: the left edge popped the programs detail, and the earlier back had already
		// popped the news detail.
		assertEquals(0, fm.getBackStackEntryCount());
	}

	@Test
	public void articlePagesOpenWithoutACurrentItem() {
		activity = launch();
		fm = activity.getSupportFragmentManager();
		// Called straight on the activity with no row tapped, so neither page may need a current
		// item to have been set.
		activity.showArticleFragment("news", 2101, "21", TITLE);
		idle();
		assertEquals(TITLE, text(fm.findFragmentById(R.id.fragment_index_news).getView(), R.id.content_title));
		activity.showArticleDetailFragment("duan", LINK, TITLE);
		idle();
		assertTrue(fm.findFragmentById(R.id.fragment_index_duan) instanceof ArticleDetailFragment);
	}

	@Test
	public void sharingToQqReachesShareSdkAndToasts() {
		Dialog dialog = share(openArticle());
		pick(dialog, "QQ");
		Platform.ShareParams sent = ShareSDK.getPlatform(QQ.NAME).getLastShareParams();
		// QQ gets a fixed title, the article title as text, the thumbnail as image and the link as
		// titleUrl; the dialog closes and the done toast shows.
		assertEquals("分享", sent.get("title"));
		assertEquals(TITLE, sent.get("text"));
		assertEquals(THUMB, sent.get("imageUrl"));
		assertEquals(LINK, sent.get("titleUrl"));
		assertFalse(dialog.isShowing());
		assertEquals("完成", toast());
	}

	@Test
	public void wechatMomentsAndWeiboTargetsAndOffline() {
		ArticleFragment article = openArticle();
		pick(share(article), "微信好友");
		Platform.ShareParams sent = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
		// WeChat friends get the title followed by the link as text, while Moments at 563 get the
		// title alone.
		assertEquals(TITLE + LINK, sent.get("text"));
		assertEquals(LINK, sent.get("url"));
		assertEquals(THUMB, sent.get("imageUrl"));
		assertEquals(4, sent.get("shareType"));
		assertEquals("完成", toast());
		pick(share(article), "朋友圈");
		sent = ShareSDK.getPlatform(WechatMoments.NAME).getLastShareParams();
		assertEquals(TITLE, sent.get("text"));
		assertEquals(LINK, sent.get("url"));
		// Weibo is not shared directly: it starts SinaShare with the title, link and thumbnail as
		// extras.
		pick(share(article), "新浪微博");
		Intent weibo = shadowOf(activity).getNextStartedActivity();
		assertEquals(SinaShare.class.getName(), weibo.getComponent().getClassName());
		assertEquals(TITLE, weibo.getStringExtra("title"));
		assertEquals(LINK, weibo.getStringExtra("url"));
		assertEquals(THUMB, weibo.getStringExtra("image"));
		// Offline, picking a target shows the no-connection toast and closes the dialog; the last
		// Moments params are still the same object, so nothing new was shared.
		offline();
		Dialog dialog = share(article);
		pick(dialog, "朋友圈");
		assertEquals("无网络连接", toast());
		assertSame(sent, ShareSDK.getPlatform(WechatMoments.NAME).getLastShareParams());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aidArticlesShareTheirLinkAndToastThroughTheirHandler() {
		activity = launch();
		fm = activity.getSupportFragmentManager();
		click(NewsTest.row(newsList(), 0));
		Fragment detail = fm.findFragmentById(R.id.fragment_index_news);
		// Detail pages put sharing on menu_right_edge. Their text is the row title, their link the
		// aid link, and their success toast differs from ArticleFragment's.
		click(detail.getView().findViewById(R.id.menu_right_edge));
		pick(ShadowDialog.getLatestDialog(), "QQ");
		Platform.ShareParams sent = ShareSDK.getPlatform(QQ.NAME).getLastShareParams();
		assertEquals("头条：本台新闻客户端全新上线", sent.get("text"));
		assertEquals("http://www.news.example/mobile/index.php?aid=301", sent.get("titleUrl"));
		assertEquals("http://www.news.example/thumb/301.png", sent.get("imageUrl"));
		assertEquals("分享成功", toast());
	}

	@Test
	public void weiboComposeCountsRemovesAndSendsTheImage() throws InterruptedException {
		ArticleFragment article = openArticle();
		// Waits at most 100 × 100 ms = 10 s for the file at YiBo.imagePath; the compose screen
		// shows the image preview only when that file exists, as the second Weibo test shows by
		// deleting it.
		for (int i = 0; i < 100 && !new File(YiBo.imagePath).exists(); i++)
			Thread.sleep(100);
		pick(share(article), "新浪微博");
		SinaShare sina = Robolectric.buildActivity(SinaShare.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		EditText edit = (EditText) sina.findViewById(R.id.edit);
		// The compose text starts as the title in brackets and the counter shows 110; each
		// appended character lowers it by one, so one character gives 109.
		assertEquals("【" + TITLE + "】", edit.getText().toString());
		assertEquals("110", text(sina.getWindow().getDecorView(), R.id.tv_word_count));
		edit.append("好");
		assertEquals("109", text(sina.getWindow().getDecorView(), R.id.tv_word_count));
		View preview = sina.findViewById(R.id.iv_image_preview);
		View add = sina.findViewById(R.id.items_image);
		assertTrue(preview.isShown());
		// Removing hides the preview; tapping the add item shows the preview again and hides the
		// add item.
		click(sina.findViewById(R.id.ib_remove_image));
		assertFalse(preview.isShown());
		click(add);
		assertTrue(preview.isShown());
		assertFalse(add.isShown());
		click(sina.findViewById(R.id.iv_wb_send));
		Platform.ShareParams sent = ShareSDK.getPlatform(SinaWeibo.NAME).getLastShareParams();
		// The sent text is the edited text followed by the link, and the image sent is the
		// thumbnail URL, not the local file.
		assertEquals("【" + TITLE + "】好" + LINK, sent.get("text"));
		assertEquals(THUMB, sent.get("imageUrl"));
		// Sending finishes the compose activity and shows the success toast.
		assertTrue(sina.isFinishing());
		assertEquals("分享成功", toast());
	}

	@Test
	public void weiboComposeWithoutImageOrClosed() throws IOException {
		// An empty file in the cache directory gives the compose screen an existing image file
		// without waiting for any download.
		File image = new File(app.getCacheDir(), "thumb.png");
		new FileOutputStream(image).close();
		YiBo.imagePath = image.getPath();
		Intent intent = new Intent(app, SinaShare.class).putExtra("title", TITLE).putExtra("url", LINK)
				.putExtra("image", THUMB);
		SinaShare sina = Robolectric.buildActivity(SinaShare.class, intent).setup().get();
		// Removing the image before sending leaves imageUrl unset in the params.
		click(sina.findViewById(R.id.ib_remove_image));
		click(sina.findViewById(R.id.iv_wb_send));
		Platform.ShareParams sent = ShareSDK.getPlatform(SinaWeibo.NAME).getLastShareParams();
		assertEquals("【" + TITLE + "】" + LINK, sent.get("text"));
		assertNull(sent.get("imageUrl"));
		// With the file gone, a new compose screen shows neither the preview nor the add item.
		image.delete();
		sina = Robolectric.buildActivity(SinaShare.class, intent).setup().get();
		assertFalse(sina.findViewById(R.id.iv_image_preview).isShown());
		assertFalse(sina.findViewById(R.id.items_image).isShown());
		click(sina.findViewById(R.id.iv_wb_back));
		assertTrue(sina.isFinishing());
		// The back button finishes the screen without sending: the last Weibo params are still the
		// earlier object.
		assertSame(sent, ShareSDK.getPlatform(SinaWeibo.NAME).getLastShareParams());
	}

	/** Launches and taps the first article row (itemid 2101) of the news list. */
	private ArticleFragment openArticle() {
		activity = launch();
		fm = activity.getSupportFragmentManager();
		click(NewsTest.row(newsList(), 2));
		return (ArticleFragment) fm.findFragmentById(R.id.fragment_index_news);
	}

	private static ListView newsList() {
		// The first child fragment of the news tab is the first category's page.
		Fragment page = TabMainActivity.fragments[0].getChildFragmentManager().getFragments().get(0);
		return (ListView) page.getView().findViewById(R.id.news_listview);
	}

	private Dialog share(ArticleFragment article) {
		click(article.getView().findViewById(R.id.share_button));
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the share target with this label. */
	private void pick(Dialog dialog, String label) {
		GridView grid = (GridView) dialog.findViewById(R.id.gridview_share);
		for (int i = 0; i < grid.getCount(); i++) {
			// Each cell's view is built from the adapter rather than taken from the laid-out grid,
			// so a cell counts even before layout; the match is clicked with its position as id.
			View item = grid.getAdapter().getView(i, null, grid);
			if (label.equals(text(item, R.id.share_label)))
				grid.performItemClick(item, i, i);
		}
		idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String url(View detail) {
		// Detail pages load links through loadUrl into R.id.webView, while ArticleFragment writes
		// its body into R.id.content_view.
		return shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private NetworkInfo network() {
		return connectivity().getActiveNetworkInfo();
	}
}

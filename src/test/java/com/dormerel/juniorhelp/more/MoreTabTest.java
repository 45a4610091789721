/*
 * Tests the More tab and the points screen by driving the app through AppDriver under Robolectric.
 * moreTab starts the app and opens the tab, and pointsScreen reaches PointsActivity by forcing a
 * word-list download past the trial. Results are read from the app's preference file, the
 * AppConstants paths, files in storage and the intents the app sent out.
 */
package com.dormerel.juniorhelp.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.ServedContent;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.words.PlayerWordsActivity;
import com.dormerel.points.DownloadCallback;
import com.dormerel.points.PointsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/** The More tab and the points screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	private static SharedPreferences prefs() {
		// The same preference file the app uses, read through the Robolectric application so no
		// activity is needed.
		return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.prefName, Context.MODE_PRIVATE);
	}

	private static AppDriver moreTab() {
		AppDriver app = AppDriver.startHome();
		// The first tip is closed only when it is on screen, because one test can call moreTab
		// several times.
		if (app.screen().contains("我知道了"))
			app.tap("我知道了");
		app.tap("更多");
		return app;
	}

	/** Past the free trial with no points, a download opens the points screen, as every download screen does. */
	private static AppDriver pointsScreen() throws Exception {
		// The count file under external storage is written with 9 before the app starts; the
		// download of 七年级下册单词 Unit 1 then opens the points screen instead of downloading.
		File counter = new File(Environment.getExternalStorageDirectory(), "qqzt/temp.txt");
		counter.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(counter);
		writer.write("9");
		writer.close();
		AppDriver app = AppDriver.startHome();
		app.tap("我知道了");
		app.tap("七年级下册单词");
		app.tap("Unit 1");
		app.tap("下载");
		assertEquals(PointsActivity.class, app.top().getClass());
		return app;
	}

	@Test
	public void thePointsScreenShowsTheBalanceAndRefreshesItAfterTheOfferWall() throws Exception {
		AppDriver app = pointsScreen();
		assertTrue(app.screen().contains("当前积分值:0"));
		app.tap("1.已成功付费，但积分获取失败？");
		assertTrue(app.screen().contains(app.top().getString(R.string.point_question01)));
		app.tap("我知道了");
		// 30 points go to the account while the preference is reset to 0, so the 30 shown after
		// 免费获取积分 must come from the account, and the refresh writes it back to the preference.
		PointsManager.getInstance(app.top()).addPoints(30, (DownloadCallback) app.top());
		prefs().edit().putInt("mypoints_juniorhelp", 0).commit();
		app.tap("免费获取积分");
		assertTrue(app.waitFor("当前积分值:30", 5));
		assertEquals(30, prefs().getInt("mypoints_juniorhelp", 0));
	}

	@Test
	public void buyingTakesOneToAHundredYuanAndTheUnpaidAnswerCreditsNothing() throws Exception {
		AppDriver app = pointsScreen();
		// Each pair is an input and its refusal toast: empty, 0.5 below the 1-yuan minimum and 101
		// above the 100-yuan maximum; 取消 closes the dialog before the next try.
		String[][] refused = { { "", "请输入金额" }, { "0.5", "金额至少1元" }, { "101", "最多每次充值100元" } };
		for (String[] amount : refused) {
			app.tap("充值获取积分");
			app.type(amount[0]);
			app.tap("确定");
			assertEquals(amount[1], app.toasts());
			app.tap("取消");
		}
		app.tap("充值获取积分");
		app.type("10");
		app.tap("确定");
		// A 10-yuan order that is not paid credits nothing and leaves payUserKey false.
		assertEquals("支付未完成", app.toasts());
		assertEquals(0, prefs().getInt("mypoints_juniorhelp", 0));
		assertFalse(prefs().getBoolean(AppConstants.payUserKey, false));
	}

	@Test
	public void aPaidAmountIsCreditedByThePriceTable() throws Exception {
		PointsActivity screen = (PointsActivity) pointsScreen().top();
		// Points per yuan rise in steps: 1 and 4 yuan give 50 each, 5 and 6 give 60, 10 and 12
		// give 70, 15 gives about 83 and 20 gives 85. Each credit is measured as a difference
		// because buyPoints adds to the running balance.
		float[] yuan = { 1, 4, 5, 6, 10, 12, 15, 20 };
		int[] credited = { 50, 200, 300, 360, 700, 840, 1250, 1700 };
		for (int i = 0; i < yuan.length; i++) {
			int before = prefs().getInt("mypoints_juniorhelp", 0);
			screen.buyPoints(yuan[i]);
			assertEquals(credited[i], prefs().getInt("mypoints_juniorhelp", 0) - before);
		}
	}

	@Test
	public void shareHandsTheAppIconAndTextToTheShareStandIn() {
		AppDriver app = moreTab();
		app.tap("分享给QQ好友");
		// The first recorded outgoing intent carries the share intent in EXTRA_INTENT, as a
		// chooser intent does.
		Intent share = app.otherIntents.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		File icon = new File(AppConstants.storagePath, "2130837664.png");
		// The icon is written to storagePath as a non-empty PNG, and its file Uri is the stream
		// the share carries.
		assertTrue(icon.length() > 0);
		assertEquals(Uri.fromFile(icon), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("初中英语教材同步辅导，中考专题复习", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theStorageMoveCarriesTheDownloadsToTheCardAndTheyStillOpen() throws Exception {
		AppDriver app = moreTab();
		File old = new File(AppConstants.wordBookPath + "1_0");
		// A word file at the top level and a file in a subfolder check that both kinds are moved.
		ServedContent.sparse(old, 846621);
		File nested = new File(AppConstants.storagePath, "sub/inner.txt");
		nested.getParentFile().mkdirs();
		nested.createNewFile();
		View badge = ((HomeGroupActivity) app.top()).getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.more_changepath_newicon);
		// The new badge is visible until the entry is first tapped; the tap also stores
		// morePathNewKey as false.
		assertEquals(View.VISIBLE, badge.getVisibility());
		app.tap("更改存储位置");
		assertEquals(View.GONE, badge.getVisibility());
		app.tap("sdcard1");
		assertTrue(app.waitFor("存储位置修改成功", 10));
		// The card root is sdcard1, a sibling of the external storage directory, with
		// wordsjuniorhelp under it; rootPathKey and the AppConstants paths switch to it, and the
		// old copy is removed.
		File card = new File(Environment.getExternalStorageDirectory().getParentFile(), "sdcard1/wordsjuniorhelp");
		assertEquals(card.getPath(), prefs().getString(AppConstants.rootPathKey, null));
		assertEquals(card + "/booksnew", AppConstants.newBooksPath);
		assertTrue(AppConstants.rabBooksPath.startsWith(card.getPath()));
		assertTrue(new File(card, "sub/inner.txt").exists());
		assertFalse(old.exists());
		assertFalse(prefs().getBoolean(AppConstants.morePathNewKey, true));
		// Opening the word unit afterwards reaches the player, so the moved file is found at its
		// new path.
		app.tap("单词");
		app.tap("七年级下册单词");
		app.tap("Unit 1");
		assertEquals(PlayerWordsActivity.class, app.top().getClass());
	}

	@Test
	public void aboutTipsFeedbackUpdateAndClearAnswer() {
		AppDriver app = moreTab();
		app.tap("关于我们");
		assertEquals(AboutUsActivity.class, app.top().getClass());
		app.back();
		app.tap("使用帮助");
		assertEquals(UseTipActivity.class, app.top().getClass());
		assertTrue(app.screen().contains("使用帮助"));
		app.back();
		app.tap("意见反馈");
		app.tap("提建议");
		app.tap("检查更新");
		app.tap("清除缓存");
		// None of 意见反馈, 提建议, 检查更新 or 清除缓存 leaves a popup window on screen.
		assertFalse(app.screen().contains("-- window --"));
	}

	@Test
	public void thePointsRowShowsOnlyForUnpaidUsersWhoseFlagIsSet() {
		// Each case is {showPointsLayoutKey, payUserKey, row shown}: the row appears only when the
		// flag is set and the user has not paid.
		boolean[][] cases = { { false, false, false }, { true, false, true }, { true, true, false } };
		for (boolean[] c : cases) {
			prefs().edit().putBoolean(AppConstants.showPointsLayoutKey, c[0]).putBoolean(AppConstants.payUserKey, c[1]).commit();
			AppDriver app = moreTab();
			assertEquals(c[2], app.screen().contains("获取积分"));
		}
	}
}

/*
 * Drives the 冀教版 word unit list: a single download, the free re-download and the trial gate,
 * resuming after a missing or partial file, download all with points, and the hand-off to
 * PlayerWordsActivity. Each word unit is one file, served from jjb_term0/unit + index with its
 * size from TERM0 and kept locally as jjbWordsPath + "0_" + index. openWords starts every test on
 * the home screen with the edition switched to 冀教版. JjbBooksTest's setPref, shows and
 * lastDownloadPercent are reused here.
 */
package com.dormerel.juniorhelp.textbook;

import static com.dormerel.juniorhelp.textbook.JjbBooksTest.setPref;
import static com.dormerel.juniorhelp.textbook.JjbBooksTest.shows;
import static com.dormerel.juniorhelp.ServedContent.sparse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.ServedContent;
import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.more.PointsActivity;
import com.dormerel.juniorhelp.words.PlayerWordsActivity;
import com.dormerel.points.PointsManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The 冀教版 word unit list: download one, re-download, download all, resume, gates, word player. */
@RunWith(RobolectricTestRunner.class)
public class JjbWordsTest {
	/**
	 * Byte sizes of term 0's eight word units, by unit index. The same values are served and
	 * written to disk, so the two always match.
	 */
	static final int[] TERM0 = { 1226160, 1254240, 1433120, 1405456, 1150240, 1635712, 1866592, 1757184 };
	@Rule
	public ServedContent site = new ServedContent();
	AppDriver app;

	@Before
	public void openWords() throws Exception {
		app = AppDriver.startHome();
		app.tap("我知道了");
		app.tap("切换版本");
		app.tap("冀教版");
	}

	void serveUnit(int unit) throws Exception {
		site.put("englishjuniorhelp/jjb_term0/unit" + unit + ".mp3", TERM0[unit]);
	}

	int pref(String key) {
		// Only valid while a JjbUnitWordsActivity is on top; a missing key reads as 0.
		return ((JjbUnitWordsActivity) app.top()).preferences.getInt(key, 0);
	}

	@Test
	public void downloadsAUnitAndOpensItsWordList() throws Exception {
		serveUnit(0);
		app.tap("七年级上册单词（冀教版）");
		app.tap("Unit 1");
		// 1226160 / 1048576 ≈ 1.169, and the expected text is 1.16MB, so the figure is cut to two
		// decimals, not rounded.
		shows(app, "本单元单词列表和录音等文件总大小为：1.16MB");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		shows(app, "- {重新下载} | Unit 1 | {已下载}\n- Unit 2\n");
		assertEquals(1, pref(AppConstants.downloadCountWordBookKey));

		app.tap("Unit 1");
		assertTrue(app.top() instanceof PlayerWordsActivity);
		// The player receives the local path, an add value of 500 and the raw id of the unit's
		// word list through its intent extras.
		Bundle extras = app.top().getIntent().getExtras();
		assertEquals(AppConstants.jjbWordsPath + "0_0", extras.getString(AppConstants.wordPathKey));
		assertEquals(500, extras.getInt(AppConstants.addValueKey));
		assertEquals(R.raw.jjb_unitword00_00, extras.getInt(AppConstants.wordRawIdKey));
		assertTrue(app.waitFor("apple", 5));
		shows(app, "book");
	}

	@Test
	public void redownloadIsFreeAndTheGateRefusesAfterFiveTrialUnits() throws Exception {
		serveUnit(0);
		app.tap("七年级上册单词（冀教版）");
		app.tap("Unit 1");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		// The counter set to 5 stays at 5 after the re-download. The next new unit is then refused
		// with the points screen.
		setPref(app, AppConstants.downloadCountWordBookKey, 5);

		app.tap("重新下载@Unit 1");
		app.tap("重新下载");
		app.settle(2000);
		shows(app, "- {重新下载} | Unit 1 | {已下载}");
		assertEquals(5, pref(AppConstants.downloadCountWordBookKey));
		String percent = JjbBooksTest.lastDownloadPercent();
		assertTrue(percent, Integer.parseInt(percent.replace("%", "")) <= 100);

		app.tap("Unit 2");
		app.tap("下载");
		assertTrue(app.screen(), app.top() instanceof PointsActivity);
	}

	@Test
	public void resumingAFileTheServerLacksFailsAndAServerIgnoringTheRangeReplacesThePart() throws Exception {
		// A 1000-byte local file makes Unit 1 offer 继续下载 before anything is served. With no server
		// file the resume fails and nothing is counted.
		File part = sparse(new File(AppConstants.jjbWordsPath + "0_0"), 1000);
		app.tap("七年级上册单词（冀教版）");
		app.tap("Unit 1");
		app.tap("继续下载");
		assertTrue(app.waitFor("部分文件下载中断", 30));
		assertEquals(0, pref(AppConstants.downloadCountWordBookKey));

		serveUnit(0);
		// With ranges and lengths off, the whole file replaces the partial one: its length ends as
		// TERM0[0], not 1000 more.
		site.server.ranges = false;
		site.server.lengths = false;
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals(TERM0[0], part.length());
		assertEquals(1, pref(AppConstants.downloadCountWordBookKey));
	}

	@Test
	public void downloadAllWithPointsResumesAfterAFailure() throws Exception {
		setPref(app, AppConstants.downloadCountWordBookKey, 6);
		app.tap("七年级上册单词（冀教版）");
		app.tap("全部下载");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);
		app.back();
		app.back();

		PointsManager.getInstance(app.top()).addPoints(20, (HomeGroupActivity) app.top());
		// Units 0 to 5 are on disk at full size and only unit 6 is served, so download all fetches
		// it and then stops on unit 7.
		for (int unit = 0; unit < 6; unit++)
			sparse(new File(AppConstants.jjbWordsPath + "0_" + unit), TERM0[unit]);
		serveUnit(6);
		app.tap("七年级上册单词（冀教版）");
		int points = pref("mypoints_juniorhelp");
		app.tap("全部下载");
		// 1866592 + 1757184 = 3623776 bytes, about 3.456 MB, shown cut to 3.45MB.
		shows(app, "本册剩余单元文件总大小为：3.45MB");
		app.tap("下载");
		assertTrue(app.waitFor("部分文件下载中断", 30));
		shows(app, "- {重新下载} | Unit 7 | {已下载}\n- Unit 8\n");

		serveUnit(7);
		// 继续下载 fetches unit 7. Across the failed run and the resumed one the points drop by 10
		// only once, and the counter goes from 6 to 8.
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		shows(app, "- {重新下载} | Unit 8 | {已下载}\n");
		assertFalse(app.screen().contains("全部下载"));
		assertEquals(points - 10, pref("mypoints_juniorhelp"));
		assertEquals(8, pref(AppConstants.downloadCountWordBookKey));
	}
}

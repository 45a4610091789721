/*
 * Tests the 仁爱版 word units. Each unit is one mp3 served at
 * englishjuniorhelp/rab_term{book}/unit{unit}.mp3 and stored at rabWordsPath + book + "_" + unit.
 * The tests cover a trial download that opens PlayerWordsActivity, a rejected short body and its
 * resume, a free re-download, a resume the server cannot serve, a server without ranges or
 * lengths, and the points gate with download-all. All are checked against
 * downloadCountWordBookKey.
 */
package com.dormerel.juniorhelp.rab.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.more.PointsActivity;
import com.dormerel.juniorhelp.rab.RabJobs;
import com.dormerel.juniorhelp.words.PlayerWordsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Word unit list of the 仁爱版 edition: download one and open the word player, re-download, resume, all, gates. */
@RunWith(RobolectricTestRunner.class)
public class RabWordsTest extends RabJobs {
	@Before
	public void setUp() throws Exception {
		// Every test starts on the 单词 tab.
		start("单词");
	}

	/** Puts a word unit on the server. */
	void serveUnit(int book, int unit, int size) throws Exception {
		served.put("englishjuniorhelp/rab_term" + book + "/unit" + unit + ".mp3", size);
	}

	@Test
	public void downloadsAUnitOnTrialThenOpensTheWordPlayer() throws Exception {
		serveUnit(0, 1, 2503607);
		app.tap("七年级上册单词（仁爱版）");
		app.tap("Unit 1 Topic 2");
		assertTrue(app.screen().contains("文件总大小为：2.38MB"));
		app.tap("下载");
		assertTrue(toast("下载成功"));
		assertTrue(app.screen().contains("- {重新下载} | Unit 1 Topic 2 | {已下载}"));
		// Unit 1 Topic 2 of book 0 is stored as rabWordsPath + "0_1".
		assertEquals(2503607, new File(AppConstants.rabWordsPath + "0_1").length());
		assertEquals(1, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));

		app.tap("Unit 1 Topic 2");
		assertTrue(app.top() instanceof PlayerWordsActivity);
		// The player receives the unit's file path and an add value of 200 as intent extras.
		assertEquals(AppConstants.rabWordsPath + "0_1", app.top().getIntent().getStringExtra(AppConstants.wordPathKey));
		assertEquals(200, app.top().getIntent().getIntExtra(AppConstants.addValueKey, 0));
		// Waits up to 5 s for the word list read from the file.
		assertTrue(app.waitFor("- student | n. 学生", 5));
		app.back();
		app.back();
		int latest = home.getResources().getColor(R.color.latest_use_color);
		// The opened unit's row, index 1, takes latest_use_color and row 0 does not.
		assertEquals(latest, rowColor(1));
		assertFalse(latest == rowColor(0));
	}

	@Test
	public void redownloadIsFreeAndAFailedUnitIsResumed() throws Exception {
		serveUnit(0, 0, 5000);
		app.tap("七年级上册单词（仁爱版）");
		app.tap("Unit 1 Topic 1");
		app.tap("下载");
		// a body under 10000 bytes is a failure; the automatic retry fails too
		assertTrue(app.waitFor("已下载（0%）", 10));
		// A rejected body leaves no file behind.
		assertFalse(new File(AppConstants.rabWordsPath + "0_0").exists());
		serveUnit(0, 0, 3222915);
		app.tap("继续下载");
		assertTrue(toast("下载成功"));
		// The counter is charged only once the resumed download succeeds.
		assertEquals(1, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));

		serveUnit(0, 0, 3300000);
		app.tap("重新下载@Unit 1 Topic 1");
		app.tap("重新下载");
		assertTrue(toast("下载成功"));
		assertEquals(3300000, new File(AppConstants.rabWordsPath + "0_0").length());
		// The re-download replaces the file at 3300000 bytes and stays free.
		assertEquals(1, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));
	}

	@Test
	public void resumingAFileTheServerLacksFails() throws Exception {
		// 1000000 bytes on the device with nothing served: the resume fails and the counter stays
		// 0.
		sparse(new File(AppConstants.rabWordsPath + "0_0"), 1000000);
		app.tap("七年级上册单词（仁爱版）");
		app.tap("Unit 1 Topic 1");
		app.tap("继续下载");
		assertTrue(app.waitFor("部分文件下载中断", 20));
		assertEquals(0, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));
	}

	@Test
	public void resumingFromAServerThatIgnoresTheRangeAndSendsNoLengthKeepsTheWholeFile() throws Exception {
		serveUnit(0, 0, 3222915);
		sparse(new File(AppConstants.rabWordsPath + "0_0"), 1000000);
		served.server.ranges = false;
		served.server.lengths = false;
		app.tap("七年级上册单词（仁爱版）");
		app.tap("Unit 1 Topic 1");
		app.tap("继续下载");
		assertTrue(toast("下载成功"));
		// The whole 3222915-byte body replaces the 1000000-byte start instead of being appended.
		assertEquals(3222915, new File(AppConstants.rabWordsPath + "0_0").length());
	}

	@Test
	public void pointsGateOpensPointsScreenAndDownloadAllNeedsTenPoints() throws Exception {
		// The counter is preset to 5, so a single download opens the points screen.
		prefs().edit().putInt(AppConstants.downloadCountWordBookKey, 5).commit();
		app.tap("八年级下册单词（仁爱版）");
		assertFalse(app.screen().contains("[全部下载]"));
		app.tap("Unit 1 Topic 1");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);

		// Five points still gate download-all; ten let it run.
		addPoints(5);
		app.back();
		app.tap("全部下载");
		assertTrue(app.screen().contains("本册剩余单元文件总大小为：14.75MB"));
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);

		addPoints(5);
		app.back();
		// Book index 3 is 八年级下册, and each of its twelve units is served at its listed size from
		// wordSizes[3].
		int[] sizes = ((RabUnitWordsActivity) app.top()).wordSizes[3];
		for (int unit = 0; unit < 12; unit++)
			serveUnit(3, unit, sizes[unit]);
		app.tap("全部下载");
		app.tap("下载");
		assertTrue(toast("下载成功"));
		assertTrue(app.screen().contains("- {重新下载} | Unit 4 Topic 3 | {已下载}"));
		assertFalse(app.screen().contains("[全部下载]"));
	}
}

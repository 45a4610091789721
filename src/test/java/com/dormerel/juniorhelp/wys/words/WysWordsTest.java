/*
 * Tests the 外研社版 word units, where each unit is a single file. It is served as
 * wys_term<t>/unit<u>.mp3 and stored as wysWordsPath + "<t>_<u>". Finished units are counted under
 * downloadCountWordBookKey, the same key the edition-0 words tab uses. Opening a unit hands a raw
 * wys_unitword list to the shared PlayerWordsActivity. The edition switch and preference access
 * come from WysBooksTest.
 */
package com.dormerel.juniorhelp.wys.words;

import static com.dormerel.juniorhelp.wys.books.WysBooksTest.open;
import static com.dormerel.juniorhelp.wys.books.WysBooksTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.ServedContent;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.more.PointsActivity;
import com.dormerel.juniorhelp.words.PlayerWordsActivity;
import com.dormerel.points.PointsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** 外研社版 word units: download, re-download, resume, download all, gates, opening the word player. */
@RunWith(RobolectricTestRunner.class)
public class WysWordsTest {
	@Rule
	public ServedContent served = new ServedContent();

	@Test
	public void downloadsAUnitRedownloadsItFreeAndOpensItsWords() throws Exception {
		// 3473241 bytes is 3.31MB, and it is stored as term 1, unit index 2 for the tapped Unit 3.
		served.put("englishjuniorhelp/wys_term1/unit2.mp3", 3473241);
		AppDriver app = open(AppDriver.startHome(), "单词", "七年级下册单词（外研社版）");
		WysUnitWordsActivity list = (WysUnitWordsActivity) app.top();
		app.tap("Unit 3");
		assertTrue(app.screen().contains("本单元单词列表和录音等文件总大小为：3.31MB"));
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertTrue(app.screen().contains("- {重新下载} | Unit 3 | {已下载}"));
		assertEquals(3473241, new File(AppConstants.wysWordsPath + "1_2").length());
		// The first download is free and raises the counter from 0 to 1.
		assertEquals(1, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));

		app.tap("重新下载@Unit 3");
		app.tap("重新下载");
		assertTrue(app.waitFor("下载成功", 20));
		// The re-download leaves the counter at 1. downloadedBytes equals one file, so its
		// progress started from zero.
		assertEquals(1, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));
		assertEquals(3473241, list.downloadedBytes);

		app.tap("Unit 3");
		assertTrue(app.top() instanceof PlayerWordsActivity);
		// The player gets the raw list for term 1, unit index 2.
		assertEquals(R.raw.wys_unitword01_02, app.top().getIntent().getIntExtra(AppConstants.wordRawIdKey, 0));
		assertTrue(app.waitFor("- school | term 2 unit 3 word 1", 5));
		// The unit index last opened, 2, is stored under "wysword_" plus the term index.
		assertEquals(2, prefs().getInt("wysword_1", -1));
	}

	@Test
	public void failedDownloadRetriesOnceAndAPartialUnitResumes() throws Exception {
		served.put("englishjuniorhelp/wys_term0/unit1.mp3", 2291196);
		AppDriver app = AppDriver.startHome();
		// Unit 2 already has 1000000 bytes on disk, while Unit 1 has nothing and is not served
		// yet, so its download fails at 0%.
		File partial = ServedContent.sparse(new File(AppConstants.wysWordsPath + "0_1"), 1000000);
		open(app, "单词", "七年级上册单词（外研社版）");
		app.tap("Unit 1");
		app.tap("下载");
		assertTrue(app.waitFor("已下载（0%），部分文件下载中断", 20));
		served.put("englishjuniorhelp/wys_term0/unit0.mp3", 1128852);
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertTrue(app.screen().contains("- {重新下载} | Unit 1 | {已下载}"));

		app.tap("Unit 2");
		// 1000000 of 2291196 bytes is 43.6%, shown as 43%.
		assertTrue(app.screen().contains("你已下载过本单元的部分文件（43%）,点击下方按钮，可继续下载"));
		app.tap("继续下载");
		assertTrue(app.waitFor("- {重新下载} | Unit 2 | {已下载}", 20));
		assertEquals(2291196, partial.length());
		// Each of the two completed units raises the counter once.
		assertEquals(2, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));
	}

	@Test
	public void resumingAFileTheServerLacksFailsAndAServerIgnoringTheRangeReplacesThePart() throws Exception {
		AppDriver app = AppDriver.startHome();
		// A 1000-byte part is on disk with nothing served, so the first resume fails and the
		// counter stays at 0.
		File partial = ServedContent.sparse(new File(AppConstants.wysWordsPath + "0_1"), 1000);
		open(app, "单词", "七年级上册单词（外研社版）");
		app.tap("Unit 2");
		app.tap("继续下载");
		assertTrue(app.waitFor("部分文件下载中断", 20));
		assertEquals(0, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));

		served.put("englishjuniorhelp/wys_term0/unit1.mp3", 2291196);
		served.server.ranges = false;
		served.server.lengths = false;
		app.tap("继续下载");
		assertTrue(app.waitFor("- {重新下载} | Unit 2 | {已下载}", 20));
		// The range-ignoring server's full response replaces the part instead of being appended to
		// it.
		assertEquals(2291196, partial.length());
		assertEquals(1, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));
	}

	@Test
	public void usedUpTrialOpensPointsAndTenPointsDownloadTheRest() throws Exception {
		// Sizes come from the activity's own table. Unit index 0 is written locally at full size,
		// so only the units from index 1 up are served and fetched.
		int[] sizes = new WysUnitWordsActivity().fileSizes[5];
		for (int u = 1; u < sizes.length; u++)
			served.put("englishjuniorhelp/wys_term5/unit" + u + ".mp3", sizes[u]);
		// A counter of 6 is past the trial, so both a single download and download-all hit the
		// points gate.
		prefs().edit().putInt(AppConstants.downloadCountWordBookKey, 6).commit();
		AppDriver app = AppDriver.startHome();
		ServedContent.sparse(new File(AppConstants.wysWordsPath + "5_0"), sizes[0]);
		open(app, "单词", "九年级下册单词（外研社版）");
		app.tap("Unit 2");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);
		app.back();
		app.tap("全部下载");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);

		// Ten points credited through the points screen's callback pay for the whole batch.
		PointsManager.getInstance(null).addPoints(10, (PointsActivity) app.top());
		app.back();
		app.tap("全部下载");
		assertTrue(app.screen().contains("本册剩余单元文件总大小为：3.58MB"));
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 30));
		String screen = app.screen();
		assertTrue(screen.contains("- {重新下载} | Unit 8 | {已下载}"));
		assertFalse(screen.contains("全部下载"));
		// The counter rises from 6 to 13, one step for each of the seven units from Unit 2 to Unit
		// 8. All 10 points are spent.
		assertEquals(13, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));
		assertEquals(0, prefs().getInt("mypoints_juniorhelp", -1));
	}
}

/*
 * Drives the 牛津译林版 word-unit list against a local content server and checks the word download
 * counter kept in prefs. serve puts a unit's mp3 on the server with its byte size from SIZES and a
 * last byte of 7. Tests seed local copies ending in 1, so lastByte tells a fresh server copy from
 * a stale one. Each test opens the 七年级上册 list from home and reads results off the rendered screen
 * text and the counter.
 */
package com.dormerel.juniorhelp.njb.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.more.PointsActivity;
import com.dormerel.juniorhelp.njb.NjbAppTest;
import com.dormerel.juniorhelp.words.PlayerWordsActivity;
import com.dormerel.points.PointsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/** 牛津译林版 words: the unit list with its downloads and gates, opening the word player. */
@RunWith(RobolectricTestRunner.class)
public class NjbWordsJobsTest extends NjbAppTest {
	/**
	 * Served byte sizes indexed by unit only, so every book shares them; the download-all test
	 * serves all eight for book 0.
	 */
	static final int[] SIZES = { 787878, 1078870, 1843270, 1876342, 1854086, 1778374, 1818518, 1691014 };

	File serve(int book, int unit) throws IOException {
		return file(new File(served, "englishjuniorhelp/njb_term" + book + "/unit" + unit + ".mp3"), SIZES[unit], 7);
	}

	static File local(int book, int unit) {
		// Local path is njbWordsPath + book + "_" + unit, e.g. book 0 unit 0 gives njbWordsPath +
		// "0_0"; tests check this file's length and last byte.
		return new File(AppConstants.njbWordsPath + book + "_" + unit);
	}

	@Test
	public void downloadsAUnitThenOpensTheWordPlayerWithItsWords() throws IOException {
		serve(0, 0);
		app.tap("七年级上册单词（译林版）");
		app.tap("Unit 1");
		assertTrue(app.screen().contains("本单元单词列表和录音等文件总大小为：0.75MB"));
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertTrue(app.screen().contains("- {重新下载} | Unit 1 | {已下载}\n- Unit 2\n"));
		// The first download of a unit counts once against downloadCountWordBookKey.
		assertEquals(1, prefs.getInt(AppConstants.downloadCountWordBookKey, 0));

		app.tap("Unit 1");
		assertTrue(app.top() instanceof PlayerWordsActivity);
		// Gives the word player a second of settled time to load the unit's words before the
		// screen is read.
		app.settle(1000);
		assertTrue(app.screen(), app.screen().contains("apple") && app.screen().contains("book"));
	}

	@Test
	public void reDownloadIsFreeAndAFailedOneResumesFromZero() throws IOException {
		File onServer = serve(0, 0);
		// A prior local copy with marker byte 1; after the re-download the last byte must be 7,
		// proving the server copy replaced it.
		file(local(0, 0), SIZES[0], 1);
		app.tap("七年级上册单词（译林版）");
		app.tap("重新下载@Unit 1");
		app.tap("重新下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals(7, lastByte(local(0, 0)));
		// Re-downloading an already downloaded unit leaves the counter at 0.
		assertEquals(0, prefs.getInt(AppConstants.downloadCountWordBookKey, 0));

		// Moving the served file away makes the next re-download fail; the 0% shown then means a
		// re-download starts from an empty file instead of keeping the old one.
		onServer.renameTo(new File(served, "away"));
		app.tap("重新下载@Unit 1");
		app.tap("重新下载");
		assertTrue(app.waitFor("部分文件下载中断", 20));
		assertTrue(app.screen(), app.screen().contains("已下载（0%）"));
		new File(served, "away").renameTo(onServer);
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertTrue(app.screen().contains("- {重新下载} | Unit 1 | {已下载}"));
	}

	@Test
	public void resumingAFileTheServerLacksFails() throws IOException {
		// A partial local file of 393939 bytes with nothing on the server: resuming fails and the
		// counter is untouched.
		file(local(0, 0), 393939, 1);
		app.tap("七年级上册单词（译林版）");
		app.tap("Unit 1");
		app.tap("继续下载");
		assertTrue(app.waitFor("部分文件下载中断", 20));
		assertEquals(0, prefs.getInt(AppConstants.downloadCountWordBookKey, 0));
	}

	@Test
	public void resumingFromAServerThatIgnoresTheRangeAndSendsNoLengthKeepsTheWholeFile() throws IOException {
		serve(0, 0);
		file(local(0, 0), 393939, 1);
		// The server ignores the Range header and omits Content-Length; the final length must
		// equal SIZES[0], not 393939 + 787878, so the full body replaces the partial instead of
		// being appended.
		content.server.ranges = false;
		content.server.lengths = false;
		app.tap("七年级上册单词（译林版）");
		app.tap("Unit 1");
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals(SIZES[0], local(0, 0).length());
		assertEquals(7, lastByte(local(0, 0)));
	}

	@Test
	public void downloadAllTakesPointsThenTheGateOpensThePointsScreen() throws IOException {
		for (int u = 0; u < 8; u++)
			serve(0, u);
		// Gives the account exactly the ten points a download-all spends; the cast relies on home
		// being the top screen at start.
		PointsManager.getInstance(app.top()).addPoints(10, (HomeGroupActivity) app.top());
		app.tap("七年级上册单词（译林版）");
		app.tap("全部下载");
		assertTrue(app.screen(), app.screen().contains("本册剩余单元文件总大小为：12.13MB"));
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 30));
		String screen = app.screen();
		assertTrue(screen, screen.contains("- {重新下载} | Unit 8 | {已下载}") && !screen.contains("全部下载"));
		// All ten points are spent, and each of the eight units adds one to the counter.
		assertEquals(0, prefs.getInt("mypoints_juniorhelp", -1));
		assertEquals(8, prefs.getInt(AppConstants.downloadCountWordBookKey, 0));

		app.back();
		// With no points left, both a single-unit download and a download-all in another book are
		// sent to PointsActivity.
		app.tap("七年级下册单词（译林版）");
		app.tap("Unit 1");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);
		app.back();
		app.tap("全部下载");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);
	}
}

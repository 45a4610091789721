/*
 * Drives the textbook tab through Robolectric with AppDriver taps and screen text, with unit files
 * coming from the ServedContent rule's content server. Before each test, start() launches the app,
 * closes the first tip, keeps the app's preference file in prefs and opens the tab. Tests then put
 * unit parts on the server or on disk, tap through the unit list and its download dialog, and
 * check downloaded file sizes, list markers, the download counter, points and the latest-used
 * highlight. Some tests switch off the server's range and length answers to test resuming.
 */
package com.dormerel.juniorhelp.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.ServedContent;
import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.more.PointsActivity;
import com.dormerel.points.DownloadCallback;
import com.dormerel.points.PointsManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** The textbook tab (人教版): unit lists of the books and the downloads of their units. */
@RunWith(RobolectricTestRunner.class)
public class UnitBooksTest {
	/**
	 * The rule owns the content server for each test: put adds a file of a given size at a server
	 * path, and server.ranges and server.lengths change how it answers resumed requests.
	 */
	@Rule
	public ServedContent dir = new ServedContent();
	AppDriver app;
	HomeGroupActivity home;
	SharedPreferences prefs;

	/**
	 * The five part letters of a unit; each unit is stored as one file per letter, on disk and on
	 * the server.
	 */
	static final String[] PARTS = { "a", "b", "c", "d", "e" };

	/** The five files of a unit on the content server, together at least the unit's size. */
	void serve(int book, int unit, int size, String parts) throws IOException {
		// Each part is (size + 4) / 5 bytes, a ceiling division: 1091096 gives 218220 per part,
		// 1091100 in all, so the parts never add up to less than size. parts picks which letters
		// are served, so "abcd" leaves part e missing and makes a download fail.
		for (char part : parts.toCharArray())
			dir.put("englishjuniorhelp/termbooknew" + book + "/unitbook" + part + unit + ".mp3", (size + 4) / 5);
	}

	/** The five files of a unit as an earlier download left them. */
	static void downloaded(int book, int unit, int size) throws IOException {
		// Local parts are named letter + book + "_" + unit under newBooksPath, e.g. "a0_0", and
		// are written as sparse files of the part size so the list counts the unit as downloaded.
		for (String part : PARTS)
			ServedContent.sparse(new File(AppConstants.newBooksPath + part + book + "_" + unit), (size + 4) / 5);
	}

	/** Points the stand-in's account holds now. */
	static int balance() {
		// An array holds the result because the anonymous callback can only write to effectively
		// final locals; 0 is returned if the callback fails or has not run before the return.
		final int[] points = new int[1];
		PointsManager.getInstance(RuntimeEnvironment.getApplication()).requestPoints(new DownloadCallback() {
			public void onPointsUpdated(int total) {
				points[0] = total;
			}

			public void onPointsFailed() {
			}
		});
		return points[0];
	}

	/** The app started from the launcher, its first tip closed. */
	static AppDriver startHome() {
		AppDriver app = AppDriver.startHome();
		// Closes the first-run tip so that later taps reach the home screen.
		app.tap("我知道了");
		return app;
	}

	@Before
	public void start() throws IOException {
		// Every test starts on the textbook tab with prefs bound to the app's preference file, so
		// counters such as downloadcount_book begin empty in each test.
		app = startHome();
		home = (HomeGroupActivity) app.top();
		prefs = home.getSharedPreferences(AppConstants.prefName, 0);
		app.tap("课文");
	}

	@Test
	public void listDownloadsAUnitOnTrialAndOpensItsPlayer() throws IOException {
		// Unit index 0 is "Unit 1": the three Starter Units come first in the list.
		serve(0, 0, 1091096, "abcde");
		int mode = HomeGroupActivity.sSelectedMode;
		app.tap("七年级上册课文");
		String list = app.screen();
		assertTrue(list, list.contains("七年级上册课文\n- Starter Unit 1\n- Starter Unit 2\n- Starter Unit 3\n- Unit 1\n"));
		assertTrue(list, list.contains("- Unit 9\n"));
		app.tap("Unit 1");
		// The size shown is 5 × 218220 = 1091100 bytes over 1048576, about 1.0405, displayed as
		// 1.04MB.
		assertTrue(app.screen().contains("本单元与教材同步的音频、课件、翻译等文件总大小为：1.04MB"));
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertTrue(app.screen().contains("- {重新下载} | Unit 1 | {已下载}"));
		assertEquals(218220, new File(AppConstants.newBooksPath + "e0_0").length());
		// A first download on the trial is free and counted once; sSelectedMode is read before the
		// download because the download raises it by one.
		assertEquals(1, prefs.getInt("downloadcount_book", 0));
		assertEquals(mode + 1, HomeGroupActivity.sSelectedMode);

		app.tap("Unit 1");
		Activity player = app.top();
		assertEquals(PlayerBooksActivityNew.class, player.getClass());
		assertEquals(0, player.getIntent().getIntExtra(AppConstants.termIndexKey, -1));
		assertEquals(0, player.getIntent().getIntExtra(AppConstants.unitIndexKey, -1));
		assertEquals("Unit 1", player.getIntent().getStringExtra(AppConstants.unitNameKey));
		// Row index 3 (Unit 1 after three Starter Units) is stored as the latest used row and
		// drawn in latest_use_color when the list is shown again.
		assertEquals(3, prefs.getInt("rjbbook_0", -1));
		app.back();
		app.back();
		ListView list2 = (ListView) app.top().findViewById(R.id.unit_listview);
		TextView row = (TextView) list2.getAdapter().getView(3, null, list2).findViewById(R.id.item_unit_textview);
		assertEquals(home.getResources().getColor(R.color.latest_use_color), row.getCurrentTextColor());
	}

	@Test
	public void withoutTrialTheDownloadNeedsPointsAndCharges() throws IOException {
		serve(0, 1, 783479, "abcde");
		// A count of 5 means the trial is over, so the first 下载 opens the points screen; 5 points
		// then pay for one unit and leave 0 in both the preference and the points account.
		prefs.edit().putInt("downloadcount_book", 5).commit();
		app.tap("七年级上册课文");
		app.tap("Unit 2");
		app.tap("下载");
		assertEquals(PointsActivity.class, app.top().getClass());
		app.back();
		PointsManager.getInstance(home).addPoints(5, home);
		assertEquals(5, prefs.getInt("mypoints_juniorhelp", 0));
		app.tap("Unit 2");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertTrue(app.screen().contains("- {重新下载} | Unit 2 | {已下载}"));
		assertEquals(0, prefs.getInt("mypoints_juniorhelp", -1));
		assertEquals(0, balance());
		assertEquals(6, prefs.getInt("downloadcount_book", 0));
	}

	@Test
	public void failedDownloadRetriesOnceThenResumesFromTheDialog() throws IOException {
		// Only parts a to d are served, so the download fails after its one retry and the count
		// stays 0 until part e is served and 继续下载 resumes it.
		serve(0, 2, 931227, "abcd");
		app.tap("七年级上册课文");
		app.tap("Unit 3");
		app.tap("下载");
		assertTrue(app.waitFor("部分文件下载中断，点击下方按钮，可以继续下载。", 20));
		assertEquals(0, prefs.getInt("downloadcount_book", 0));
		serve(0, 2, 931227, "e");
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertTrue(app.screen().contains("- {重新下载} | Unit 3 | {已下载}"));
		assertEquals(1, prefs.getInt("downloadcount_book", 0));
	}

	@Test
	public void resumingAFileTheServerLacksFails() throws IOException {
		serve(0, 2, 931227, "abcd");
		// A 1000-byte local part e makes the unit partly downloaded, so tapping the row offers
		// 继续下载 directly; the server has no part e, so the resume fails and nothing is counted.
		ServedContent.sparse(new File(AppConstants.newBooksPath + "e0_2"), 1000);
		app.tap("七年级上册课文");
		app.tap("Unit 3");
		app.tap("继续下载");
		assertTrue(app.waitFor("部分文件下载中断，点击下方按钮，可以继续下载。", 20));
		assertEquals(0, prefs.getInt("downloadcount_book", 0));
	}

	@Test
	public void resumingFromAServerThatIgnoresTheRangeAndSendsNoLengthKeepsTheWholeFile() throws IOException {
		serve(0, 0, 1091096, "abcde");
		ServedContent.sparse(new File(AppConstants.newBooksPath + "a0_0"), 1000);
		// The server then answers the resumed request with the whole file and no length; the part
		// must end at 218220 bytes, not 1000 + 218220, so the whole body replaces the partial
		// file.
		dir.server.ranges = false;
		dir.server.lengths = false;
		app.tap("七年级上册课文");
		app.tap("Unit 1");
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals(218220, new File(AppConstants.newBooksPath + "a0_0").length());
	}

	@Test
	public void reloadDownloadsTheUnitAgainForFree() throws IOException {
		serve(0, 0, 1091096, "abcde");
		app.tap("七年级上册课文");
		app.tap("Unit 1");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		// Overwrites the first byte of part a; after the reload it reads 0 again, so the file was
		// fetched anew, and the count staying at 1 shows that a reload is free and not counted.
		RandomAccessFile damaged = new RandomAccessFile(AppConstants.newBooksPath + "a0_0", "rw");
		damaged.write('X');
		damaged.close();
		app.tap("重新下载@Unit 1");
		assertTrue(app.screen().contains("你确定要重新下载吗?"));
		app.tap("重新下载");
		assertTrue(app.waitFor("下载成功", 20));
		RandomAccessFile again = new RandomAccessFile(AppConstants.newBooksPath + "a0_0", "r");
		assertEquals(0, again.read());
		again.close();
		assertEquals(1, prefs.getInt("downloadcount_book", 0));
		// The progress of the second download starts from nothing: it never shows more than 100%.
		TextView percent = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.download_percent_tv);
		assertEquals("100%", percent.getText().toString());
	}

	@Test
	public void downloadAllNeedsTenPointsAndFetchesTheRemainingUnits() throws IOException {
		// Sizes of Starter Units 1 to 3 and Units 1 to 7 (indexes -3 to 6), read as sizes[unit +
		// 3]; only Units 8 and 9 are left to download.
		int[] sizes = { 889222, 908447, 1203527, 1091096, 783479, 931227, 1065391, 1114503, 1037597, 1018999 };
		for (int unit = -3; unit <= 6; unit++)
			downloaded(0, unit, sizes[unit + 3]);
		serve(0, 7, 942720, "abcde");
		serve(0, 8, 1226724, "abcde");
		app.tap("七年级上册课文");
		// With 0 points 全部下载 is hidden; with 5 points it shows, but its 10-point download opens
		// the points screen, and after 5 more points it goes through and leaves 0.
		assertTrue(!app.screen().contains("全部下载"));
		PointsManager.getInstance(home).addPoints(5, home);
		app.back();
		app.tap("七年级上册课文");
		app.tap("全部下载");
		// The remaining size is 5 × 188544 + 5 × 245345 = 2169445 bytes, about 2.069 in units of
		// 1048576, shown as 2.06MB.
		assertTrue(app.screen().contains("本册剩余单元文件总大小为：2.06MB"));
		app.tap("下载");
		assertEquals(PointsActivity.class, app.top().getClass());
		app.back();
		PointsManager.getInstance(home).addPoints(5, home);
		app.tap("全部下载");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 30));
		String list = app.screen();
		assertTrue(list, list.contains("- {重新下载} | Unit 8 | {已下载}\n- {重新下载} | Unit 9 | {已下载}"));
		assertTrue(list, !list.contains("全部下载"));
		assertEquals(0, prefs.getInt("mypoints_juniorhelp", -1));
		assertEquals(0, balance());
	}
}

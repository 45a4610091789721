/*
 * Tests the 外研社版 textbook unit list. Every unit is two files, part a and part b. They are served
 * as wys_termbook<t>/unitbooka<u>.mp3 and unitbookb<u>.mp3, and stored as wysBooksPath +
 * "a<t>_<u>" and "b<t>_<u>". downloadCountBookKey counts finished units, and "mypoints_juniorhelp"
 * holds the balance. open() and prefs() are shared with the player and word tests, which call
 * open() on a freshly started driver.
 */
package com.dormerel.juniorhelp.wys.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Environment;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.ServedContent;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.more.PointsActivity;
import com.dormerel.points.PointsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/** 外研社版 textbook unit list: download, re-download, download all, resume, gates. */
@RunWith(RobolectricTestRunner.class)
public class WysBooksTest {
	@Rule
	public ServedContent served = new ServedContent();

	public static SharedPreferences prefs() {
		// Reading through the application context works before any activity is open.
		return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.prefName, 0);
	}

	/** Switches the started app to 外研社版 and opens the book (tab "课文") or word book (tab "单词"). */
	public static AppDriver open(AppDriver app, String tab, String book) {
		// This order is required: the home tip must close before the edition switch, and the tab
		// must be chosen before the book.
		app.tap("我知道了");
		app.tap("切换版本");
		app.tap("外研社版");
		app.tap(tab);
		app.tap(book);
		return app;
	}

	private static int listColor(WysUnitBooksActivityNew list, int row) {
		// A fresh row is built from the adapter for the given position, so its color reflects the
		// current latest-use state.
		android.widget.ListView view = (android.widget.ListView) list.findViewById(R.id.unit_listview);
		return ((android.widget.TextView) view.getAdapter().getView(row, null, view)
				.findViewById(R.id.item_unit_textview)).getCurrentTextColor();
	}

	@Test
	public void downloadsAUnitRedownloadsItFreeAndOpensIt() throws Exception {
		// Unit 1 is 1200000 + 1299493 = 2499493 bytes, which is 2.38MB.
		served.put("englishjuniorhelp/wys_termbook0/unitbooka0.mp3", 1200000);
		served.put("englishjuniorhelp/wys_termbook0/unitbookb0.mp3", 1299493);
		AppDriver app = open(AppDriver.startHome(), "课文", "七年级上册课文（外研社版）");
		WysUnitBooksActivityNew list = (WysUnitBooksActivityNew) app.top();
		assertTrue(app.screen().contains("- Unit 10\n"));
		app.tap("Unit 1");
		assertTrue(app.screen().contains("文件总大小为：2.38MB"));
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertTrue(app.screen().contains("- {重新下载} | Unit 1 | {已下载}"));
		assertEquals(2499493, new File(AppConstants.wysBooksPath + "a0_0").length() + new File(AppConstants.wysBooksPath + "b0_0").length());
		// Both files together raise the counter by one, because it counts units rather than files.
		assertEquals(1, prefs().getInt(AppConstants.downloadCountBookKey, 0));
		assertEquals(1, HomeGroupActivity.sSelectedMode);

		app.tap("重新下载@Unit 1");
		assertTrue(app.screen().contains("你确定要重新下载吗"));
		app.tap("重新下载");
		assertTrue(app.waitFor("下载成功", 20));
		// free, and its progress counted from zero, not from the first download's bytes
		assertEquals(1, prefs().getInt(AppConstants.downloadCountBookKey, 0));
		// downloadedSize equals one unit's bytes, not twice that, so the reload's progress did not
		// start from the first download's total.
		assertEquals(2499493, list.downloadedSize);

		app.tap("Unit 1");
		assertTrue(app.top() instanceof WysPlayerBooksActivityNew);
		// Opening the unit stores its unit index 0 under "wysbook_" plus the term index.
		assertEquals(0, prefs().getInt("wysbook_0", -1));
		assertTrue(app.waitFor("我知道了", 5));
		app.tap("我知道了");
		app.back();
		int latest = list.getResources().getColor(R.color.latest_use_color);
		// Only the row just opened takes latest_use_color; the next row keeps another color.
		assertEquals(latest, listColor(list, 0));
		assertFalse(latest == listColor(list, 1));
	}

	@Test
	public void failedDownloadRetriesOnceThenResumesWhereItStopped() throws Exception {
		// Only part a is served, so part b fails after part a completes.
		served.put("englishjuniorhelp/wys_termbook0/unitbooka0.mp3", 1200000);
		AppDriver app = open(AppDriver.startHome(), "课文", "七年级上册课文（外研社版）");
		app.tap("Unit 1");
		app.tap("下载");
		// 1200000 of 2499493 bytes is 48.0%, shown as 48%.
		assertTrue(app.waitFor("已下载（48%），部分文件下载中断", 20));
		// A partly downloaded unit does not raise the counter.
		assertEquals(0, prefs().getInt(AppConstants.downloadCountBookKey, 0));
		served.put("englishjuniorhelp/wys_termbook0/unitbookb0.mp3", 1299493);
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertTrue(app.screen().contains("- {重新下载} | Unit 1 | {已下载}"));
		assertEquals(1, prefs().getInt(AppConstants.downloadCountBookKey, 0));
	}

	@Test
	public void resumingAFileTheServerLacksFailsAndAServerIgnoringTheRangeReplacesThePart() throws Exception {
		served.put("englishjuniorhelp/wys_termbook0/unitbooka0.mp3", 1200000);
		AppDriver app = AppDriver.startHome();
		// Part b has 1000 bytes on disk, part a is served, and part b is not, so the first resume
		// stops at part b.
		File b = ServedContent.sparse(new File(AppConstants.wysBooksPath + "b0_0"), 1000);
		open(app, "课文", "七年级上册课文（外研社版）");
		app.tap("Unit 1");
		app.tap("继续下载");
		assertTrue(app.waitFor("部分文件下载中断", 20));
		assertEquals(0, prefs().getInt(AppConstants.downloadCountBookKey, 0));

		served.put("englishjuniorhelp/wys_termbook0/unitbookb0.mp3", 1299493);
		served.server.ranges = false;
		served.server.lengths = false;
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		// The range-ignoring server's full response replaces the 1000-byte part, and part a keeps
		// its full size.
		assertEquals(1299493, b.length());
		assertEquals(1200000, new File(AppConstants.wysBooksPath + "a0_0").length());
		assertEquals(1, prefs().getInt(AppConstants.downloadCountBookKey, 0));
	}

	@Test
	public void downloadAllIsGatedByPointsAndFetchesOnlyMissingUnits() throws Exception {
		served.put("englishjuniorhelp/wys_termbook0/unitbooka8.mp3", 1000000);
		served.put("englishjuniorhelp/wys_termbook0/unitbookb8.mp3", 1910765);
		served.put("englishjuniorhelp/wys_termbook0/unitbooka9.mp3", 1000000);
		served.put("englishjuniorhelp/wys_termbook0/unitbookb9.mp3", 1279019);
		prefs().edit().putInt(AppConstants.downloadCountBookKey, 6).commit();
		AppDriver app = AppDriver.startHome();
		// unitSizes is read from a fresh instance, so the expected sizes come from the activity's
		// own table.
		int[] sizes = new WysUnitBooksActivityNew().unitSizes[0];
		for (int u = 0; u < 8; u++) {
			// Units 1 to 8 count as downloaded because part a alone holds the unit's full size and
			// part b is empty. Only units 9 and 10 remain.
			ServedContent.sparse(new File(AppConstants.wysBooksPath + "a0_" + u), sizes[u]);
			ServedContent.sparse(new File(AppConstants.wysBooksPath + "b0_" + u), 0);
		}
		open(app, "课文", "七年级上册课文（外研社版）");
		app.tap("全部下载");
		// The four served files total 5189784 bytes, which is 4.949MB, shown as 4.94MB.
		assertTrue(app.screen().contains("本册剩余单元文件总大小为：4.94MB"));
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);

		// Points credited through the points screen's callback let the next attempt pass the gate.
		PointsManager.getInstance(null).addPoints(10, (PointsActivity) app.top());
		app.back();
		app.tap("全部下载");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 30));
		String screen = app.screen();
		assertTrue(screen.contains("- {重新下载} | Unit 9 | {已下载}"));
		assertTrue(screen.contains("- {重新下载} | Unit 10 | {已下载}"));
		assertFalse(screen.contains("全部下载"));
		// The counter rises from 6 to 8, one step per fetched unit. The balance drops from 10 to
		// 0, so download-all costs 10 points.
		assertEquals(8, prefs().getInt(AppConstants.downloadCountBookKey, 0));
		assertEquals(0, prefs().getInt("mypoints_juniorhelp", -1));
	}

	@Test
	public void usedUpTrialOpensPointsAndPointsThenAllowTheDownload() throws Exception {
		served.put("englishjuniorhelp/wys_termbook1/unitbooka1.mp3", 1000000);
		served.put("englishjuniorhelp/wys_termbook1/unitbookb1.mp3", 1914010);
		// the trial counter the app keeps on the card: past 8 the free downloads are used up
		File counter = new File(Environment.getExternalStorageDirectory(), "qqzt/temp.txt");
		counter.getParentFile().mkdirs();
		FileWriter w = new FileWriter(counter);
		w.write("9");
		w.close();
		AppDriver app = AppDriver.startHome();
		// Unit 2 of term 1 is 1000000 + 1914010 = 2914010 bytes, so a 500000-byte part a is 17.2%,
		// shown as 17%.
		ServedContent.sparse(new File(AppConstants.wysBooksPath + "a1_1"), 500000);
		open(app, "课文", "七年级下册课文（外研社版）");
		app.tap("Unit 2");
		assertTrue(app.screen().contains("你已下载过本单元的部分文件（17%）,点击下方按钮，可继续下载"));
		app.tap("继续下载");
		assertTrue(app.top() instanceof PointsActivity);

		// Exactly 5 points pay for one unit, which leaves the balance at 0 after the download.
		PointsManager.getInstance(null).addPoints(5, (PointsActivity) app.top());
		app.back();
		app.tap("Unit 2");
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals(0, prefs().getInt("mypoints_juniorhelp", -1));
		assertEquals(10, HomeGroupActivity.sSelectedMode);
	}

	/** The ids the code reaches as base + i name the i-th title array and the i-th unit's text and word files. */
	@Test
	public void resourceFamiliesFollowTheirBaseIds() throws Exception {
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		int[] counts = res.getIntArray(R.array.wys_termCountArray);
		int[][] bookSizes = new WysUnitBooksActivityNew().unitSizes;
		// fileSizes is not reachable directly, so it is read by reflection from a fresh word-list
		// activity.
		int[][] wordSizes = org.robolectric.util.ReflectionHelpers.getField(
				new com.dormerel.juniorhelp.wys.words.WysUnitWordsActivity(), "fileSizes");
		for (int t = 0; t < 6; t++) {
			// The first title array's id is pinned to a literal, and the code reaches term t's
			// titles at that id + t.
			assertEquals(R.array.class.getField("wys_unitnames" + t).getInt(null), 2131099806 + t);
			assertEquals(counts[t], res.getStringArray(2131099806 + t).length);
			// The title array, the book size table and the word size table must all have one entry
			// per unit.
			assertEquals(counts[t], bookSizes[t].length);
			assertEquals(counts[t], wordSizes[t].length);
			for (String family : new String[] { "wys_unitbooka", "wys_unitbookb", "wys_unitword" }) {
				// The a, b and word raw files of each term must each form a consecutive run
				// starting at the _00 id.
				int base = R.raw.class.getField(String.format("%s%02d_00", family, t)).getInt(null);
				for (int u = 0; u < counts[t]; u++)
					assertEquals(R.raw.class.getField(String.format("%s%02d_%02d", family, t, u)).getInt(null), base + u);
			}
		}
	}
}

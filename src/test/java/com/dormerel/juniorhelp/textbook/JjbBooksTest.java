/*
 * Drives the 冀教版 textbook unit list end to end through AppDriver, with the ServedContent rule
 * serving unit files for each test. Each test first builds a state: files served with serveUnit,
 * files already on disk with haveUnit, and counters set with setPref. It then taps through the UI
 * from textbooks() or openBook() and checks the screen text, the saved download counter, the
 * points and AppUtils' temp value. JjbPlayerTest and JjbWordsTest reuse the static helpers, so
 * their paths and sizes must stay in step with those tests. A unit is five parts, a to e, each
 * (total + 4) / 5 bytes.
 */
package com.dormerel.juniorhelp.textbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.res.Resources;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.ServedContent;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.more.PointsActivity;
import com.dormerel.points.PointsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The 冀教版 textbook unit list: download one, re-download, download all, resume, gates. */
@RunWith(RobolectricTestRunner.class)
public class JjbBooksTest {
	/**
	 * The five part letters of a unit; they appear both in the server path and in the local file
	 * name, and haveUnit always writes all five.
	 */
	static final String[] PARTS = { "a", "b", "c", "d", "e" };
	@Rule
	public ServedContent site = new ServedContent();

	/** The unit's five files on the server, together as large as the unit's size in the app. */
	void serveUnit(int term, int unit, int total, String... parts) throws Exception {
		// Only the given parts are served, so a test can leave one out to stop a download partway
		// and serve it later. Each part gets total / 5 rounded up: for 5100054 that is (5100054 +
		// 4) / 5 = 1020011 bytes.
		for (String x : parts)
			site.put("englishjuniorhelp/jjb_termbook" + term + "/unitbook" + x + unit + ".mp3", (total + 4) / 5);
	}

	/** The unit's five files as a finished download leaves them. */
	static void haveUnit(int term, int unit, int total) throws Exception {
		// Local names are letter + term + "_" + unit, e.g. a0_3 for term 0, unit index 3. The
		// server path instead uses unitbook + letter + unit under jjb_termbook + term.
		for (String x : PARTS)
			ServedContent.sparse(new File(AppConstants.jjbBooksPath + x + term + "_" + unit), (total + 4) / 5);
	}

	/** Home screen, edition 冀教版, textbook tab. */
	static AppDriver textbooks() {
		// The taps run in this order from a fresh start: dismiss the 我知道了 prompt, switch the
		// edition to 冀教版, then choose the 课文 tab.
		AppDriver app = AppDriver.startHome();
		app.tap("我知道了");
		app.tap("切换版本");
		app.tap("冀教版");
		app.tap("课文");
		return app;
	}

	static AppDriver openBook(String book) {
		AppDriver app = textbooks();
		app.tap(book);
		return app;
	}

	static void shows(AppDriver app, String text) {
		String screen = app.screen();
		assertTrue(screen, screen.contains(text));
	}

	static int pref(AppDriver app, String key) {
		// Reads through the activity's own preferences field, so it only works while a
		// JjbUnitBooksActivity is on top; a missing key reads as 0.
		return ((JjbUnitBooksActivity) app.top()).preferences.getInt(key, 0);
	}

	static void setPref(AppDriver app, String key, int value) {
		// Writes to the preferences file AppConstants.prefName in mode 0 and uses commit, so the
		// value is stored before the next tap reads it.
		app.top().getSharedPreferences(AppConstants.prefName, 0).edit().putInt(key, value).commit();
	}

	@Test
	public void downloadsAUnitOpensItAndHighlightsItAfterwards() throws Exception {
		// Term index 4, unit index 9 is the row labelled Unit 10. The expected 4.86MB is 5100054 /
		// 1048576 ≈ 4.864 cut to two decimals.
		serveUnit(4, 9, 5100054, PARTS);
		AppDriver app = openBook("九年级全一册课文（冀教版）");
		app.tap("Unit 10");
		shows(app, "文件总大小为：4.86MB");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		shows(app, "- Unit 9\n- {重新下载} | Unit 10 | {已下载}\n");
		// One fresh download adds one to both the book download counter and AppUtils' temp value.
		assertEquals(1, pref(app, AppConstants.downloadCountBookKey));
		assertEquals(1, AppUtils.loadTempValue());

		app.tap("Unit 10");
		assertTrue(app.top() instanceof JjbPlayerBooksActivity);
		// The player labels term index 4, unit index 9 as term 5, unit 10.
		shows(app, "lesson55\n");
		shows(app, "part a of term 5, unit 10.");
		app.back();
		app.back();
		// Back at the list, the unit just opened (position 9) takes latest_use_color and its
		// neighbour at 8 does not. The key jjbbook_ + term holds that unit index.
		ListView list = (ListView) app.top().findViewById(R.id.unit_listview);
		int latest = app.top().getResources().getColor(R.color.latest_use_color);
		assertEquals(latest, rowText(list, 9).getCurrentTextColor());
		assertFalse(latest == rowText(list, 8).getCurrentTextColor());
		assertEquals(9, pref(app, "jjbbook_4"));
	}

	static TextView rowText(ListView list, int position) {
		// Builds a fresh row from the adapter rather than reading an on-screen child, so the
		// colour is what the adapter binds for that position.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_unit_textview);
	}

	/** The titles and lesson/word lists are reached as base id + term or + unit. */
	@Test
	public void idFamiliesReachedByBasePlusIndexAreComplete() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int[] units = res.getIntArray(R.array.jjb_termCountArray);
		// The activities reach ids by adding an index to the first id of a family, so the ids must
		// be consecutive. jjb_unitnames0 + term must equal the field jjb_unitnames + term, and
		// that term's title count must match jjb_termCountArray.
		for (int term = 0; term < 5; term++) {
			assertEquals(R.array.class.getField("jjb_unitnames" + term).getInt(null), R.array.jjb_unitnames0 + term);
			assertEquals(units[term], res.getStringArray(R.array.jjb_unitnames0 + term).length);
			for (String family : new String[] { "jjb_unitbooka", "jjb_unitbookb", "jjb_unitbookc", "jjb_unitbookd",
					"jjb_unitbooke", "jjb_unitword" }) {
				// For term 1 the names run e.g. jjb_unitbooka01_00, jjb_unitbooka01_01 and so on.
				// Each unit u must resolve to the _00 id + u, up to one less than the term's unit
				// count.
				int base = R.raw.class.getField(String.format("%s%02d_00", family, term)).getInt(null);
				for (int unit = 0; unit < units[term]; unit++)
					assertEquals(R.raw.class.getField(String.format("%s%02d_%02d", family, term, unit)).getInt(null),
							base + unit);
			}
		}
	}

	@Test
	public void redownloadIsFreeAndItsProgressStartsFromNothing() throws Exception {
		serveUnit(1, 0, 5024554, PARTS);
		AppDriver app = openBook("七年级下册课文（冀教版）");
		app.tap("Unit 1");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		// The counter is raised to 5 after the first download, so the re-download below is shown
		// to leave both it and the temp value untouched.
		setPref(app, AppConstants.downloadCountBookKey, 5);

		app.tap("重新下载@Unit 1");
		shows(app, "你确定要重新下载吗");
		app.tap("重新下载");
		app.settle(3000);
		shows(app, "- {重新下载} | Unit 1 | {已下载}");
		assertEquals(5, pref(app, AppConstants.downloadCountBookKey));
		assertEquals(1, AppUtils.loadTempValue());
		assertTrue(app.top() instanceof JjbUnitBooksActivity);
		// The re-download's progress dialog starts again from zero, so the last percent it shows
		// never passes 100.
		String percent = lastDownloadPercent();
		assertTrue(percent, Integer.parseInt(percent.replace("%", "")) <= 100);
	}

	/** What the progress dialog showed last. */
	static String lastDownloadPercent() {
		String percent = null;
		// Dialogs are read in the order Robolectric recorded them, so the last one holding
		// download_percent_tv wins; null comes back when none had that view.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView text = (TextView) dialog.findViewById(R.id.download_percent_tv);
			if (text != null)
				percent = text.getText().toString();
		}
		return percent;
	}

	@Test
	public void downloadAllNeedsTenPointsAndFetchesEveryMissingUnit() throws Exception {
		AppDriver app = textbooks();
		// With 6 units already counted, download all is refused and the points screen opens
		// instead.
		setPref(app, AppConstants.downloadCountBookKey, 6);
		app.tap("七年级上册课文（冀教版）");
		app.tap("全部下载");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);
		app.back();

		app.back();
		PointsManager.getInstance(app.top()).addPoints(20, (HomeGroupActivity) app.top());
		int[] sizes = { 3258460, 3069805, 3364830, 3712772, 3878121, 4117775, 4018337, 3837330 };
		// Units 0 to 5 are already on disk, so only units 6 and 7 are fetched: 4018337 + 3837330 =
		// 7855667 bytes. That is 7855667 / 1048576 ≈ 7.49 MB, as the dialog is expected to show.
		for (int unit = 0; unit < 6; unit++)
			haveUnit(0, unit, sizes[unit]);
		serveUnit(0, 6, sizes[6], PARTS);
		serveUnit(0, 7, sizes[7], PARTS);
		app.tap("七年级上册课文（冀教版）");
		int points = pref(app, "mypoints_juniorhelp");
		app.tap("全部下载");
		shows(app, "本册剩余单元文件总大小为：7.49MB");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 30));
		shows(app, "Unit 7 | {已下载}\n- {重新下载} | Unit 8 | {已下载}");
		assertFalse(app.screen().contains("全部下载"));
		assertEquals(points - 10, pref(app, "mypoints_juniorhelp"));
		// The counter goes from 6 to 8, one for each unit fetched, while the points drop by 10
		// once for the whole book.
		assertEquals(8, pref(app, AppConstants.downloadCountBookKey));
	}

	@Test
	public void anInterruptedUnitResumesWhereItStopped() throws Exception {
		// Part e is not served, so the unit stops with the interrupted message and the counter
		// stays 0 until the last part arrives.
		serveUnit(2, 3, 5413659, "a", "b", "c", "d");
		AppDriver app = openBook("八年级上册课文（冀教版）");
		app.tap("Unit 4");
		app.tap("下载");
		assertTrue(app.waitFor("部分文件下载中断", 30));
		assertEquals(0, pref(app, AppConstants.downloadCountBookKey));

		serveUnit(2, 3, 5413659, "e");
		// Once part e is served, 继续下载 completes the unit, and only then is it counted.
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 30));
		shows(app, "- {重新下载} | Unit 4 | {已下载}");
		assertEquals(1, pref(app, AppConstants.downloadCountBookKey));
	}

	@Test
	public void resumingAFileTheServerLacksFailsAndAServerIgnoringTheRangeReplacesThePart() throws Exception {
		serveUnit(0, 0, 3258460, "a", "b", "c", "d");
		// A 1000-byte part e already on disk makes the unit offer 继续下载 before any download has
		// run. The server has no files for this unit yet, so the resume fails.
		File e = ServedContent.sparse(new File(AppConstants.jjbBooksPath + "e0_0"), 1000);
		AppDriver app = openBook("七年级上册课文（冀教版）");
		app.tap("Unit 1");
		app.tap("继续下载");
		assertTrue(app.waitFor("部分文件下载中断", 30));
		assertEquals(0, pref(app, AppConstants.downloadCountBookKey));

		serveUnit(0, 0, 3258460, "e");
		// The server now ignores range requests and sends no lengths, so the whole part comes
		// back. Part e ends at exactly (3258460 + 4) / 5 = 651692 bytes rather than 1000 more, so
		// the old bytes were replaced, not appended to.
		site.server.ranges = false;
		site.server.lengths = false;
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 30));
		assertEquals((3258460 + 4) / 5, e.length());
		assertEquals((3258460 + 4) / 5, new File(AppConstants.jjbBooksPath + "a0_0").length());
		assertEquals(1, pref(app, AppConstants.downloadCountBookKey));
	}

	@Test
	public void theTrialGateOpensThePointsScreenWhenItRefuses() throws Exception {
		serveUnit(3, 0, 4911891, PARTS);
		AppUtils.saveTempValue(9); // the device's trial counter: more than 8 units taken
		AppDriver app = openBook("八年级下册课文（冀教版）");
		// The book counter at 5, with the device counter at 9, refuses the download.
		setPref(app, AppConstants.downloadCountBookKey, 5);
		app.tap("Unit 1");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);
		app.back();

		// Resetting the book counter to 0 still refuses, so the device counter alone is enough to
		// open the points screen.
		setPref(app, AppConstants.downloadCountBookKey, 0);
		app.tap("Unit 1");
		app.tap("下载");
		assertTrue(app.top() instanceof PointsActivity);
		app.back();

		// With 5 points the download goes ahead, and all 5 are spent.
		setPref(app, "mypoints_juniorhelp", 5);
		app.tap("Unit 1");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		assertEquals(0, pref(app, "mypoints_juniorhelp"));
	}
}

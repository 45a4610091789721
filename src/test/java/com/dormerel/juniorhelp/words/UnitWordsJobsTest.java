/*
 * Drives the edition-0 words tab end to end through AppDriver, with the ServedContent rule acting
 * as the content server. Each test first arranges what is served, which local files exist and how
 * large they are, and the trial counter in the shared preferences. It then taps through the list,
 * the download dialog and the player. Finally it checks the screen text, the bytes on disk,
 * downloadCountWordBookKey and the "mypoints_juniorhelp" balance. A unit tapped as "Unit n" of
 * term t is fetched from termnew<t>/unit<n-1>.mp3 and stored as wordBookPath + "t_(n-1)"; for
 * example, Unit 1 of term 1 becomes "1_0".
 */
package com.dormerel.juniorhelp.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.more.PointsActivity;

import java.io.File;

/** The edition-0 word lists of the words tab: units, downloads, their gate, and the way to the player. */
@RunWith(RobolectricTestRunner.class)
public class UnitWordsJobsTest extends WordsTestBase {

	@Test
	public void downloadsAUnitThenOpensItsWordsAndMarksTheRow() throws Exception {
		// 846621 bytes divided by 1048576 is 0.807, and the dialog's size line shows this as
		// 0.80MB.
		serve("englishjuniorhelp/termnew1/unit0.mp3", 846621);
		app.tap("七年级下册单词");
		// Before anything is downloaded, each row shows only its title; the list for this book
		// ends at Unit 12.
		shows("- Unit 12\n");
		app.tap("Unit 1");
		shows("本单元单词列表和录音等文件总大小为：0.80MB");
		app.tap("下载");
		// The download runs off the test thread, so the test must poll for the result text;
		// waitFor returns false if the text does not appear within its limit.
		assertTrue(app.waitFor("下载成功", 10));
		shows("- {重新下载} | Unit 1 | {已下载}\n- Unit 2\n");
		// The stored file holds exactly the served bytes, under term index 1 and unit index 0.
		assertEquals(846621, new File(AppConstants.wordBookPath + "1_0").length());
		// The trial's first download is free and counted.
		assertEquals(1, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));
		// While the trial lasts, no points are taken.
		assertEquals(0, prefs().getInt("mypoints_juniorhelp", 0));

		// Tapping a row that is already downloaded opens the word player instead of the download
		// dialog.
		app.tap("Unit 1");
		Intent intent = app.top().getIntent();
		assertEquals(PlayerWordsActivity.class, app.top().getClass());
		assertEquals(1, intent.getIntExtra(AppConstants.termIndexKey, -1));
		// The raw word list is picked by term and unit, here unit_word01_00 for term 1, unit 0.
		assertEquals(R.raw.unit_word01_00, intent.getIntExtra(AppConstants.wordRawIdKey, 0));
		wordsShown();
		app.back();
		// getView with a null convertView builds a fresh row, so its color reflects the adapter's
		// state after the player was closed: the last-opened row is drawn in latest_use_color.
		UnitWordsActivity list = (UnitWordsActivity) app.top();
		ListView rows = (ListView) list.findViewById(R.id.unit_listview);
		TextView first = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_unit_textview);
		assertEquals(list.getResources().getColor(R.color.latest_use_color), first.getCurrentTextColor());
	}

	@Test
	public void starterUnitsAndUnitsOfBookZeroOpenTheirOwnWordLists() throws Exception {
		// Files already on disk at full length count as downloaded without any server. Starter
		// Unit 1 of term 0 uses the negative unit index -3, while Unit 1 uses index 0.
		sized(new File(AppConstants.wordBookPath + "0_-3"), 646824);
		sized(new File(AppConstants.wordBookPath + "0_0"), 1041701);
		app.tap("七年级上册单词");
		shows("- {重新下载} | Starter Unit 1 | {已下载}\n- Starter Unit 2\n- Starter Unit 3\n- {重新下载} | Unit 1 | {已下载}\n");
		app.tap("Starter Unit 1");
		// Starter units read their own lists (unit_word00_0_a and the next two), not the
		// unit_word00_00 family.
		assertEquals(R.raw.unit_word00_0_a, app.top().getIntent().getIntExtra(AppConstants.wordRawIdKey, 0));
		assertEquals(-3, app.top().getIntent().getIntExtra(AppConstants.unitIndexKey, 0));
		wordsShown();
		app.back();
		app.tap("Unit 1");
		assertEquals(R.raw.unit_word00_00, app.top().getIntent().getIntExtra(AppConstants.wordRawIdKey, 0));
		// wordPathKey carries the local audio file the player will read.
		assertEquals(AppConstants.wordBookPath + "0_0", app.top().getIntent().getStringExtra(AppConstants.wordPathKey));
	}

	@Test
	public void aFailedDownloadRetriesThenTheResumeDialogContinuesIt() throws Exception {
		// Nothing is served yet, so the download fails and the dialog ends on the interruption
		// text. Serving the file afterwards lets 继续下载 complete it.
		app.tap("八年级上册单词");
		app.tap("Unit 2");
		app.tap("下载");
		assertTrue(app.waitFor("部分文件下载中断", 20));
		serve("englishjuniorhelp/termnew2/unit1.mp3", 5486341);
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 10));
		shows("- {重新下载} | Unit 2 | {已下载}\n");
	}

	@Test
	public void aPartialFileContinuesFromItsSizeAndIsPaidWithPoints() throws Exception {
		// The old edition's book is fetched from term4 and stored under mp3Path, not wordBookPath.
		// Its 200000-byte part out of 438857 is 45.6%, which the dialog shows as 45%.
		serve("englishjuniorhelp/term4/unit2.mp3", 438857);
		File local = sized(new File(AppConstants.mp3Path + "4_2"), 200000);
		// A counter of 6 is past the trial, so this download must be paid for.
		prefs().edit().putInt(AppConstants.downloadCountWordBookKey, 6).commit();
		addPoints(10);
		app.tap("九年级全一册单词（旧版）");
		app.tap("Unit 3");
		shows("你已下载过本单元的部分文件（45%）");
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 10));
		assertEquals(438857, local.length());
		// The counter rises from 6 to 7, and the balance falls from 10 to 5, so one unit costs 5
		// points.
		assertEquals(7, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));
		assertEquals(5, prefs().getInt("mypoints_juniorhelp", 0));
	}

	@Test
	public void aResumeTheServerLacksFailsAndOneFromAServerThatIgnoresTheRangeAndSendsNoLengthKeepsTheWholeFile() throws Exception {
		// A 1000-byte part is on disk and nothing is served, so the resume fails and the counter
		// stays at 0.
		File local = sized(new File(AppConstants.wordBookPath + "1_0"), 1000);
		app.tap("七年级下册单词");
		app.tap("Unit 1");
		app.tap("继续下载");
		assertTrue(app.waitFor("部分文件下载中断", 20));
		assertEquals(0, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));
		serve("englishjuniorhelp/termnew1/unit0.mp3", 846621);
		// With ranges and lengths turned off, the server ignores the Range header and sends no
		// length. The file must end at 846621 bytes, not 1000 + 846621, so the whole response
		// replaces the part.
		served.server.ranges = false;
		served.server.lengths = false;
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 10));
		assertEquals(846621, local.length());
	}

	@Test
	public void theReloadIconDownloadsAgainForFreeFromAZeroCount() throws Exception {
		serve("englishjuniorhelp/termnew3/unit0.mp3", 2349975);
		app.tap("八年级下册单词");
		app.tap("Unit 1");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 10));
		// The counter is set after the first download so the check below shows that a reload
		// neither raises it nor asks for points.
		prefs().edit().putInt(AppConstants.downloadCountWordBookKey, 5).commit();
		app.tap("重新下载@Unit 1");
		shows("你确定要重新下载吗");
		app.tap("重新下载");
		app.settle(2000);
		shows("- {重新下载} | Unit 1 | {已下载}\n");
		// downloadedBytes equals one full file, so the reload's progress starts from zero rather
		// than adding to the first download.
		assertEquals(2349975, ((UnitWordsActivity) app.top()).downloadedBytes);
		assertEquals(5, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));
	}

	@Test
	public void downloadAllIsShownPastTheTrialAndNeedsTenPoints() throws Exception {
		app.tap("七年级下册单词");
		// At counter 0 the trial is running, and the download-all button is not offered.
		assertFalse(app.screen().contains("[全部下载]"));
		app.back();
		prefs().edit().putInt(AppConstants.downloadCountWordBookKey, 6).commit();
		// Unit 1 (index 0) is already on disk, so the remaining sizes[1..11] add up to 10520729
		// bytes, which is 10.03MB.
		int[] sizes = { 846621, 922376, 880266, 972008, 1004400, 946513, 1017357, 912867, 944632, 921331, 965635, 1033344 };
		for (int u = 1; u < sizes.length; u++)
			serve("englishjuniorhelp/termnew1/unit" + u + ".mp3", sizes[u]);
		sized(new File(AppConstants.wordBookPath + "1_0"), sizes[0]);
		app.tap("七年级下册单词");
		app.tap("全部下载");
		shows("本册剩余单元文件总大小为：10.03MB");
		app.tap("下载");
		// Without points, confirming the batch opens the points screen instead of downloading.
		assertEquals(PointsActivity.class, app.top().getClass());
		app.back();
		addPoints(10);
		app.tap("全部下载");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		shows("- {重新下载} | Unit 12 | {已下载}\n");
		assertFalse(app.screen().contains("[全部下载]"));
		// The counter rises from 6 to 17, one step for each of the 11 fetched units, even though
		// they came in a single batch.
		assertEquals(17, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));
	}

	@Test
	public void pastTheTrialWithoutPointsADownloadOpensThePointsScreen() throws Exception {
		// A counter of 5 is already past the trial.
		prefs().edit().putInt(AppConstants.downloadCountWordBookKey, 5).commit();
		app.tap("七年级下册单词");
		app.tap("Unit 1");
		app.tap("下载");
		assertEquals(PointsActivity.class, app.top().getClass());
		app.back();
		// Under the counter, a device that has used the app before (trial counter over 8) is past the trial too.
		prefs().edit().putInt(AppConstants.downloadCountWordBookKey, 0).commit();
		AppUtils.saveTempValue(9);
		// A new driver is started from the launcher, and the remaining taps go to that fresh home
		// screen.
		app = AppDriver.startHome();
		app.tap("七年级下册单词");
		app.tap("Unit 1");
		app.tap("下载");
		assertEquals(PointsActivity.class, app.top().getClass());
		// When the points gate stops a download, no file is created.
		assertFalse(new File(AppConstants.wordBookPath + "1_0").exists());
	}
}

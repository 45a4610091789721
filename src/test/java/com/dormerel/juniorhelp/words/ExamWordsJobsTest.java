/*
 * Drives the 考试单词 tab through the shared WordsTestBase setup. It covers downloading a list and
 * re-downloading it, resuming from a missing or partial file, the points gate for single and
 * download-all fetches, and the older groups reached after 我已阅读. The newer groups fetch
 * term_examnew + group + /unit + index and keep examNewWordsPath + group_index; the older ones
 * keep their files under mp3Path. Every test checks downloadCountWordExamKey, and the last one
 * shows that the older groups use it too while leaving the book counter alone.
 */
package com.dormerel.juniorhelp.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.more.PointsActivity;

import java.io.File;

/** The exam-words tab: the 2015 groups (UnitExamNewWordsActivity) and the old groups (UnitWordsActivity). */
@RunWith(RobolectricTestRunner.class)
public class ExamWordsJobsTest extends WordsTestBase {

	@Test
	public void aFailedUnitRetriesOnceThenResumesAndOpensItsWordsAndReloadsForFree() throws Exception {
		// 中考核心单词E-K is group 1: its List 2 is served as term_examnew1/unit1.mp3 and opens raw id
		// exam_new_word01_01.
		app.tap("考试单词");
		app.tap("中考核心单词E-K");
		shows("- List 10\n");
		app.tap("List 2");
		shows("本单元单词列表和录音等文件总大小为：3.25MB");
		app.tap("下载");
		// Nothing is served at first, so the download stops at 0% with the interrupted message;
		// once the file is served, 继续下载 finishes it.
		assertTrue(app.waitFor("已下载（0%），部分文件下载中断", 20));
		serve("englishjuniorhelp/term_examnew1/unit1.mp3", 3413086);
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 10));
		shows("- List 1\n- {重新下载} | List 2 | {已下载}\n");
		// One fresh download raises both the exam counter and the temp value to 1. After the
		// counter is set to 5, the re-download leaves it at 5.
		assertEquals(1, prefs().getInt(AppConstants.downloadCountWordExamKey, 0));
		assertEquals(1, AppUtils.loadTempValue());
		prefs().edit().putInt(AppConstants.downloadCountWordExamKey, 5).commit();
		app.tap("重新下载@List 2");
		app.tap("重新下载");
		assertTrue(app.waitFor("下载成功", 10));
		assertEquals(5, prefs().getInt(AppConstants.downloadCountWordExamKey, 0));

		app.tap("List 2");
		Intent intent = app.top().getIntent();
		// The word player gets an add value of 300 here, against 500 for the 冀教版 word units.
		assertEquals(300, intent.getIntExtra(AppConstants.addValueKey, 0));
		assertEquals(R.raw.exam_new_word01_01, intent.getIntExtra(AppConstants.wordRawIdKey, 0));
		wordsShown();
	}

	@Test
	public void aResumeTheServerLacksFailsAndOneFromAServerThatIgnoresTheRangeAndSendsNoLengthKeepsTheWholeFile() throws Exception {
		// A 1000-byte local file makes 继续下载 appear; the first resume fails because nothing is
		// served.
		File local = sized(new File(AppConstants.examNewWordsPath + "1_1"), 1000);
		app.tap("考试单词");
		app.tap("中考核心单词E-K");
		app.tap("List 2");
		app.tap("继续下载");
		assertTrue(app.waitFor("部分文件下载中断", 20));
		assertEquals(0, prefs().getInt(AppConstants.downloadCountWordExamKey, 0));
		serve("englishjuniorhelp/term_examnew1/unit1.mp3", 3413086);
		served.server.ranges = false;
		served.server.lengths = false;
		app.tap("继续下载");
		assertTrue(app.waitFor("下载成功", 10));
		// With no range support and no length, the saved file is exactly the served 3413086 bytes,
		// so the partial 1000 bytes were replaced.
		assertEquals(3413086, local.length());
	}

	@Test
	public void pastTheFreeCountDownloadsNeedPointsAndDownloadAllPaysEachUnit() throws Exception {
		// Six lists of group 4 (U-Z), adding up to 12528515 bytes, about 11.948 MB, which the
		// dialog is expected to show cut to 11.94MB.
		int[] sizes = { 1935601, 1522657, 7816704, 143809, 770330, 339414 };
		for (int u = 0; u < sizes.length; u++)
			serve("englishjuniorhelp/term_examnew4/unit" + u + ".mp3", sizes[u]);
		app.tap("考试单词");
		app.tap("中考核心单词U-Z");
		// With the counter at 0 the 全部下载 button is absent; once the counter is 6 it is there to
		// tap.
		assertFalse(app.screen().contains("[全部下载]"));
		app.back();
		prefs().edit().putInt(AppConstants.downloadCountWordExamKey, 6).commit();
		app.tap("中考核心单词U-Z");
		app.tap("List 1");
		// At 6, both a single list and download all open the points screen; 10 points then pay for
		// download all.
		app.tap("下载");
		assertEquals(PointsActivity.class, app.top().getClass());
		app.back();
		app.tap("全部下载");
		shows("本册剩余单元文件总大小为：11.94MB");
		app.tap("下载");
		assertEquals(PointsActivity.class, app.top().getClass());
		app.back();
		addPoints(10);
		app.tap("全部下载");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 20));
		shows("- {重新下载} | List 6 | {已下载}\n");
		assertFalse(app.screen().contains("[全部下载]"));
		// All six lists are counted (6 + 6 = 12), and the 10 points are spent down to 0.
		assertEquals(12, prefs().getInt(AppConstants.downloadCountWordExamKey, 0));
		assertEquals(0, prefs().getInt("mypoints_juniorhelp", 0));
		assertEquals(6, HomeGroupActivity.sSelectedMode);
	}

	@Test
	public void oldGroupsShowWithAnOldFileAndCountOnTheExamCounter() throws Exception {
		// An existing file under mp3Path named 5_0 plus mp3Suffix marks Unit 1 of group A-C as
		// downloaded. Unit 2 is fetched from term5/unit1.mp3 and saved as 5_1, without the suffix.
		sized(new File(AppConstants.mp3Path + "5_0" + AppConstants.mp3Suffix), 579846);
		serve("englishjuniorhelp/term5/unit1.mp3", 675872);
		app.tap("考试单词");
		app.tap("我已阅读");
		app.tap("中考核心单词A-C");
		shows("- {重新下载} | Unit 1 | {已下载}\n- Unit 2\n");
		app.tap("Unit 2");
		app.tap("下载");
		assertTrue(app.waitFor("下载成功", 10));
		assertEquals(675872, new File(AppConstants.mp3Path + "5_1").length());
		// The older groups count on the exam counter and leave downloadCountWordBookKey at 0.
		assertEquals(1, prefs().getInt(AppConstants.downloadCountWordExamKey, 0));
		assertEquals(0, prefs().getInt(AppConstants.downloadCountWordBookKey, 0));
		app.tap("Unit 1");
		// Unit 1 opens with raw id unit_word05_00, from the older family indexed by group 5 and
		// the unit.
		assertEquals(R.raw.unit_word05_00, app.top().getIntent().getIntExtra(AppConstants.wordRawIdKey, 0));
		wordsShown();
	}
}

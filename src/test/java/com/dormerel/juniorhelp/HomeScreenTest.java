/*
 * Robolectric tests for the launcher: the splash's database copy and trial counter, the bottom
 * tabs, edition switching, night mode, the practice grid, deleting audio by long press, and path
 * setup from saved preferences. Most tests go through `start()`, which launches home and dismisses
 * the first tip. Tests that must place or remove files before launch call `paths()` first, so the
 * `AppConstants` paths already point at a created storage folder. Assertions read state directly
 * from the shared preferences and the static fields of `HomeGroupActivity` and `AppConstants`.
 */
package com.dormerel.juniorhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.common.DatabaseCopier;
import com.dormerel.juniorhelp.examexplain.ExamExplainUnitActivity;
import com.dormerel.juniorhelp.listen.UnitListenActivity;
import com.dormerel.juniorhelp.more.MoreInfoActivity;
import com.dormerel.juniorhelp.query.QueryActivity;
import com.dormerel.juniorhelp.rab.books.RabUnitBooksActivity;
import com.dormerel.juniorhelp.rab.words.RabUnitWordsActivity;
import com.dormerel.juniorhelp.words.UnitExamNewWordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The launcher screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.prefName, Context.MODE_PRIVATE);
	}

	/**
	 * Fills the `AppConstants` paths from the preferences and `rootDir` the same way the launch
	 * does, and creates the storage folder, so a test can create or delete files there before the
	 * app starts.
	 */
	private static void paths() {
		AppDriver.setUpDevice();
		AppUtils.initPaths(RuntimeEnvironment.getApplication(), prefs(), AppConstants.rootDir);
		new File(AppConstants.storagePath).mkdirs();
	}

	private static AppDriver start() {
		AppDriver app = AppDriver.startHome();
		// Dismisses the tip shown at first launch so later taps reach the home screen itself.
		app.tap("我知道了");
		return app;
	}

	@Test
	public void splashCopiesTheDatabasesAndLoadsTheTrialCounter() throws Exception {
		File counter = new File(Environment.getExternalStorageDirectory(), "qqzt/temp.txt");
		counter.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(counter);
		// The counter file holds "3", which the splash is expected to load into
		// `HomeGroupActivity.sSelectedMode`.
		writer.write("3");
		writer.close();
		AppDriver app = AppDriver.startHome();
		assertEquals(View.GONE, ((HomeGroupActivity) app.top()).startLayout.getVisibility());
		// The dictionary is checked by size, at least 100000 bytes, not just by existence.
		assertTrue(new File(AppConstants.storagePath, "junior_dict.db").length() >= 100000);
		assertTrue(new File(AppConstants.storagePath, "juniorhelp_practice04.db").exists());
		assertEquals(3, HomeGroupActivity.sSelectedMode);
		assertTrue(HomeGroupActivity.sDictionary.isEnglishWord("apple"));
	}

	@Test
	public void aCopyBrokenPartwayIsMadeAgainOnTheNextCall() {
		paths();
		File practice = new File(AppConstants.storagePath, "juniorhelp_practice04.db");
		File dict = new File(AppConstants.storagePath, "junior_dict.db");
		practice.delete();
		dict.delete();
		final Context context = RuntimeEnvironment.getApplication();
		final Resources real = context.getResources();
		// The storage fills up partway: the practice copy fails after 20000 bytes, the dictionary's after 150000.
		Context full = new ContextWrapper(context) {
			@Override
			public Resources getResources() {
				return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
					@Override
					public InputStream openRawResource(final int id) {
						return new FilterInputStream(real.openRawResource(id)) {
							// Byte budget per opened stream: the dictionary's raw resource gets
							// 150000 and any other gets 20000. Because left is checked before each
							// read, the read that crosses zero still succeeds and only the next
							// one throws.
							int left = id == R.raw.junior_dict ? 150000 : 20000;

							@Override
							public int read(byte[] b, int off, int len) throws IOException {
								if (left <= 0)
									throw new IOException("No space left on device");
								int n = super.read(b, off, len);
								left -= n;
								return n;
							}
						};
					}
				};
			}
		};
		// The first pass through the failing context leaves partial files. The second pass with
		// the real context must detect them and copy again, so the final lengths equal the full
		// resources, 53248 and 196608 bytes.
		DatabaseCopier.copyDatabase(full);
		DatabaseCopier.copyDictFile(full, "junior_dict.db");
		DatabaseCopier.copyDatabase(context);
		DatabaseCopier.copyDictFile(context, "junior_dict.db");
		assertEquals(53248, practice.length());
		assertEquals(196608, dict.length());
	}

	@Test
	public void aDictionaryThatLacksItsWordTableIsCopiedAgain() {
		paths();
		// Creates an empty SQLite file under the dictionary's name: the file exists but has no
		// word table, and the start must replace it for `isEnglishWord("apple")` to hold.
		SQLiteDatabase.openOrCreateDatabase(new File(AppConstants.storagePath, "junior_dict.db"), null).close();
		AppDriver.startHome();
		assertTrue(HomeGroupActivity.sDictionary.isEnglishWord("apple"));
	}

	@Test
	public void eachTabOpensItsScreen() {
		AppDriver app = start();
		// Parallel arrays: tab label i, the activity class the home group's `LocalActivityManager`
		// must then show, and a text that screen must contain.
		String[] tabs = { "单词", "课文", "考试单词", "中考练习", "更多" };
		Class<?>[] screens = { GroupMainActivity.class, GroupBookActivity.class, GroupExamWordsActivity.class,
				GroupExamPracticeActivity.class, MoreInfoActivity.class };
		String[] shown = { "七年级上册单词", "七年级上册课文", "中考核心单词A-D", "语法专练", "关于我们" };
		for (int i = 0; i < tabs.length; i++) {
			app.tap(tabs[i]);
			assertEquals(screens[i], ((HomeGroupActivity) app.top()).getLocalActivityManager().getCurrentActivity().getClass());
			assertTrue(app.screen(), app.screen().contains(shown[i]));
		}
	}

	@Test
	public void theEditionChoiceRebuildsBothListsAndOpensThatEditionsScreens() {
		AppDriver app = start();
		app.tap("切换版本");
		app.tap("仁爱版");
		// Choosing 仁爱版 is stored as 2 under `bookVersionKey`.
		assertEquals(2, prefs().getInt(AppConstants.bookVersionKey, 0));
		assertTrue(app.screen().contains("七年级上册单词（仁爱版）"));
		app.tap("七年级上册单词（仁爱版）");
		assertEquals(RabUnitWordsActivity.class, app.top().getClass());
		app.back();
		app.tap("课文");
		assertTrue(app.screen().contains("七年级上册课文（仁爱版）"));
		app.tap("七年级上册课文（仁爱版）");
		assertEquals(RabUnitBooksActivity.class, app.top().getClass());
	}

	@Test
	public void theExamWordVersionPopupSwitchesTheGroups() throws Exception {
		paths();
		// With this file under `mp3Path` before launch, the exam-word tab is expected to open on
		// the older group list ending S-Y rather than the 2015 one.
		File old = new File(AppConstants.mp3Path + "5_0" + AppConstants.mp3Suffix);
		old.getParentFile().mkdirs();
		old.createNewFile();
		AppDriver app = start();
		app.tap("考试单词");
		assertTrue(app.screen().contains("中考核心单词S-Y"));
		app.tap("切换版本");
		app.tap("2015版");
		assertTrue(app.screen().contains("中考核心单词U-Z（2015版）"));
		app.tap("中考核心单词A-D（2015版）");
		assertEquals(UnitExamNewWordsActivity.class, app.top().getClass());
	}

	@Test
	public void withoutTheOldFilesTheHeaderShowsTheVersionTheTabStored() {
		AppDriver app = start();
		app.tap("考试单词");
		app.tap("切换版本");
		app.tap("旧版");
		assertEquals("2015版", ((HomeGroupActivity) app.top()).middleText.getText().toString());
		assertTrue(app.screen().contains("中考核心单词U-Z"));
	}

	@Test
	public void nightModeDarkensTheScreensAndDropsTheNewBadge() {
		AppDriver app = start();
		HomeGroupActivity home = (HomeGroupActivity) app.top();
		assertEquals(View.VISIBLE, home.nightNewTag.getVisibility());
		// Two taps on 夜间模式 are needed before `nightDayKey` reads 1 and the new badge is gone.
		app.tap("夜间模式");
		app.tap("夜间模式");
		assertEquals(1, prefs().getInt(AppConstants.nightDayKey, 0));
		assertEquals(View.GONE, home.nightNewTag.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.base_iv_night).getVisibility());
		app.tap("更多");
		app.tap("关于我们");
		assertEquals(getColor(R.color.dark_normal_play_tab_color),
				((android.widget.TextView) app.top().findViewById(R.id.topbar_text)).getCurrentTextColor());
	}

	private static int getColor(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	@Test
	public void thePracticeGridOpensListeningAndExplanations() {
		AppDriver app = start();
		app.tap("中考练习");
		app.tap("中考听力4");
		assertEquals(UnitListenActivity.class, app.top().getClass());
		// The label 中考听力4 opens term index 3. The flag under `examZk4Key`, read here with default
		// true, must now be stored as false.
		assertEquals(3, app.top().getIntent().getIntExtra(AppConstants.termIndexKey, -1));
		assertFalse(prefs().getBoolean(AppConstants.examZk4Key, true));
		app.back();
		app.tap("综合练习");
		assertEquals(ExamExplainUnitActivity.class, app.top().getClass());
		assertEquals(2, app.top().getIntent().getIntExtra(AppConstants.termIndexKey, -1));
	}

	@Test
	public void aLongPressDeletesOnlyThatBooksAudio() throws Exception {
		paths();
		// The gone files carry the book prefixes of the three items long-pressed below (1_, c2_,
		// 0_). The kept files differ only in that index (2_, c3_, 1_), so each deletion must stay
		// within its own book.
		File[] gone = { new File(AppConstants.wordBookPath + "1_0"), new File(AppConstants.wordBookPath + "1_11.mp3"),
				new File(AppConstants.jjbBooksPath + "c2_7"), new File(AppConstants.listenPath + "0_5") };
		File[] kept = { new File(AppConstants.wordBookPath + "2_0"), new File(AppConstants.jjbBooksPath + "c3_7"),
				new File(AppConstants.listenPath + "1_5") };
		for (File f : gone)
			f.createNewFile();
		for (File f : kept)
			f.createNewFile();
		AppDriver app = start();
		app.longPress("七年级下册单词");
		app.tap("确定删除");
		// Only the first deletion is waited on by its 删除成功 text; the settle before the checks
		// gives the other two time to finish.
		assertTrue(app.waitFor("删除成功", 5));
		app.tap("课文");
		app.tap("切换版本");
		app.tap("冀教版");
		app.longPress("八年级上册课文（冀教版）");
		app.tap("确定删除");
		app.tap("中考练习");
		app.longPress("中考听力1");
		app.tap("确定删除");
		app.settle(1000);
		for (File f : gone)
			assertFalse(f.getName(), f.exists());
		for (File f : kept)
			assertTrue(f.getName(), f.exists());
	}

	@Test
	public void theQueryButtonOpensTheDictionary() {
		AppDriver app = start();
		app.tap("查词");
		assertEquals(QueryActivity.class, app.top().getClass());
	}

	@Test
	public void theStartSetsEveryPathFromTheSavedRootAndTheServerFromItsSetting() {
		File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "moved/wordsjuniorhelp");
		// `commit` writes synchronously, so both values are stored before `startHome` reads them.
		prefs().edit().putString(AppConstants.rootPathKey, root.getPath())
				.putString(AppConstants.urlIpUse08Key, "http://localhost:1").commit();
		AppDriver.startHome();
		assertEquals(root.getPath(), AppConstants.storagePath);
		assertEquals(root + "/books", AppConstants.dataPath);
		assertEquals(root + "/booksjjb", AppConstants.jjbBooksPath);
		assertEquals(root + "/wordsnjb", AppConstants.njbWordsPath);
		// A regular expression is used because the segment before __booksrab is not fixed by this
		// test.
		assertTrue(AppConstants.rabBooksPath.matches(root + "/.+__booksrab"));
		assertEquals("http://localhost:1", AppConstants.serverUrl);
	}
}

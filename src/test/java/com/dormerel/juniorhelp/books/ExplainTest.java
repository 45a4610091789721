/*
 * Robolectric tests for `BookExplainActivity`, `ExamExplainUnitActivity` and the numbering of the
 * resources behind them. The screen tests reach an explanation either from the home screen through
 * the `UnitBooksTest` helpers or by starting the activity with a built intent. They then read the
 * HTML each page's `WebView` last received through `page()`. The last test uses `id` and `family`
 * to assert that resources the app reaches by adding an index to a first id really are consecutive
 * in R.
 */
package com.dormerel.juniorhelp.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.examexplain.ExamExplainUnitActivity;
import com.dormerel.juniorhelp.practice.PracticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/** Explanation screens (tags 1, 2, 3), the exam-explanation lists and the resource families behind them. */
@RunWith(RobolectricTestRunner.class)
public class ExplainTest {
	static String page(BookExplainActivity explain, int page) {
		// Robolectric's `WebView` shadow records the last `loadDataWithBaseURL` call; this returns
		// its data string, the page's HTML.
		return shadowOf((WebView) explain.pageList.get(page)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void explanationTabsFollowTapsAndSwipesWithTheNightTemplateAndTextSize() throws IOException {
		AppDriver app = UnitBooksTest.startHome();
		UnitBooksTest.downloaded(0, 1, 783479);
		app.tap("夜间模式");
		app.tap("夜间模式");
		app.tap("课文");
		app.tap("七年级上册课文");
		app.tap("Unit 2");
		app.tap("我知道了");
		app.tap("设置");
		app.tap("大");
		app.tap("确定");
		app.tap("讲解");
		BookExplainActivity explain = (BookExplainActivity) app.top();
		assertTrue(app.screen().contains("Unit 2\n词汇\n句型\n"));
		assertEquals(2, explain.pageList.size());
		String html = page(explain, 0);
		// Night mode with text size 大 is expected to give a 19px body in #999999, 20px h3 headings
		// and a 22px highlighted heading in #5091d2.
		assertTrue(html, html.contains("Unit 2 重点词汇") && html.contains("body{font-size:19px;color:#999999;")
				&& html.contains("h3{font-size:20px;}") && html.contains("font-size:22px;color:#5091d2"));
		assertTrue(page(explain, 1).contains("重点句型"));

		// The selected tab is recognised by its colour. After a tap and after a swipe via
		// `setCurrentItem`, only the current tab carries the night selected colour.
		int selected = explain.getResources().getColor(R.color.tab_select_tv_color_night);
		app.tap("句型");
		assertEquals(1, explain.contentPager.getCurrentItem());
		assertEquals(selected, explain.tabViews.get(1).getCurrentTextColor());
		explain.contentPager.setCurrentItem(0);
		assertEquals(selected, explain.tabViews.get(0).getCurrentTextColor());
		assertFalse(selected == explain.tabViews.get(1).getCurrentTextColor());
	}

	@Test
	public void wysExplanationReadsItsOwnEditionFiles() {
		AppDriver.setUpDevice();
		// What the 外研社版 player puts for its last book's eighth lesson.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookExplainActivity.class)
				.putExtra(AppConstants.termIndexKey, 5).putExtra(AppConstants.unitIndexKey, 7)
				.putExtra("tag", 2).putExtra(AppConstants.unitNameKey, "Module 8");
		// Unit index 7 is expected to load the Lesson 8 explanation, so the unit index is
		// zero-based against the lesson number.
		AppDriver app = new AppDriver();
		BookExplainActivity explain = app.start(BookExplainActivity.class, intent);
		app.settle(300);
		assertTrue(app.screen().contains("Module 8\n词汇\n句型\n"));
		assertTrue(page(explain, 0).contains("Lesson 8 重点词汇"));
	}

	@Test
	public void examRowsOpenTheirExplanationOrPracticeAndTheLastOneStaysMarked() {
		AppDriver app = UnitBooksTest.startHome();
		app.tap("中考练习");
		app.tap("语法专练");
		String list = app.screen();
		assertTrue(list, list.contains("语法专练\n- 名词讲解\n- 名词练习\n- 代词讲解\n- 代词练习\n"));
		assertFalse(list, list.contains("下载"));
		app.tap("代词讲解");
		BookExplainActivity explain = (BookExplainActivity) app.top();
		Intent intent = explain.getIntent();
		assertEquals(0, intent.getIntExtra(AppConstants.termIndexKey, -1));
		assertEquals(1, intent.getIntExtra(AppConstants.unitIndexKey, -1));
		// The row 代词讲解 is expected to open term 0, unit index 1, with tag 3.
		assertEquals(3, intent.getIntExtra("tag", -1));
		// Removes everything up to and including the {返回} line, so only the header text after it
		// is compared.
		assertEquals("代词讲解\n", app.screen().replaceAll("(?s).*\\{返回\\}\n", ""));
		assertTrue(page(explain, 0).contains("<body>考点讲解\n<p style=\"font-size:20px;color:#5091d2\">考点 2</p>"));
		app.back();
		ExamExplainUnitActivity unitList = (ExamExplainUnitActivity) app.top();
		ListView rows = (ListView) unitList.findViewById(R.id.unit_listview);
		// Row 2 is 代词讲解, the one just opened; its text must now use `latest_use_color`.
		TextView row = (TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.item_unit_textview);
		assertEquals(unitList.getResources().getColor(R.color.latest_use_color), row.getCurrentTextColor());

		app.tap("代词练习");
		assertEquals(PracticeActivity.class, app.top().getClass());
		// A practice row opens `PracticeActivity` with its own indexes, term 10 and unit 3, not
		// those of the neighbouring explanation row.
		assertEquals(10, app.top().getIntent().getIntExtra(AppConstants.termIndexKey, -1));
		assertEquals(3, app.top().getIntent().getIntExtra(AppConstants.unitIndexKey, -1));
		app.back();
		app.back();
		app.back();
		app.tap("易错题");
		app.tap("易错题二");
		assertEquals(11, app.top().getIntent().getIntExtra(AppConstants.termIndexKey, -1));
		assertEquals(1, app.top().getIntent().getIntExtra(AppConstants.unitIndexKey, -1));
		app.back();
		app.back();
		app.back();
		app.tap("句型");
		app.tap("祈使句");
		assertEquals(6, app.top().getIntent().getIntExtra(AppConstants.termIndexKey, -1));
		assertTrue(page((BookExplainActivity) app.top(), 0).contains("考点 2"));
	}

	static int id(Class<?> type, String name) {
		return (Integer) ReflectionHelpers.getStaticField(type, name);
	}

	/**
	 * For i from 0 to count-1, the field named `format(book, i)` must have id base + i; the name
	 * is also the failure message. Example: "unit_explain%s_%02d" with book "01" and i 3 names
	 * unit_explain01_03, which must equal base + 3.
	 */
	static void family(Class<?> type, int base, String format, Object book, int count) {
		for (int i = 0; i < count; i++)
			assertEquals(String.format(format, book, i), id(type, String.format(format, book, i)), base + i);
	}

	@Test
	public void everyFamilyReachedByBasePlusIndexIsConsecutive() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int[] counts = res.getIntArray(R.array.termCountArray_book);
		String[] books = { "00", "01", "02", "03", "04", "49" };
		for (int b = 0; b < 6; b++) {
			// Book 0's count includes three starter units named _0a to _0c rather than numbered.
			// They are subtracted here and checked separately below.
			int units = counts[b] - (b == 0 ? 3 : 0);
			// The app reaches unit-name arrays as `R.array.unitNameArray` + b, so this addition is
			// itself under test; book index 5 has its own `unitNameArray49`.
			String[] names = res.getStringArray(b == 5 ? R.array.unitNameArray49 : R.array.unitNameArray + b);
			assertEquals(counts[b], names.length);
			// Only tabs whose _00 resource exists are checked for that book.
			for (String tab : new String[] { "a", "b", "c", "d", "e" })
				if (ReflectionHelpers.hasField(R.raw.class, "unit_book" + tab + books[b] + "_00"))
					family(R.raw.class, id(R.raw.class, "unit_book" + tab + books[b] + "_00"), "unit_book" + tab + "%s_%02d", books[b], units);
			family(R.raw.class, id(R.raw.class, "unit_explain" + books[b] + "_00"), "unit_explain%s_%02d", books[b], units);
			if (b > 0 && b < 5)
				family(R.array.class, id(R.array.class, "book_play_top_memu_title_array" + books[b] + "_00"),
						"book_play_top_memu_title_array%s_%02d", books[b], b == 3 ? 14 : units);
		}
		family(R.array.class, R.array.book_play_top_memu_title_array00_00, "book_play_top_memu_title_array%s_%02d", "00", 9);
		family(R.array.class, R.array.examexplain_unitNameArray0, "examexplain_unitNameArray%s%d", "", 9);
		for (int tab = 0; tab < 5; tab++)
			for (int unit = -3; unit < 0; unit++)
				assertEquals(id(R.raw.class, "unit_book" + "abcde".charAt(tab) + "00_0" + "abc".charAt(unit + 3)),
						new int[] { R.raw.unit_booka00_0a, R.raw.unit_bookb00_0a, R.raw.unit_bookc00_0a, R.raw.unit_bookd00_0a,
								R.raw.unit_booke00_0a }[tab] + unit + 3);
		// Each exam and grammar family must have two consecutive members, _00 and _01.
		for (String exam : new String[] { "unit_exam00", "unit_exam01", "unit_exam02", "unit_exam04", "unit_exam05", "grammer00", "grammer01" })
			family(R.raw.class, id(R.raw.class, exam + "_00"), "%s_%02d", exam, 2);
		// Lesson counts of the wys explanation families 01 to 06, in order.
		int[] lessons = { 10, 12, 12, 10, 12, 8 };
		for (int t = 0; t < 6; t++)
			family(R.raw.class, id(R.raw.class, "wys_unit_explain0" + (t + 1) + "_00"), "wys_unit_explain%s_%02d", "0" + (t + 1), lessons[t]);
	}
}

/*
 * Walks from home through the exam-practice tab to the first 易错题 list and checks that a pick is
 * graded at once and that a wrong pick is written to the practice database. The screen text shows
 * each option with its mark, then the verdict and the explanation.
 */
package com.dormerel.juniorhelp.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.dormerel.juniorhelp.AppDriver;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The practice quiz, opened from the exam-practice tab's explanation lists. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

	static void shows(AppDriver app, String text) {
		assertTrue(app.screen(), app.screen().contains(text));
	}

	@Test
	public void picksAreGradedAtOnceAndAWrongPickIsSaved() {
		AppDriver app = AppDriver.startHome();
		app.tap("我知道了");
		app.tap("中考练习");
		app.tap("易错题");
		app.tap("易错题一");
		shows(app, "选择答案后，立即显示对错和解析");
		app.tap("我知道了");
		shows(app, "题目精练（共2题）\n1. I ___ a student.\n( ) am\n( ) is\n( ) are\n( ) be\n2. She ___ to school every day.\n");

		// Picks "is" for question 1, whose answer is A (am).
		app.tap("is");
		shows(app, "( ) am   √\n(x) is   ×\n( ) are\n( ) be\n回答错误，正确答案为：A\n【解析】：主语是I，用am。\n2. She");
		// Graded results live in juniorhelp_practice04.db under storagePath; rows for term 11 unit
		// 0 come back in _id order, so the first is question 1 (error 1 after the wrong pick) and
		// the second the unanswered question 2 (error 0).
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.storagePath + "/juniorhelp_practice04.db", null, 0);
		Cursor cursor = db.rawQuery("select error from practice where term=11 and unit=0 order by _id", null);
		cursor.moveToFirst();
		assertEquals(1, cursor.getInt(0));
		cursor.moveToNext();
		assertEquals(0, cursor.getInt(0));
		db.close();

		// Changing the pick grades only the new one, and a right answer shows in green.
		app.tap("am   √");
		shows(app, "(x) am   √\n( ) is   ×\n( ) are\n( ) be\n回答正确\n【解析】");
		TextView result = (TextView) app.top().findViewById(R.id.item_practice_answer_result_tv);
		// After a right answer the verdict text's color must equal the textgreen resource.
		assertEquals(app.top().getResources().getColor(R.color.textgreen), result.getCurrentTextColor());
	}
}

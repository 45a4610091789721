/*
 * Reads and updates the practice table of a SQLite file under AppConstants.storagePath. open
 * copies the file there through DatabaseCopier when it is absent, then opens it read-write.
 * queryQuestions turns matching rows into Question objects, passing every text column through
 * decodeText, and markWrong sets the error flag of one row by id. A failed open leaves the handle
 * null, which queryQuestions reports by returning null.
 */
package com.dormerel.juniorhelp.practice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.DatabaseCopier;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 题库数据库。题库数据库位于
 * AppConstants.storagePath。
 */
public final class PracticeDatabase {

	/**
	 * 上下文实例。
	 */
	private Context context = null;

	/**
	 * 数据库实例。
	 */
	private SQLiteDatabase database = null;

	/**
	 * 返回解码之后的文本，因为题库为加密的。
	 * 
	 * @param text
	 *            待解码的文本。
	 * @return 解码之后的文本。
	 */
	private static String decodeText(String text) {
		// Text is first URL-decoded as UTF-8, then each character is shifted down by one code
		// unit; for example, "Bcd" yields "Abc".
		try {
			text = URLDecoder.decode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuffer buf = new StringBuffer();
		char[] ch = text.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			char c = (char) (ch[i] - (char) 1);
			buf.append(c + "");
		}
		return buf.toString();
	}

	/**
	 * 
	 * 根据筛选条件搜索所有符合条件的问题。
	 * @param fetchConditionClause
	 * 筛选条件。
	 * @return 问题列表。
	 */
	public final ArrayList queryQuestions(String fetchConditionClause) {
		// A null handle means open failed or was never called; returning null here, instead of an
		// empty list, lets PracticeHandler tell a failed open from a unit with no questions.
		if (database != null) {
			ArrayList datas = new ArrayList();
			// columns：返回哪几个列，null代表全部
			// selection：where条件
			// selectionArgs：where语句中如果分条件多个的话 如where a=? and b=?
			// 用这里的？来添加约束
			// groupBy：groupby
			// having：group by XX语句时用来筛选结果集中的条件
			// orderBy：orderby
			// limit：limit控制返回的条数
			Cursor cursor = database.query(true, "practice", new String[] {
					"_id", "term", "unit", "question", "option1", "option2",
					"option3", "option4", "answer", "explain", "error" },
					fetchConditionClause, null, null, null, null, null);
			// The query above asks for distinct rows and uses the caller's clause as the whole
			// where text, such as "term=1 and unit=2"; no matches still give an empty list.
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				do {
					Question question = new Question();
					question.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					question.setTerm(cursor.getInt(cursor
							.getColumnIndex("term")));
					question.setUnit(cursor.getInt(cursor
							.getColumnIndex("unit")));
					question.setQuestionText(decodeText(cursor.getString(cursor
							.getColumnIndex("question"))));
					question.setOptionA(decodeText(cursor.getString(cursor
							.getColumnIndex("option1"))));
					question.setOptionB(decodeText(cursor.getString(cursor
							.getColumnIndex("option2"))));
					question.setOptionC(decodeText(cursor.getString(cursor
							.getColumnIndex("option3"))));
					question.setOptionD(decodeText(cursor.getString(cursor
							.getColumnIndex("option4"))));
					question.setAnswer(cursor.getInt(cursor
							.getColumnIndex("answer")));
					question.setExplanation(decodeText(cursor.getString(cursor
							.getColumnIndex("explain"))));
					question.setWrongCount(cursor.getInt(cursor
							.getColumnIndex("error")));
					datas.add(question);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
			return datas;
		}
		return null;
	}

	/**
	 * 打开数据库。
	 * @param context 上下文实例。
	 */
	public final void open(Context context) {
		try {
			// The copy is made only when the file is missing, so an existing file keeps its error
			// flags across launches.
			if(!(new File(AppConstants.storagePath + "/juniorhelp_practice04.db").exists())){
				DatabaseCopier.copyDatabase(context);
			}
			database = SQLiteDatabase.openDatabase(AppConstants.storagePath
					+ "/juniorhelp_practice04.db", null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception ex) {
			// 打开失败时database保持为null
		}
	}

	/**
	 * 将问题标记为答错。
	 * @param question 问题。
	 * @return 是否更新成功。
	 */
	public final boolean markWrong(Question question) {
		ContentValues values = new ContentValues();
		// The flag is set to 1, not increased, so answering the same question wrongly again leaves
		// it at 1.
		values.put("error", 1);
		return database.update("practice", values,
				"_id=" + question.getId(), null) > 0;
	}

}

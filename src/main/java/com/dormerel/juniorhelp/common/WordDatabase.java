/*
 * Works on the dictionary SQLite file at storagePath/junior_dict.db. openDatabase makes sure a
 * usable copy exists and opens it. queryWord and isEnglishWord then look up entries in the word
 * table, while addNewWord, queryNewWords and deleteNewWord manage the newword table. openDatabase
 * must run first, because every other method uses the database field it sets, and only
 * queryNewWords checks that field for null.
 */
package com.dormerel.juniorhelp.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dormerel.juniorhelp.model.DictEntry;
import com.dormerel.juniorhelp.model.NewWordItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 词典数据库的操作类
 * 查询单词，保存【生词表】中的单词
 */
public final class WordDatabase {
	private Context context = null;
	
	private SQLiteDatabase database = null;
	
	
	/**
	 * 向数据库插入一个新单词
	 * 在插入前，先去验证该条术语的单词是否已经存在
	 * @param newWordItem 生词表中的单词
	 * @return 已存在返回200，否则返回插入的行ID（失败为-1）
	 */
	public final long addNewWord(NewWordItem newWordItem) {
		boolean isExist = false;
		if (newWordItem != null) {
			// 先需要去验证该条记录是否存在,别重复过多插入新单词
			String sqlSelect = "select word from newword where term=" + newWordItem.getTerm() + " and unit=" + newWordItem.getUnit() + " and word=? limit 1";
			Cursor cursor = database.rawQuery(sqlSelect, new String[] { String.valueOf(newWordItem.getWord()) });
			if (cursor.getCount() == 0) {
				isExist = false;
				cursor.close();
			} else {
				isExist = true;
				cursor.close();
			}
		}
		long result = 0;
		if (isExist) {
			// 200 marks a duplicate that was not inserted; otherwise the result is whatever insert
			// returns.
			result = 200;
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("term", newWordItem.getTerm()); //设置为第几册，第几单元
			contentValues.put("unit", newWordItem.getUnit());	
			contentValues.put("word", newWordItem.getWord());
			contentValues.put("yinbiao", newWordItem.getPhonetic());
			contentValues.put("explain", newWordItem.getExplain());
			contentValues.put("havemore", newWordItem.getHaveMore());
			
			// "_id" is the null-column hack, so insert still writes a row if every value is empty.
			result = database.insert("newword", "_id", contentValues);
		}
		return result;
	}
	
	
	/**
	 * 查询英文单词的释义、用法和例句
	 * @param word 要查询的英文串
	 * @return word result of query
	 */
	public final DictEntry queryWord(String word) {
		DictEntry dictItem = new DictEntry();
		dictItem.setWord(word);
		// The default Chinese text stays when no row matches, and the other fields keep
		// DictEntry's defaults.
		dictItem.setChinese("暂无该单词的其他释义");
		String sqlSelect = "select * from word where english=?";
		Cursor cursor = database.rawQuery(sqlSelect, new String[] { String.valueOf(word) });
		if (!(cursor == null || cursor.getCount() == 0)) {
			// If several rows share the same english value, only the first one returned is used.
			cursor.moveToFirst();
			dictItem.setChinese(cursor.getString(cursor.getColumnIndex("chinese")));
			dictItem.setUseMethod(cursor.getString(cursor.getColumnIndex("use_method")));
			dictItem.setExample(cursor.getString(cursor.getColumnIndex("example")));
			
			dictItem.setTermIndex(cursor.getInt(cursor.getColumnIndex("term_index")));
			dictItem.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
		}
		if (cursor != null)
			cursor.close();
		return dictItem;
	}
	
	/**
	 * 查询指定册和单元的生词表 
	 * @param termIndex 第几册
	 * @param unitIndex 单元
	 * @return
	 */
	public final ArrayList queryNewWords(int termIndex, int unitIndex) {
		ArrayList arrayList = new ArrayList();
		if (database == null) {
			return arrayList;
		}
		String whereClause = "term=" + termIndex + " and unit=" + unitIndex;
		Log.v("info", "sql:" + whereClause);
		// The distinct flag drops identical rows. There is no ORDER BY, so rows come back in
		// SQLite's own order.
		Cursor cursor = database.query(true, "newword", new String[] { "_id", "term", "unit", "word", "yinbiao", "havemore", "explain" }, whereClause, null, null, null, null, null);
		
		if (!(cursor == null || cursor.getCount() == 0)) {
			cursor.moveToFirst();
			do {
				NewWordItem newWordItem = new NewWordItem();
				newWordItem.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				
				newWordItem.setTerm(cursor.getInt(cursor.getColumnIndex("term")));
				newWordItem.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
				
				newWordItem.setWord(cursor.getString(cursor.getColumnIndex("word")));
				newWordItem.setPhonetic(cursor.getString(cursor.getColumnIndex("yinbiao")));
				newWordItem.setHaveMore(cursor.getString(cursor.getColumnIndex("havemore")));
				
				newWordItem.setExplain(cursor.getString(cursor.getColumnIndex("explain")));
				
				arrayList.add(newWordItem);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return arrayList;
	}
	
	/**
	 * 打开dictDB数据库
	 * @param context 上下文
	 */
	public final void openDatabase(Context context) {
		String databasePath = AppConstants.storagePath + "/junior_dict.db";
		File databaseFile = new File(databasePath);
		try {
			// A missing file is copied from raw and then opened.
			if (!databaseFile.exists()) {//如果不存在,则需要复制（初始化）一遍
				DatabaseCopier.copyDictFile(context, "junior_dict.db");
				this.database = SQLiteDatabase.openDatabase(AppConstants.storagePath + "/junior_dict.db", null, SQLiteDatabase.OPEN_READWRITE);
				
			} else {//如果存在，则先打开并试着查询一次，失败则删除后重新复制
				try {
					this.database = SQLiteDatabase.openDatabase(AppConstants.storagePath + "/junior_dict.db", null, SQLiteDatabase.OPEN_READWRITE);
					// The query on the word table throws when the file is corrupt or lacks the table.
					Cursor cursor = database.rawQuery("select english from word where english=? limit 1", new String[] { "test" });
					cursor.getCount();
					cursor.close();
				} catch (Exception e) {
					// The file is deleted first because copyDictFile keeps any existing file of
					// 100000 bytes or more, and it would otherwise keep the bad copy.
					databaseFile.delete();
					DatabaseCopier.copyDictFile(context, "junior_dict.db");
					this.database = SQLiteDatabase.openDatabase(AppConstants.storagePath + "/junior_dict.db", null, SQLiteDatabase.OPEN_READWRITE);
				}
			}
		} catch (Exception e) {
			// If opening fails even after copying, the file is deleted so that the next call
			// copies it again; the database field keeps its previous value.
			databaseFile.delete();
		}
	}
	
	/**
	 * 删除表中的一条数据
	 * @param rowId 行ID
	 * @return 删除结果
	 */
	public final boolean deleteNewWord(int rowId) {
		// Rows are deleted by _id; the result is true only when at least one row was removed.
		return database.delete("newword", "_id=" + rowId, null) > 0;
	}
	
	/**
	 * 根据选取的内容，判断是否是英语单词
	 * @param word 单词
	 * @return 选取结果，如果true就是，f就不是
	 */
	public final boolean isEnglishWord(String word) {
		boolean isEnglishWord = false;
		try {
			int length = word.length();
			// Empty strings and strings longer than 15 characters are rejected without any query:
			// "responsibility" (14) goes on to the lookup, while "characteristically" (18) is
			// refused.
			if (length == 0 || length > 15) {
				isEnglishWord = false;
			} else {
				char firstLetter = word.charAt(0);
				// Only the first character is checked for an ASCII letter; the rest of the string
				// is settled by the dictionary lookup.
				if (firstLetter >= 'A' && firstLetter <= 'Z' || firstLetter >= 'a' && firstLetter <= 'z') {
					// 再到词库中确认该单词存在
					String sqlSelect = "select english from word where english=? limit 1";
					Cursor cursor = database.rawQuery(sqlSelect, new String[] { word });
					if (cursor.getCount() == 0) {
						isEnglishWord = false;
						cursor.close();
					} else {
						isEnglishWord = true;
						cursor.close();
					}
				} else {
					isEnglishWord = false;
				}
			}
		} catch (Exception e) {
			// Any exception, for example from a null word or an unopened database, leaves the
			// result false.
			e.printStackTrace();
		}
		return isEnglishWord;
	}
}

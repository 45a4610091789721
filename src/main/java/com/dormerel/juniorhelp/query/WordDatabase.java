/*
 * Read access to the downloaded SQLite dictionary file in dbDirectory. open() must succeed before
 * findWord or findWordsByPrefix, which both query the word table: the prefix search gives the
 * English word and meaning for the suggestion list, and the exact search fills pronunciation,
 * meaning, collocations and example for one word. Column values go to WordEntry as stored, and its
 * getters decode all but english.
 */
package com.dormerel.juniorhelp.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 英文-中文单词库
 * 
 */
public final class WordDatabase {
    // 词典文件所在目录
    public static final String dbDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/wordsdict/";
    private Context context;
    private SQLiteDatabase database;

    public WordDatabase() {
        this.context = null;
        this.database = null;
    }

    /**
     * 根据英文单词查询中文释义
     */
    public final WordEntry findWord(String word) {
        try {
            // The word is URL-encoded before the comparison, e.g. 'ice cream' becomes 'ice+cream',
            // so the english column is matched in that form.
            word = URLEncoder.encode(word, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        WordEntry entry = null;
        String sqlString = "select * from word where english='" + word + "'";
        Cursor cursor = database.rawQuery(sqlString, null);
        // With no rows, entry stays null, which showResult reports as no result.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            entry = new WordEntry();
            // Every matching row overwrites the same entry, so with several rows the last one's
            // fields win.
            do {
                entry.setPronunciation(cursor.getString(cursor.getColumnIndex("yinbiao")));
                entry.setChinese(cursor.getString(cursor.getColumnIndex("chinese")));
                entry.setWordFamily(cursor.getString(cursor.getColumnIndex("cihui")));
                entry.setExample(cursor.getString(cursor.getColumnIndex("example")));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return entry;
    }

    /**
     * 打开词典数据库
     */
    public final void open() {
        try {
            // The path is rebuilt from dbDirectory and must match QueryActivity.dbPath. On failure
            // the exception is only printed and database keeps its previous value, which is null
            // after construction.
            database = SQLiteDatabase.openDatabase(dbDirectory + "common_dict.db", null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据前缀查询单词列表
     */
    public final ArrayList findWordsByPrefix(String prefix) {
        if (prefix == null || prefix.length() <= 0) {
            return null;
        }
        ArrayList<WordEntry> wordList = null;
        String sqlString = "select * from word where lower(english) like ?";
        // Lower-casing both sides makes the match case-insensitive, e.g. 'App' becomes 'app%' and
        // matches 'apple' and 'Application'; a % or _ typed by the user also acts as a LIKE
        // wildcard.
        Cursor cursor = database.rawQuery(sqlString, new String[] { prefix.toLowerCase() + "%" });
        // No rows returns null, not an empty list.
        if (cursor != null && cursor.getCount() != 0) {
            wordList = new ArrayList<>();
            cursor.moveToFirst();
            do {
                WordEntry entry = new WordEntry();
                entry.setEnglish(cursor.getString(cursor.getColumnIndex("english")));
                entry.setChinese(cursor.getString(cursor.getColumnIndex("chinese")));
                wordList.add(entry);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return wordList;
    }
}

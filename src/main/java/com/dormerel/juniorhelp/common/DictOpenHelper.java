package com.dormerel.juniorhelp.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 单词数据库的帮助类
 * 负责创建数据库和生词表
 */
final class DictOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * 数据库文件名
	 */
	private static final String DATABASE_NAME = "junior_dict.db";
	/**
	 * 数据库版本号
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * 调用父类SQLiteOpenHelper的构造函数
	 * @param context
	 */
	DictOpenHelper(Context context) {
		// A bare name resolves to the app's private database directory, not to storagePath.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * 创建生词表
	 * @param db 数据库
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE newword (_id INTEGER PRIMARY KEY,term TEXT,unit TEXT,word TEXT,explain TEXT)");
	}

	/**
	 * 升级时删除旧的生词表后重新创建
	 * @param db 数据库
     * @param oldVersion  老的版本号
     * @param newVersion  新的版本号
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION triggers this, and it deletes every saved word.
        db.execSQL("DROP TABLE IF EXISTS newword");
        db.execSQL("CREATE TABLE newword (_id INTEGER PRIMARY KEY,term TEXT,unit TEXT,word TEXT,explain TEXT)");
	}

}

/*
 * Opens a writable handle on the database that DictOpenHelper creates and manages, and closes it
 * later. A second call to open replaces the stored handle.
 */
package com.dormerel.juniorhelp.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 这里提供了单词数据库的打开和关闭，其中数据库的创建由类DictOpenHelper实现
 */
public final class DatabaseManager {
	
	/**
	 * 创建和管理单词数据库的帮助类DictOpenHelper
	 */
	private DictOpenHelper dbHelper = null;
	
	/**
	 * SQLiteDatabase实例代表数据库本身
	 */
	private SQLiteDatabase database = null;
	/**
	 * 上下文
	 */
	private Context context = null;
	
	/**
	 * 创建SQLiteDatabase实例并初始化
	 */
	public final void open(Context context) {
		database = new DictOpenHelper(context).getWritableDatabase();
		
	}
	
	/**
	 * 关闭数据库,释放资源
	 */
	public final void close() {
		// close does nothing until open has set the handle.
		if (database != null) {
			database.close();
		}
	}
}

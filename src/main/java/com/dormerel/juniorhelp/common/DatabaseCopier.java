/*
 * Copies the bundled practice and dictionary databases from raw resources into
 * AppConstants.storagePath so that SQLite can open them as ordinary files. Both methods are
 * synchronized on the class, so one copy cannot interleave with another. Each streams its resource
 * in 2048-byte chunks and swallows every exception, so a caller never sees a failure, only a
 * missing or deleted file. WordDatabase.openDatabase calls copyDictFile before it opens the
 * dictionary.
 */
package com.dormerel.juniorhelp.common;

import android.content.Context;

import com.dormerel.juniorhelp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将raw中的数据库复制到存储目录
 */
public final class DatabaseCopier {
	
	/**
	 * 将练习数据库从raw中读取出来放到SDCard指定目录下面
	 * @param context 上下文
	 */
	public static synchronized void copyDatabase(Context context) {
		try {
			String path = AppConstants.storagePath + "/juniorhelp_practice04.db";
			File myFile = new File(path);
			// An existing file is kept whatever its size; only a missing file is copied.
			if (!myFile.exists()) {
				File file = new File(AppConstants.storagePath);
				if (!file.exists()) {
					file.mkdir();
				}
				InputStream myInput = context.getResources().openRawResource(R.raw.juniorhelp_practice04);
				OutputStream myOutput = null;
				try {
					myOutput = new FileOutputStream(path);
					
					byte[] buffer = new byte[2048];
					int length;
					// read returns -1 at end of stream, so the loop stops on any value that is not
					// positive.
					while ((length = myInput.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// A copy broken partway is removed, so the next call copies again.
					myFile.delete();
					e.printStackTrace();
				} finally {
					// Flushing and closing sit in finally so the output stream is released even
					// after a failed write; errors while closing are ignored.
					try {
						if (myOutput != null) {
							myOutput.flush();
							myOutput.close();
						}
					} catch (IOException e) {
					}
					try {
						myInput.close();
					} catch (IOException e) {
					}
				}
			}

		} catch (Exception e) {
		}
	}
	
	/**
	 * 将词典数据库从raw中复制到存储目录，已存在且不小于100000字节时不复制
	 * @param context 上下文
	 * @param strResourceName 目标文件名
	 */
	public static synchronized void copyDictFile(Context context, String strResourceName) {
		try {
			String path = AppConstants.storagePath + "/" + strResourceName;
			File fileFolder = new File(AppConstants.storagePath);
			File myFile = null;
			// When the folder has only just been made there is no file to check, so the copy runs
			// straight away.
			if (!fileFolder.exists()) {
				fileFolder.mkdir();
			} else {
				myFile = new File(path);
				if (myFile.exists()) {
					long length = myFile.length();
					// A file under 100000 bytes, for example a 40000-byte leftover from an
					// interrupted copy, is deleted and copied again; a file of 100000 bytes or
					// more is kept and the method returns.
					if (length < 100000) {
						myFile.delete();
					} else {
						return;
					}
				}
			}
				
			// The source is always junior_dict, so strResourceName only chooses the name of the
			// target file.
			InputStream myInput = context.getResources().openRawResource(R.raw.junior_dict);
			OutputStream myOutput = null;
			try {
				myOutput = new FileOutputStream(path);
				
				byte[] buffer = new byte[2048];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// A copy broken partway is removed, so the next call copies again.
				new File(path).delete();
				e.printStackTrace();
			} finally {
				try {
					if (myOutput != null) {
						myOutput.flush();
						myOutput.close();
					}
				} catch (IOException e) {
				}
				try {
					myInput.close();
				} catch (IOException e) {
				}
			}

		} catch (Exception e) {
		}
	}

}

/*
 * Static helpers shared across the app: a night-mode lookup, a device-based file-name prefix,
 * free-space and percent formatting, a small counter file on external storage, and copying,
 * deleting and counting files under a storage root. initPaths must run before anything reads the
 * AppConstants path fields or calls saveIconToFile, because it is what sets storagePath and every
 * folder under it. initPaths and switchServerUrl both write static fields in AppConstants that
 * other code reads, so their effects apply to the whole process.
 */
package com.dormerel.juniorhelp.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dormerel.juniorhelp.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

public final class AppUtils {

	// 是否为夜间模式
	public static boolean isNightMode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(AppConstants.prefName, Context.MODE_PRIVATE);
		// Only mode 1 counts as night here; mode 2, which CommonDialog treats as night from 21:00
		// to 7:59 by the clock, returns false.
		return sp.getInt(AppConstants.nightDayKey, 0) == 1;
	}

	// 确保父目录存在
	public static void ensureParentDir(String path) {
		// Nothing is created when the path itself exists. The path must contain a "/", because the
		// parent is taken as everything before the last one, e.g. /a/b/c.txt gives /a/b.
		if (!new File(path).exists()) {
			String parentPath = path.substring(0, path.lastIndexOf("/"));
			File parentDir = new File(parentPath);
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
		}
	}

	// 格式化百分比
	public static String formatPercent(long done, long total) {
		// Float division, then truncation: 999 of 1000 gives 99.9, so 99, and a result of exactly
		// 100 is also shown as 99.
		int percent = (int) ((float) done / total * 100.0F);
		if (percent == 100) {
			percent = 99;
		}
		return percent + "%";
	}

	// 获取UDID前缀
	public static String getUdidPrefix(Context context, SharedPreferences preferences) {
		// The prefix is computed once and then read back from preferences under "udid", so later
		// calls return the stored value.
		String udid = preferences.getString("udid", null);
		if (udid == null) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephonyManager.getDeviceId();
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			// Only ids longer than four characters give their first four; an id of exactly four
			// characters, or no id at all, falls back to "u".
			if ((!TextUtils.isEmpty(deviceId)) && (deviceId.length() > 4)) {
				udid = deviceId.substring(0, 4);
			} else {
				udid = "u";
			}
			preferences.edit().putString("udid", udid).commit();
		}
		// Callers get the prefix with an underscore added, e.g. "abcd_".
		return udid + "_";
	}

	// 获取可用空间
	public static String getFreeSpace(String path) {
		String text = "";
		try {
			StatFs statFs = new StatFs(path);
			// The cast makes the multiplication use long, so large block counts do not overflow
			// int before the division to megabytes.
			long freeMb = (long) statFs.getAvailableBlocks() * statFs.getBlockSize() / 1024L / 1024L;
			// Up to 1024 MB is shown in M; anything above is shown in G with one decimal, e.g.
			// 1536 MB gives 1.5 G.
			if (freeMb <= 1024L) {
				text = "[ 剩余" + freeMb + " M ]";
			} else {
				text = "[ 剩余" + new DecimalFormat("#.0").format((float) freeMb / 1024F) + " G ]";
			}
			return text;
		} catch (Exception e) {
			// Any exception, such as from a path StatFs cannot read, yields the empty string.
			return text;
		}
	}

	// 读取外部存储中保存的整数值
	public static int loadTempValue() {
		try {
			int value = 0;
			String str = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qqzt/temp.txt";
			File myFile = new File(str);
			// A missing file is first created holding 0, so the first call returns 0.
			if (!myFile.exists()) {
				ensureParentDir(str);
				saveTempValue(0);
			}
			FileInputStream myInputStream = new FileInputStream(myFile);
			InputStreamReader myInputStreamReader = new InputStreamReader(myInputStream, "utf-8");
			BufferedReader myReader = new BufferedReader(myInputStreamReader);
			// Only the first line is read; an empty file or non-numeric text throws, and the catch
			// below turns that into 0.
			value = Integer.valueOf(myReader.readLine().trim()).intValue();
			myReader.close();
			myInputStreamReader.close();
			return value;

		} catch (Exception localException) {
			localException.printStackTrace();
			return 0;
		}
	}

	// 将整数值保存到外部存储
	public static void saveTempValue(int value) {
		try {
			String str = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qqzt/temp.txt";
			ensureParentDir(str);
			// The file is overwritten with the value as decimal text; errors are ignored, so
			// callers cannot tell whether the value was saved.
			FileOutputStream myOutputStream = new FileOutputStream(str);
			OutputStreamWriter myOutputStreamWriter = new OutputStreamWriter(myOutputStream, "utf-8");
			BufferedWriter myWriter = new BufferedWriter(myOutputStreamWriter);
			myWriter.write(String.valueOf(value));
			myWriter.flush();
		} catch (Exception localException) {
		}
	}

	public static String saveIconToFile(Context context) {
		Bitmap icon = BitmapFactory
				.decodeResource(context.getResources(), R.drawable.icon);
		// storagePath must already have been set by initPaths; the file is truncated and written
		// again on each call.
		String iconPath = AppConstants.storagePath + "/2130837664.png";
		try {
			FileOutputStream out = new FileOutputStream(iconPath);
			// PNG is lossless, so the quality argument of 100 does not change the output.
			icon.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return iconPath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null means the icon file could not be written.
		return null;
	}

	/**
	 * Sets storagePath and every file-name prefix under it: at start and after a storage move.
	 */
	public static void initPaths(Context context, SharedPreferences preferences, String storagePath) {
		// The prefix is fetched first, and on its first use this also writes it to preferences.
		String udid = getUdidPrefix(context, preferences);
		AppConstants.storagePath = storagePath;
		AppConstants.mp3Path = storagePath + "/words";
		AppConstants.wordBookPath = storagePath + "/wordsnew";
		AppConstants.wysWordsPath = storagePath + "/wordswys";
		AppConstants.dataPath = storagePath + "/books";
		AppConstants.newBooksPath = storagePath + "/booksnew";
		AppConstants.wysBooksPath = storagePath + "/bookswys";
		AppConstants.listenPath = storagePath + "/listen";
		// The prefix already ends in "_", so "abcd_" gives a folder named abcd__booksrab; only
		// these three folders carry the device prefix.
		AppConstants.rabBooksPath = storagePath + "/" + udid + "_booksrab";
		AppConstants.rabWordsPath = storagePath + "/" + udid + "_wordsrab";
		AppConstants.examNewWordsPath = storagePath + "/" + udid + "_wordsexamnew";
		AppConstants.jjbWordsPath = storagePath + "/wordsjjb";
		AppConstants.njbWordsPath = storagePath + "/wordsnjb";
		AppConstants.njbBooksPath = storagePath + "/booksnjb";
		AppConstants.jjbBooksPath = storagePath + "/booksjjb";
	}

	// 切换到下一个服务器地址
	public static void switchServerUrl(Context context) {
		SharedPreferences sp = context.getSharedPreferences(AppConstants.prefName, Context.MODE_PRIVATE);
		// Moves to the next of six fixed addresses in order; from the last address, or from any
		// value outside the chain, it goes back to the first.
		if (AppConstants.serverUrl.equals("http://main.example:8080")) {
			AppConstants.serverUrl = "http://203.0.113.1:8080";
		} else if (AppConstants.serverUrl.equals("http://203.0.113.1:8080")) {
			AppConstants.serverUrl = "http://203.0.113.2:8080";
		} else if (AppConstants.serverUrl.equals("http://203.0.113.2:8080")) {
			AppConstants.serverUrl = "http://203.0.113.3:8080";
		}
		else if (AppConstants.serverUrl.equals("http://203.0.113.3:8080")) {
			AppConstants.serverUrl = "http://203.0.113.4:8080";
		}
		else if (AppConstants.serverUrl.equals("http://203.0.113.4:8080")) {
			AppConstants.serverUrl = "http://backup.example:8080";
		}
		else {
			AppConstants.serverUrl = "http://main.example:8080";
		}
		// The chosen address is also committed to preferences under urlIpUse08Key.
		sp.edit().putString(AppConstants.urlIpUse08Key, AppConstants.serverUrl).commit();
	}

	private static boolean copyFile(String sourcePath, String targetPath) {
		File targetFile = new File(targetPath);
		String parentPath;
		// Parent folders are created only when the target does not exist yet; an existing target
		// is overwritten.
		if (!targetFile.exists()) {
			parentPath = targetPath.substring(0, targetPath.lastIndexOf("/"));
			File parentDir = new File(parentPath);
			parentDir.mkdirs();
		}
		try {
			FileInputStream in = new FileInputStream(sourcePath);
			FileOutputStream out = new FileOutputStream(targetPath);
			byte[] buffer = new byte[1024];
			// Copies in 1 KB chunks until read returns -1 at the end of the stream.
			while (true) {
				int count = in.read(buffer);
				if (count <= 0) {
					break;
				}
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
		}
		// Any exception, such as an unreadable source, gives false.
		return false;
	}

	// 拷贝文件夹
	public static boolean copyDirectory(String sourceDir, String targetDir) {
		File source = new File(sourceDir);
		// A missing source gives false and creates nothing.
		if (source.exists()) {
			File[] files = source.listFiles();
			File target = new File(targetDir);
			if (!target.exists()) {
				target.mkdirs();
			}
			// Subfolders are copied recursively, with a trailing separator on both paths; a failed
			// file copy at this level returns false at once and leaves the files copied so far in
			// place.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					copyDirectory(files[i].getPath() + File.separator,
							targetDir + File.separator + files[i].getName() + File.separator);
				} else if (!copyFile(files[i].getPath(), targetDir + File.separator
						+ files[i].getName())) {
					return false;
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * A path that is neither a file nor a directory, such as one that does not exist, is left
	 * alone.
	 */
	public static void deleteRecursively(String pathName) {
		File file = new File(pathName);
		// 如果file是文件
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			// 如果file是文件夹
			File[] files = file.listFiles();
			// Each entry of a non-empty directory is deleted recursively; in this call a directory
			// is itself deleted only when it is empty or cannot be listed.
			if (files != null && files.length != 0) {
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i].getAbsolutePath());
				}
			}
			// 当文件夹下面无文件时，需要删除掉该文件夹
			else {
				file.delete();
			}

		}
	}

	// 计算文件个数
	public static int countFiles(String path) {
		try {
			File file = new File(path);
			// Counts only direct entries, files and folders alike, not their contents; a missing
			// path, a plain file or any error gives 0.
			if ((file.exists()) && (file.isDirectory()) && (file.listFiles() != null)) {
				return file.listFiles().length;
			}
		} catch (Exception e) {
		}
		return 0;
	}
}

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
	public static boolean isNightMode(Context paramContext) {
		SharedPreferences sp = paramContext.getSharedPreferences(AppConstants.prefName, Context.MODE_PRIVATE);
		return sp.getInt(AppConstants.nightDayKey, 0) == 1;
	}

	// 确保父目录存在
	public static void ensureParentDir(String paramString) {
		if (!new File(paramString).exists()) {
			String str = paramString.substring(0, paramString.lastIndexOf("/"));
			File localFile = new File(str);
			if (!localFile.exists()) {
				localFile.mkdirs();
			}
		}
	}

	// 格式化百分比
	public static String formatPercent(long paramLong1, long paramLong2) {
		int i = (int) ((float) paramLong1 / paramLong2 * 100.0F);
		if (i == 100) {
			i = 99;
		}
		return String.valueOf(i) + "%";
	}

	// 获取UDID前缀
	public static String getUdidPrefix(Context paramContext, SharedPreferences paramSharedPreferences) {
		String str = paramSharedPreferences.getString("udid", null);
		if (str == null) {
			TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getSystemService("phone");
			String str2 = localTelephonyManager.getDeviceId();
			if (TextUtils.isEmpty(str2)) {
				str2 = Settings.Secure.getString(paramContext.getContentResolver(), "android_id");
			}
			// An ID of 4 characters or fewer also falls back to "u", giving "u_".
			if ((!TextUtils.isEmpty(str2)) && (str2.length() > 4)) {
				str = str2.substring(0, 4);
			} else {
				str = "u";
			}
			paramSharedPreferences.edit().putString("udid", str).commit();
		}
		return String.valueOf(str) + "_";
	}

	// 获取可用空间
	public static String getFreeSpace(String paramString) {
		String s = "";
		try {
			StatFs localStatFs = new StatFs(paramString);
			// The cast to long comes before the multiply so large volumes do not overflow int.
			long l = (long) localStatFs.getAvailableBlocks() * localStatFs.getBlockSize() / 1024L / 1024L;
			if (l <= 1024L) {
				s = "[ 剩余" + l + " M ]";
			} else {
				s = "[ 剩余" + new DecimalFormat("#.0").format((float) l / 1024F) + " G ]";
			}
			return s;
		} catch (Exception localException) {
			return s;
		}
	}

	// 读取外部存储中保存的整数值
	public static int loadTempValue() {
		try {
			int value = 0;
			String str = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qqzt/temp.txt";
			File myFile = new File(str);
			if (!myFile.exists()) {
				ensureParentDir(str);
				saveTempValue(0);
			}
			FileInputStream myInputStream = new FileInputStream(myFile);
			InputStreamReader myInputStreamReader = new InputStreamReader(myInputStream, "utf-8");
			BufferedReader myReader = new BufferedReader(myInputStreamReader);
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
			FileOutputStream myOutputStream = new FileOutputStream(str);
			OutputStreamWriter myOutputStreamWriter = new OutputStreamWriter(myOutputStream, "utf-8");
			BufferedWriter myWriter = new BufferedWriter(myOutputStreamWriter);
			myWriter.write(String.valueOf(value));
			myWriter.flush();
		} catch (Exception localException) {
		}
	}

	/**
	 * Writes the app icon as a PNG under the storage path and returns that path, or null on
	 * failure.
	 */
	public static String saveIconToFile(Context paramContext) {
		Bitmap myBitmap = BitmapFactory
				.decodeResource(paramContext.getResources(), R.drawable.icon);
		String str = AppConstants.storagePath + "/2130837664.png";
		try {
			FileOutputStream myOutputStream = new FileOutputStream(str);
			myBitmap.compress(Bitmap.CompressFormat.PNG, 100, myOutputStream);
			myOutputStream.close();
			return str;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return null;
	}

	/**
	 * Sets storagePath and every file-name prefix under it: at start and after a storage move.
	 */
	public static void initPaths(Context context, SharedPreferences preferences, String storagePath) {
		String udid = getUdidPrefix(context, preferences);
		AppConstants.storagePath = storagePath;
		AppConstants.mp3Path = storagePath + "/words";
		AppConstants.wordBookPath = storagePath + "/wordsnew";
		AppConstants.examPath = storagePath + "/wordswys";
		AppConstants.dataPath = storagePath + "/books";
		AppConstants.imagePath = storagePath + "/booksnew";
		AppConstants.tempPath = storagePath + "/bookswys";
		AppConstants.sdCardPath = storagePath + "/listen";
		AppConstants.backupPath = storagePath + "/" + udid + "_booksrab";
		AppConstants.listenPath = storagePath + "/" + udid + "_wordsrab";
		AppConstants.audioPath = storagePath + "/" + udid + "_wordsexamnew";
		AppConstants.dictPath = storagePath + "/wordsjjb";
		AppConstants.bookPath = storagePath + "/wordsnjb";
		AppConstants.exportPath = storagePath + "/booksnjb";
		AppConstants.cacheDirPath = storagePath + "/booksjjb";
	}

	// 切换到下一个服务器地址
	public static void switchServerUrl(Context paramContext) {
		SharedPreferences sp = paramContext.getSharedPreferences(AppConstants.prefName, Context.MODE_PRIVATE);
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
		// The chosen address is stored in preferences as well as in the static field.
		sp.edit().putString(AppConstants.urlIpUse08Key, AppConstants.serverUrl).commit();
	}

	/**
	 * Creates the target's parent folders if needed and copies in 1 KB chunks. Any exception gives
	 * false.
	 */
	private static boolean copyFile(String paramString1, String paramString2) {
		File localFile1 = new File(paramString2);
		String str;
		if (!localFile1.exists()) {
			str = paramString2.substring(0, paramString2.lastIndexOf("/"));
			File localFile2 = new File(str);
			localFile2.mkdirs();
		}
		try {
			FileInputStream localFileInputStream = new FileInputStream(paramString1);
			FileOutputStream localFileOutputStream = new FileOutputStream(paramString2);
			byte[] arrayOfByte = new byte[1024];
			while (true) {
				int i = localFileInputStream.read(arrayOfByte);
				if (i <= 0) {
					break;
				}
				localFileOutputStream.write(arrayOfByte, 0, i);
			}
			localFileInputStream.close();
			localFileOutputStream.close();
			return true;
		} catch (Exception localException) {
		}
		return false;
	}

	// 拷贝文件夹
	public static boolean copyDirectory(String paramString1, String paramString2) {
		File localFile1 = new File(paramString1);
		if (localFile1.exists()) {
			File[] arrayOfFile = localFile1.listFiles();
			File localFile2 = new File(paramString2);
			if (!localFile2.exists()) {
				localFile2.mkdirs();
			}
			for (int i = 0; i < arrayOfFile.length; i++) {
				if (arrayOfFile[i].isDirectory()) {
					copyDirectory(String.valueOf(arrayOfFile[i].getPath()) + File.separator, String
							.valueOf(paramString2 + File.separator + arrayOfFile[i].getName()) + File.separator);
				} else if (!copyFile(arrayOfFile[i].getPath(), String.valueOf(paramString2) + File.separator
						+ arrayOfFile[i].getName())) {
					return false;
				}
			}
			return true;
		}

		return false;
	}

	public static void deleteRecursively(String pathName) {
		File file = new File(pathName);
		// 如果file是文件
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			// 如果file是文件夹
			File[] files = file.listFiles();
			if (files != null && files.length != 0) {
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i].getAbsolutePath());
				}
			}
			// 当文件夹下面无文件时，需要删除掉该文件夹
			else {
				// A folder is deleted only when it has no entries.
				file.delete();
			}

		}
	}

	// 计算文件个数
	public static int countFiles(String paramString) {
		try {
			File file = new File(paramString);
			if ((file.exists()) && (file.isDirectory()) && (file.listFiles() != null)) {
				return file.listFiles().length;
			}
		} catch (Exception localException) {
		}
		return 0;
	}
}

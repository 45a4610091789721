/*
 * Lists the units of one book and downloads each unit's five files (a to e) into local storage,
 * charging points when a unit is fetched successfully. onCreate reads the book index and theme and
 * fills the list; downloadUnit and downloadRemaining check network and storage, then show dialogs
 * whose classes take over. startDownload runs a UnitLoadTask on a new thread. fetchUnitFiles
 * fetches the five files through downloadFile, which hands files already on disk to
 * resumeDownload. Both send message 2 with downloadedBytes to handler, and downloadedBytes,
 * completedCount, failCount and remainingBytes are shared between that work and the dialogs.
 */
package com.dormerel.juniorhelp.books;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dormerel.points.DownloadCallback;
import com.dormerel.points.PointsManager;
import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.common.CommonDialog;
import com.dormerel.juniorhelp.common.DownloadDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UnitBooksActivityNew extends BaseActivity implements
		DownloadCallback {
	private View unitLayout;
	private ListView unitListView;
	private Button downloadAllButton;
	private UnitListAdapter adapter;
	DownloadDialog downloadMonitor;
	/**
	 * Drawable chosen by the theme in onCreate; it stays 0 until then.
	 */
	int backgroundRes = 0;
	private boolean nightMode;
	/**
	 * The first onResume follows onCreate, which already filled the list, so only later resumes
	 * redraw it.
	 */
	private boolean firstResume = true;
	/**
	 * Receives progress (message 2) and points (message 11) messages on the thread that created
	 * the activity.
	 */
	Handler handler = new UnitBooksHandler(this);

	/**
	 * 显示部分文件下载中断的提示，可继续下载
	 */
	static void showResumeDialog(UnitBooksActivityNew activity, int unit,
			boolean downloadAll) {
		// For download-all, the percentage is downloadedBytes over remainingBytes from
		// downloadRemaining; for one unit it is over that unit's size in unitSizes.
		new UnitBooksRetryDialog(activity, activity, unit, downloadAll)
				.showCommonDialog(
						downloadAll ? "已下载（"
								+ AppUtils.formatPercent(
										activity.downloadedBytes,
										activity.remainingBytes)
								+ "），部分文件下载中断，点击下方按钮，可以继续下载。"
								: "已下载（"
										+ AppUtils.formatPercent(
												activity.downloadedBytes,
												activity.unitSizes[activity
														.getDataIndex()][unit])
										+ "），部分文件下载中断，点击下方按钮，可以继续下载。",
						"继续下载", "取消", false);
	}

	static void prepareDownload(UnitBooksActivityNew activity) {
		activity.failCount = 0;
	}

	static void refreshDownloadState(UnitBooksActivityNew activity) {
		activity.completedCount = 0;
	}

	/**
	 * Maps the book index to a row of unitSizes and termCounts: 49 uses row 5, any other index is
	 * used as it is, so with six rows in unitSizes it must be 0 to 5.
	 */
	final int getDataIndex() {
		return bookIndex == 49 ? 5 : bookIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras bookIndex keeps its default 0.
			bookIndex = bundle.getInt(AppConstants.termIndexKey); // 册号
			setupTopBar(bundle.getString(AppConstants.termNameKey));
		}
		// The last unit opened in this book, or -1 when none was saved.
		lastUnit = preferences.getInt("rjbbook_" + bookIndex, -1);
		nightMode = AppUtils.isNightMode(this);
		unitLayout = findViewById(R.id.unit_layout);
		if (nightMode) {
			backgroundRes = R.drawable.line_dark;
			textColor = getResources().getColor(R.color.dark_select_text_color);
			unitLayout.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
		} else {
			backgroundRes = R.drawable.bg_line;
			textColor = getResources().getColor(R.color.dialog_title_txt_color);
			unitLayout.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
		}
		playedThreshold = AppConstants.listenLoopCount;
		playedKey = AppConstants.downloadCountBookKey;
		pointsCost = AppConstants.maxCacheSize;
		downloadAllButton = (Button) findViewById(R.id.unit_download_all);
		unitListView = (ListView) findViewById(R.id.unit_listview);
		adapter = new UnitListAdapter(this);
		unitListView.setAdapter(adapter);
		unitListView.setOnItemClickListener(new UnitBooksItemClickListener(this));
		downloadMonitor = new DownloadDialog(this);
		// Loaded before updateDownloadAllButton, which indexes termCounts.
		termCounts = getResources().getIntArray(R.array.termCountArray_book);
		updateDownloadAllButton();
		// 获取此册各单元名称
		unitNames = bookIndex == 49 ? context
				.getResources().getStringArray(R.array.unitNameArray49)
				: context.getResources().getStringArray(
						R.array.unitNameArray + bookIndex);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateDownloadAllButton();
		if (!firstResume) {
			adapter.notifyDataSetChanged();
		}
		firstResume = false;
	}

	/**
	 * 更新下载全部按钮
	 */
	public final void updateDownloadAllButton() {
		// The button shows only when the user has points or the played count is above the
		// threshold, and at least one unit is incomplete; the loop stops at the first incomplete
		// unit, and every other case hides it.
		if (getPoints() > 0
				|| preferences.getInt(playedKey, 0) > playedThreshold) {
			// 判断是否是全部下载完成
			boolean allDownloaded = true;
			for (int i = 0; i < termCounts[getDataIndex()]; i++) {
				if (!isUnitDownloaded(bookIndex, i)) {
					allDownloaded = false;
					break;
				}
			}
			if (!allDownloaded) {
				downloadAllButton.setVisibility(View.VISIBLE);
				downloadAllButton.setOnClickListener(new UnitBooksClickListener(
						this));
				return;
			}
		} 
		downloadAllButton.setVisibility(View.GONE);
		
	}

	/**
	 * 下载一个单元中的所有文件（a,b,c,d,e）
	 */
	public final void startDownload(int unit, int bookIndex, boolean auto,
			boolean isDownloaded) {
		// The task runs off the UI thread, so network and file work do not block it.
		UnitLoadTask task = new UnitLoadTask(this, unit, bookIndex, auto,
				isDownloaded);
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * 判断某单元的文件是否已全部下载
	 */
	public final boolean isUnitDownloaded(int bookIndex, int unit) {
		// For book 0 the file names use the list position minus 3, e.g. unit 3 reads files ending
		// in _0; the size check at the end indexes unitSizes with the list position.
		int fixedUnit = bookIndex == 0 ? unit - 3 : unit;
		long totalSize = 0;
		String path;
		File unitFile;
		// For each letter the extraPath name is tried first, then the mp3Suffix name; if neither
		// exists the method returns false at once.
		path = AppConstants.newBooksPath + "a" + bookIndex + "_" + fixedUnit
				+ AppConstants.extraPath;
		unitFile = new File(path);
		if (unitFile.exists()) {
			totalSize += unitFile.length();
		} else {
			path = AppConstants.newBooksPath + "a" + bookIndex + "_" + fixedUnit
					+ AppConstants.mp3Suffix;
			unitFile = new File(path);
			if (unitFile.exists()) {
				totalSize += unitFile.length();
			} else {
				return false;
			}
		}
		path = AppConstants.newBooksPath + "b" + bookIndex + "_" + fixedUnit
				+ AppConstants.extraPath;
		unitFile = new File(path);
		if (unitFile.exists()) {
			totalSize += unitFile.length();
		} else {
			path = AppConstants.newBooksPath + "b" + bookIndex + "_" + fixedUnit
					+ AppConstants.mp3Suffix;
			unitFile = new File(path);
			if (unitFile.exists()) {
				totalSize += unitFile.length();
			} else {
				return false;
			}
		}
		path = AppConstants.newBooksPath + "c" + bookIndex + "_" + fixedUnit
				+ AppConstants.extraPath;
		unitFile = new File(path);
		if (unitFile.exists()) {
			totalSize += unitFile.length();
		} else {
			path = AppConstants.newBooksPath + "c" + bookIndex + "_" + fixedUnit
					+ AppConstants.mp3Suffix;
			unitFile = new File(path);
			if (unitFile.exists()) {
				totalSize += unitFile.length();
			} else {
				return false;
			}
		}
		path = AppConstants.newBooksPath + "d" + bookIndex + "_" + fixedUnit
				+ AppConstants.extraPath;
		unitFile = new File(path);
		if (unitFile.exists()) {
			totalSize += unitFile.length();
		} else {
			path = AppConstants.newBooksPath + "d" + bookIndex + "_" + fixedUnit
					+ AppConstants.mp3Suffix;
			unitFile = new File(path);
			if (unitFile.exists()) {
				totalSize += unitFile.length();
			} else {
				return false;
			}
		}
		path = AppConstants.newBooksPath + "e" + bookIndex + "_" + fixedUnit
				+ AppConstants.extraPath;
		unitFile = new File(path);
		if (unitFile.exists()) {
			totalSize += unitFile.length();
		} else {
			path = AppConstants.newBooksPath + "e" + bookIndex + "_" + fixedUnit
					+ AppConstants.mp3Suffix;
			unitFile = new File(path);
			if (unitFile.exists()) {
				totalSize += unitFile.length();
			} else {
				return false;
			}
		}
		// Complete only when the combined length reaches the table size, e.g. 900000 bytes on disk
		// against 889222 for row 0, unit 0 returns true.
		return totalSize >= unitSizes[this.getDataIndex()][unit];
	}

	@Override
	public final void onPointsFailed() {
	}

	@Override
	public final void onPointsUpdated(int unit) {
		// Posts message 11 so the handler deals with the points update on its own thread.
		handler.sendEmptyMessage(11);
	}

	public final void refreshList() {
		// Closes the progress dialog, if one exists, before redrawing the list.
		if (downloadMonitor != null)
			downloadMonitor.cancel();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 准备下载一个单元
	 */
	public final void downloadUnit(final int unit, boolean isDelete) {
		if (!isNetworkConnected()) {
			showToast("网络连接失败");
		} else if (!hasFreeStorage(8)) {
			showToast("存储空间不足");
		} else {
			final CommonDialog dialog = new UnitBooksLimitDialog(this, context,
					isDelete, unit);
			// Re-downloading starts the counter at 0, as the files will be deleted; otherwise it
			// starts from the bytes already on disk so progress continues.
			if (isDelete) {
				this.downloadedBytes = 0;
				dialog.showDialog("如果出现无法播放，或界面显示出错，可以重新下载文件。你确定要重新下载吗?",
						"重新下载", "取消", false);
			} else {
				this.downloadedBytes = calculateDownloadedSize(unit);
				String content;
				String ok;
				// Nothing on disk shows the full unit size with "下载"; a partial unit shows the
				// percentage with "继续下载".
				if (this.downloadedBytes == 0) {
					content = "本单元与教材同步的音频、课件、翻译等文件总大小为："
							+ formatFileSize(this.unitSizes[this.getDataIndex()][unit]);
					ok = "下载";
				} else {
					content = "你已下载过本单元的部分文件（"
							+ AppUtils.formatPercent(this.downloadedBytes,
									this.unitSizes[this.getDataIndex()][unit])
							+ "）,点击下方按钮，可继续下载";
					ok = "继续下载";
				}
				if (isWifiConnected())
					content += "。当前为wifi网络。";
				else
					content += "。请留意手机流量。";
				dialog.showCommonDialog(content, ok, "取消", false);
			}
		}
	}


	/**
	 * 下载文件，文件已存在时续传或重新下载
	 */
	private boolean downloadFile(String httpFilePath, String storePath,
			boolean isDelete) {
		Log.v("info", "url:" + httpFilePath);
		File unitFile = new File(storePath);
		// An existing file is deleted when isDelete is set; otherwise it is resumed and that
		// result returned.
		if (unitFile.exists()) {
			if (isDelete) {
				unitFile.delete();
			} else {
				boolean isCompleted = resumeDownload(httpFilePath, storePath);
				return isCompleted;
			}
		}
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		boolean isCompleted = true;
		try {
			URL rUrl = new URL(httpFilePath);
			URLConnection connection = rUrl.openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(40000);
			InputStream inputStream = connection.getInputStream();
			bis = new BufferedInputStream(inputStream);
			// false opens the file to overwrite, not append.
			bos = new BufferedOutputStream(new FileOutputStream(unitFile, false));
			int num;
			byte[] bytes = new byte[1024 * 100]; // 缓冲
			while (true) {
				num = bis.read(bytes, 0, bytes.length);
				if (num == -1)
					break;
				bos.write(bytes, 0, num);
				// downloadedBytes runs across every file of the run, so each message 2 carries the
				// running total, not this file's size.
				downloadedBytes += num;
				// 每读取一块数据，通知handler显示下载进度
				Message m = new Message();
				m.obj = downloadedBytes;
				m.what = 2;
				handler.sendMessage(m);
			}
			bos.flush();
			// A file under 10000 bytes counts as failed and is removed, so the next attempt starts
			// over.
			if (unitFile.length() < 10000) {
				unitFile.delete();
				isCompleted = false;
			}
			completedCount++;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception returns false; finally still closes both streams.
			return false;
		} finally {
			if (bis != null)
				try {
					bis.close();
				} catch (IOException e2) {
				}
			if (bos != null)
				try {
					bos.close();
				} catch (IOException e) {
				}
		}
		return isCompleted;
	}

	/**
	 * 断点续传文件
	 */
	private boolean resumeDownload(String url, String storePath) {
		HttpURLConnection httpURLConnection = null;
		RandomAccessFile raFile = null;
		InputStream inputStream = null;
		boolean completed = true;
		Log.v("info", "download_resume_url:" + url);
		Log.v("info", "download_resume_storePath" + storePath);
		try {
			File file = new File(storePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opened "rw" and moved to its end so new bytes append after the part already on disk.
			raFile = new RandomAccessFile(new File(storePath),
					"rw");
			long length = raFile.length();
			raFile.seek(length);
			URL recerverUrl = new URL(url);
			httpURLConnection = (HttpURLConnection) recerverUrl
					.openConnection();
			httpURLConnection.setConnectTimeout(20000);
			httpURLConnection.setReadTimeout(40000);
			httpURLConnection.setRequestProperty("User-Agent", "NetFox");
			// Asks for the bytes from the current length on, e.g. a 300000-byte part requests
			// "bytes=300000-".
			httpURLConnection.setRequestProperty("RANGE", "bytes=" + length
					+ "-");
			// A file that is already whole has nothing left in the range: the server answers 416.
			if (httpURLConnection.getResponseCode() == 416)
				return true;
			// A server that ignores the range sends the whole file (200): it replaces the part.
			if (httpURLConnection.getResponseCode() == 200) {
				raFile.setLength(0);
				// The part's bytes were counted earlier and will be counted again, so they are
				// taken off the progress: 300000 counted, then the full file adds its whole size.
				downloadedBytes -= length;
			}
			byte[] b = new byte[1024 * 100];
			int nRead;
			inputStream = httpURLConnection.getInputStream();
			// Read unless the server says nothing is left; an unknown length (-1) is read too.
			if (httpURLConnection.getContentLength() != 0) {
				while ((nRead = inputStream.read(b)) != -1) {
					raFile.write(b, 0, nRead);
					downloadedBytes += nRead;
					Message m = new Message();
					m.obj = downloadedBytes;
					m.what = 2;
					handler.sendMessage(m);
				}
				inputStream.close();
				raFile.close();
				completedCount++;
			}
		} catch (FileNotFoundException e) {
			completed = false;
			e.printStackTrace();
		} catch (Exception e) {
			completed = false;
			e.printStackTrace();
		} finally {
			try {
				if (raFile != null)
					raFile.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return completed;
	}

	public final void fetchUnitFiles(int unit, boolean isDelete) {
		int fixedUnit = bookIndex == 0 ? (unit - 3) : unit;
		boolean isSuccessful = true;
		String newServerUrl = AppConstants.serverUrl
				+ AppConstants.appDirName + "/termbooknew" + bookIndex;
		String[] unitTypes = { "/unitbooka", "/unitbookb", "/unitbookc",
				"/unitbookd", bookIndex == 3 ? "/unitbooke02" : "/unitbooke" };
		String[] folders = { "a", "b", "c", "d", "e" };
		String httpFilePath = null;
		String targetFolder = null;
		// The remote name uses mp3Suffix but the file is stored under the extraPath name, the
		// first one isUnitDownloaded tries.
		for (int i = 0; i < unitTypes.length; i++) {
			httpFilePath = newServerUrl + unitTypes[i] + fixedUnit
					+ AppConstants.mp3Suffix;
			targetFolder = AppConstants.newBooksPath + folders[i] + bookIndex
					+ "_" + fixedUnit + AppConstants.extraPath;
			// On failure the server is switched and the base URL rebuilt so the remaining files
			// use it; the failed file is not retried in this call.
			if (!downloadFile(httpFilePath, targetFolder, isDelete)) {
				isSuccessful = false;
				failCount++;
				AppUtils.switchServerUrl(this);
				newServerUrl = AppConstants.serverUrl
						+ AppConstants.appDirName + "/termbooknew" + bookIndex;
			}
		}

		// 旧路径下存在该单元文件时删除，否则扣除积分
		httpFilePath = AppConstants.dataPath + "a" + bookIndex + "_" + fixedUnit
				+ AppConstants.mp3Suffix;
		// When the a file exists under dataPath, it and the b file are deleted and no points are
		// charged; otherwise points are charged only for a successful download that is not a
		// re-download.
		File netfox_file = new File(httpFilePath);
		if (netfox_file.exists()) {
			netfox_file.delete();
			httpFilePath = AppConstants.dataPath + "b" + bookIndex + "_"
					+ fixedUnit + AppConstants.mp3Suffix;
			netfox_file = new File(httpFilePath);
			if (netfox_file.exists()) {
				netfox_file.delete();
			}
		} else if (!isDelete && isSuccessful) {
			int removedPoints = pointsCost;
			AppUtils.saveTempValue(++HomeGroupActivity.sSelectedMode);
			int playCount = preferences.getInt(playedKey, 0) + 1;
			preferences.edit().putInt(playedKey, playCount).commit();
			PointsManager pointsManager = PointsManager
					.getInstance((Context) this);
			pointsManager.spendPoints(removedPoints, this);
			// The stored balance drops by the cost next to the spendPoints call and is floored at
			// 0, e.g. 3 points minus a cost of 5 stores 0.
			int currentPoints = preferences.getInt("mypoints_juniorhelp", 0)
					- removedPoints;
			if (currentPoints < 0)
				currentPoints = 0;
			preferences.edit().putInt("mypoints_juniorhelp", currentPoints)
					.commit();
		}
	}

	/**
	 * 统计该单元已下载的字节数
	 */
	private int calculateDownloadedSize(int unit) {
		// Counts only files under the extraPath name, using the same book 0 offset as the
		// download.
		int tempUnit = bookIndex == 0 ? unit - 3 : unit;
		int totalSize = 0;
		String path = null;
		String[] folders = { "a", "b", "c", "d", "e" };
		for (int i = 0; i < folders.length; i++) {
			path = AppConstants.newBooksPath + folders[i] + bookIndex + "_"
					+ tempUnit + AppConstants.extraPath;
			File f1 = new File(path);
			if (f1.exists()) {
				totalSize += f1.length();
			}
		}
		return totalSize;
	}

	public final void downloadRemaining() {
		if (!isNetworkConnected()) {
			showToast("网络连接失败");
		} else if (!hasFreeStorage(30)) {
			showToast("存储卡空间不足");
		} else {
			CommonDialog dialog = new UnitBooksUnlockDialog(this, context);
			String content;
			downloadedBytes = 0;
			failCount = 0;
			int downloadedSize = 0;
			int totalSize = 0;
			// Sums the table sizes and the bytes on disk over every unit of the book, e.g. sizes
			// 1000 and 2000 with 500 on disk leave 2500 in remainingBytes for showResumeDialog.
			for (int i = this.termCounts[this.getDataIndex()] - 1; i >= 0; i--) {
				totalSize += unitSizes[getDataIndex()][i];
			}
			for (int i = this.termCounts[this.getDataIndex()] - 1; i >= 0; i--) {
				downloadedSize += calculateDownloadedSize(i);
			}
			this.remainingBytes = totalSize - downloadedSize;
			content = "本册剩余单元文件总大小为："
					+ formatFileSize((int) this.remainingBytes);
			if (isWifiConnected())
				content += "。当前为wifi网络。";
			else
				content += "。请留意手机流量。";
			dialog.showCommonDialog(content, "下载", "取消", false);
		}
	}

	/**
	 * Expected byte total of each unit's files: rows are chosen by getDataIndex, columns by the
	 * unit's list position.
	 */
	int[][] unitSizes = {
			{ 889222, 908447, 1203527, 1091096, 783479, 931227, 1065391,
					1114503, 1037597, 1018999, 942720, 1226724 },
			{ 1151281, 1237068, 1002906, 1303941, 1075213, 1068839, 1197781,
					1109695, 1051599, 1050553, 1237695, 1156192 },
			{ 9404079, 8197222, 5483200, 6237615, 5397517, 5836793, 6634677,
					5519563, 5742334, 6422772 },
			{ 7966560, 5781519, 5795313, 6337406, 6153086, 7039736, 7111515,
					6344978, 7116950, 6654646 },
			{ 1584640, 1320483, 1315216, 2203402, 1714376, 1771021, 1587088,
					2610358, 2749280,2921468, 1673264, 1326304, 2775380, 2797067,
					2013786 },
			{ 7266567, 7458829, 7830609, 8145536, 7607205, 7768119, 7804064,
					6945993, 7235221, 6180709, 7610131, 7080993, 7860488,
					7546183 } };
	String[] unitNames;
	int bookIndex;
	public int termCounts[];
	/**
	 * Running byte count for the current download, written by the download methods and read by the
	 * dialogs.
	 */
	int downloadedBytes;
	int pointsCost;
	int playedThreshold;
	String playedKey;
	int lastUnit;
	/**
	 * Files finished in this run; refreshDownloadState resets it.
	 */
	int completedCount;
	/**
	 * Files that failed in this run; prepareDownload and downloadRemaining reset it.
	 */
	int failCount;
	int textColor;
	int pendingCount;
	long remainingBytes;
}

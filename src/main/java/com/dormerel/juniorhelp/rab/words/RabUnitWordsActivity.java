/*
 * Lists the units of one book and downloads each unit's word file to storageDir as "<book>_<unit>"
 * plus extraPath. startDownload runs a UnitWordsLoader on a new thread; downloadUnitFile fetches
 * one unit with downloadFile, which hands an existing file to resumeDownload unless it is a
 * re-download. Both download methods add to the shared downloadedBytes and post what 2 messages to
 * handler, which moves the progress dialog on the main thread. The counters downloadedBytes,
 * failureCount, completedFiles and retryCount are shared with UnitMessageHandler, which resets
 * some of them at the end of a run. Whether a unit counts as downloaded comes from comparing file
 * lengths on disk with wordSizes.
 */
package com.dormerel.juniorhelp.rab.words;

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

public class RabUnitWordsActivity extends BaseActivity implements
		DownloadCallback {
	private UnitWordsAdapter adapter;

	private boolean darkMode;

	private Button downloadAllButton;

	/**
	 * Read from the intent extra termIndexKey, or left 0 when there are no extras; it picks the
	 * wordSizes row, the unitCounts entry, the raw resources and the file names.
	 */
	int bookIndex;

	/**
	 * Counts consecutive failing runs in UnitMessageHandler; the first failure retries
	 * automatically and the second shows the resume dialog.
	 */
	int retryCount;

	/**
	 * Raised for each file a download method finishes reading, including one deleted for being too
	 * small; an empty resume body does not raise it.
	 */
	int completedFiles;

	/**
	 * Set by DownloadAllClickListener and used as the whole-book denominator in the resume dialog.
	 */
	long remainingBytes;

	/**
	 * Running byte total of the current run across all files; downloadUnit seeds it with the bytes
	 * already on disk so that a resumed unit shows its true progress.
	 */
	int downloadedBytes;

	/**
	 * Raised by downloadUnitFile for each unit file that fails; zero at the end of a run means
	 * success.
	 */
	int failureCount;

	void resetFailureCount() {
		failureCount = 0;
	}

	/**
	 * Preference key that counts paid unit downloads; updateDownloadAllButton compares that count
	 * with pointsLimit.
	 */
	String pointsKey;

	int pointsLimit;

	/**
	 * Points spent for each first-time unit download in downloadUnitFile.
	 */
	int pointsPerUnit;

	DownloadDialog progressDialog;

	private String storageDir;

	private String termDir;

	private View layoutView;

	/**
	 * Stored under "rabword_" plus bookIndex, or -1 when nothing is stored.
	 */
	int savedUnitIndex;

	String[] unitNames;

	/**
	 * Unit count per book, indexed by bookIndex, which bounds every per-unit loop.
	 */
	public int[] unitCounts;

	int selectTextColor;

	/**
	 * Zero until onCreate picks a drawable for the theme.
	 */
	int lineDrawable = 0;

	private ListView unitListView;

	/**
	 * Skips the list refresh on the first onResume, because onCreate has just notified the
	 * adapter.
	 */
	private boolean firstResume = true;

	/**
	 * Created with the activity on the main thread, so download code posts here rather than
	 * touching views itself.
	 */
	Handler handler = new UnitMessageHandler(this);

	/**
	 * With redownload false an existing file is resumed, and with true it is deleted and fetched
	 * whole. Returns true only if the file written is at least 10000 bytes.
	 */
	private boolean downloadFile(String urlName, String storePath,
			boolean redownload) {
		InputStream inputStream = null;
		URL url;
		URLConnection uc;
		BufferedInputStream buffIn = null;
		BufferedOutputStream buffOut = null;

		Log.v("info", "url:" + urlName);
		Log.v("info", "storePath" + storePath);

		boolean bDown = false;
		File f = new File(storePath);
		// An existing file is resumed unless this is a re-download, which deletes it and starts
		// from byte zero.
		if (f.exists()) {
			if (!redownload) {
				return resumeDownload(urlName, storePath);
			}
			f.delete();
		}
		try {
			url = new URL(urlName);
			uc = url.openConnection();
			uc.setConnectTimeout(20000);
			uc.setReadTimeout(40000);
			inputStream = uc.getInputStream();
			buffIn = new BufferedInputStream(inputStream);
			FileOutputStream output = new FileOutputStream(f, false);

			// Closing buffOut in the finally block also closes the underlying file stream.
			buffOut = new BufferedOutputStream(output);
			byte[] cache = new byte[102400];
			int len = 0;

			while ((len = buffIn.read(cache, 0, cache.length)) != -1) {
				buffOut.write(cache, 0, len);
				// The total spans every file of the run, so after a 3,000,000-byte unit and
				// 200,000 bytes of the next the message carries 3,200,000.
				downloadedBytes += len;
				Message msg = new Message();
				msg.obj = downloadedBytes;
				msg.what = 2;
				handler.sendMessage(msg);
			}
			buffOut.flush();
			// a file this small is treated as a failed download
			if (f.length() < 10000L) {
				f.delete();
			} else {
				bDown = true;
			}
			// Counted even when the short file was just deleted, so completedFiles is not a count
			// of successes.
			completedFiles++;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (buffIn != null) {
				try {
					buffIn.close();
				} catch (IOException ex) {
				}
			}
			if (buffOut != null) {
				try {
					buffOut.close();
				} catch (IOException ex) {
				}
			}

		}
		return bDown;
	}

	/**
	 * Appends to the existing file from its current length, asking the server only for the bytes
	 * after it. Any exception, a FileNotFoundException included, returns false.
	 */
	private boolean resumeDownload(String URL, String storePath) {
		int length = 0;
		boolean isOk = true;
		InputStream inputStream = null;
		RandomAccessFile threadfile = null;

		Log.v("info", "download_resume_url:" + URL);
		Log.v("info", "download_resume_storePath" + storePath);
		HttpURLConnection conn = null;
		try {
			File temp = new File(storePath);
			if (!temp.exists()) {
				temp.createNewFile();
			}
			threadfile = new RandomAccessFile(new File(
					storePath), "rw");
			// 已经下载文件
			long downloadedAllSize = threadfile.length();
			// Writes start at the current end of the file, so new bytes are appended.
			threadfile.seek(downloadedAllSize);

			URL url = new URL(URL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(40000);
			conn.setRequestProperty("User-Agent", "NetFox");

			/** 设置下载文件开始位置 */
			conn.setRequestProperty("RANGE", "bytes=" + downloadedAllSize + "-");
			// A server that ignores the range sends the whole file (200): it replaces the part.
			if (conn.getResponseCode() == 200) {
				threadfile.setLength(0);
				// Takes the discarded length back out of the running total before the whole body
				// is added again.
				downloadedBytes -= downloadedAllSize;
			}
			byte buffer[] = new byte[102400];
			inputStream = conn.getInputStream();
			// Only an empty body counts as complete without reading; an unknown length (-1) is
			// read.
			if (conn.getContentLength() == 0) {
				isOk = true;
				// Returns before completedFiles is raised, so an empty body counts as complete but
				// not as a finished file.
				return isOk;
			}
			while ((length = inputStream.read(buffer)) != -1) {
				threadfile.write(buffer, 0, length);
				downloadedBytes += length;
				Message msg = new Message();
				msg.obj = downloadedBytes;
				msg.what = 2;
				handler.sendMessage(msg);
			}
			inputStream.close();
			threadfile.close();
			completedFiles++;
		} catch (FileNotFoundException e1) {
			isOk = false;
			e1.printStackTrace();
			return isOk;
		} catch (Exception e) {
			isOk = false;
			e.printStackTrace();
		} finally {
			try {
				if (threadfile != null)
					threadfile.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return isOk;
	}

	/**
	 * Length of the unit's extraPath file, or 0 when it is absent; the mp3Suffix file is not
	 * counted here.
	 */
	private int getDownloadedBytes(int unitIndex) {
		String wordFilePath = storageDir + bookIndex + "_" + unitIndex
				+ AppConstants.extraPath;
		File wordFile = new File(wordFilePath);
		int downloadedLenght = 0;
		if (wordFile.exists()) {
			downloadedLenght += wordFile.length();
		}
		return downloadedLenght;
	}

	/**
	 * Every call starts a new thread that runs UnitWordsLoader with these arguments.
	 */
	public final void startDownload(int unitIndex, int bookIndex, boolean all,
			boolean redownload) {
		new Thread(new UnitWordsLoader(this, unitIndex, bookIndex,
				all, redownload)).start();
	}

	/**
	 * After the network and storage checks, a UnitDialog asks for confirmation. With download true
	 * it offers a re-download and zeroes downloadedBytes. Otherwise it seeds downloadedBytes with
	 * the bytes on disk and shows either the unit's full size or the share already stored, e.g.
	 * 1,000,000 of book 0 unit 0's 3,222,915, with a matching button label.
	 */
	public final void downloadUnit(int position, boolean download) {
		if (!this.isNetworkConnected()) {
			showToast("网络连接失败");
			return;
		}
		if (!hasFreeStorage(8)) {
			showToast("存储空间不足");
			return;
		}
		CommonDialog dialog = new UnitDialog(this, context, download, position);
		if (download) {
			downloadedBytes = 0;
			dialog
					.showDialog(
							"如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?",
							"重新下载", "取消", false);
		} else {
			String confirmText = null;
			String text = null;
			downloadedBytes = getDownloadedBytes(position);
			if (downloadedBytes == 0) {
				text = "本单元单词列表和录音等文件总大小为："
						+ formatFileSize(wordSizes[bookIndex][position]);
				confirmText = "下载";
			} else {
				text = "你已下载过本单元的部分文件（"
						+ AppUtils
								.formatPercent(downloadedBytes,
										wordSizes[bookIndex][position])
						+ "）,点击下方按钮，可继续下载";
				confirmText = "继续下载";
			}
			if (isWifiConnected()) {
				text += "。当前为wifi网络。";
			} else {
				text += "。请留意手机流量。";
			}
			dialog.showCommonDialog(text, confirmText, "取消", false);
		}
	}

	/**
	 * Ready when the extraPath file, or the mp3Suffix file if that one is absent, is at least the
	 * wordSizes entry; a short extraPath file makes it not ready without checking the other file.
	 * For book 3 unit 0, a 777,000-byte file is under 777,436 and so not ready.
	 */
	public final boolean isWordFileReady(int bookIndex, int unitIndex) {
		String filePath = storageDir + bookIndex + "_" + unitIndex
				+ AppConstants.extraPath;
		boolean isValidFile = true;
		File wordFile = new File(filePath);
		if (wordFile.exists()) {
			if (wordFile.length() < wordSizes[bookIndex][unitIndex]) {
				isValidFile = false;
			}
		} else {
			filePath = storageDir + bookIndex + "_" + unitIndex
					+ AppConstants.mp3Suffix;
			wordFile = new File(filePath);
			if (!wordFile.exists()) {
				isValidFile = false;
			} else if (wordFile.length() < wordSizes[bookIndex][unitIndex]) {
				isValidFile = false;
			}
		}
		return isValidFile;
	}

	/**
	 * Here download means re-download and is passed to downloadFile as such. For book 2 unit 5 it
	 * fetches serverUrl+appDirName+"/rab_term2/unit5"+mp3Suffix into storageDir+"2_5"+extraPath. A
	 * failure raises failureCount and switches the server through AppUtils. Only a successful
	 * first download costs points: it raises the count under pointsKey and spends pointsPerUnit
	 * both through PointsManager and from the locally stored points.
	 */
	public final void downloadUnitFile(int unitIndex, boolean download) {
		boolean downloadResult = true;

		String urlString = AppConstants.serverUrl + AppConstants.appDirName
				+ termDir + bookIndex;
		String fileUrl = urlString + "/unit" + unitIndex + AppConstants.mp3Suffix;
		String storePath = storageDir + bookIndex + "_" + unitIndex
				+ AppConstants.extraPath;

		downloadResult = downloadFile(fileUrl, storePath, download);
		if (!downloadResult) {
			failureCount++;
			AppUtils.switchServerUrl(this);
			urlString = AppConstants.serverUrl + AppConstants.appDirName
					+ termDir + bookIndex;
		}
		if (downloadResult) {
			if (!download) {
				int addPoints = pointsPerUnit;
				int downloadWordCount = preferences.getInt(pointsKey, 0);
				downloadWordCount++;
				preferences.edit().putInt(pointsKey, downloadWordCount)
						.commit();
				PointsManager.getInstance(this).spendPoints(addPoints, this);
				int points = preferences.getInt(
						"mypoints_juniorhelp", 0);
				points -= addPoints;
				// Stored points never go below zero, e.g. 3 points with a cost of 5 are stored as
				// 0.
				if (points < 0) {
					points = 0;
				}
				preferences.edit().putInt("mypoints_juniorhelp",
						points).commit();
			}
		}
	}

	/**
	 * For bookIndex 1 and unit 4 it returns R.raw.rab_unit_word01_00 + 4.
	 */
	public final int getRawResId(int unitIndex) {
		// the raw resources of a book's units follow its first one
		int resIds[] = { R.raw.rab_unit_word00_00, R.raw.rab_unit_word01_00,
				R.raw.rab_unit_word02_00, R.raw.rab_unit_word03_00,
				R.raw.rab_unit_word04_00, R.raw.rab_unit_word05_00 };
		return resIds[bookIndex] + unitIndex;
	}

	@Override
	public final void onPointsUpdated(int points) {
		// Posts what 11, which the handler answers with updateDownloadAllButton.
		handler.sendEmptyMessage(11);
	}

	@Override
	public final void onPointsFailed() {
	}

	/**
	 * Closes the progress dialog, if any, before redrawing the rows.
	 */
	public final void refreshAdapter() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The units are checked only when there are points or the pointsKey count exceeds pointsLimit;
	 * otherwise isRabDownloaded stays true and the button is hidden. The listener is attached
	 * again each time the button shows.
	 */
	public final void updateDownloadAllButton() {
		boolean isRabDownloaded = true;
		if (getPoints() > 0
				|| preferences.getInt(pointsKey, 0) > pointsLimit) {
			for (int i = 0; i < unitCounts[bookIndex]; i++) {
				if (!isWordFileReady(bookIndex, i)) {
					isRabDownloaded = false;
					break;
				}
			}
		}

		if (!isRabDownloaded) {
			downloadAllButton.setVisibility(View.VISIBLE);
			downloadAllButton
					.setOnClickListener(new DownloadAllClickListener(this));
		} else {
			downloadAllButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Expected byte size of each unit file as [book][unit]; it is the threshold in isWordFileReady
	 * and the basis of the totals and percentages.
	 */
	int[][] wordSizes = { { 3222915, 2503607, 3421027, 2137057, 3130128, 1686079,
				1932675, 2532028, 2117831, 1837798, 1249729, 1157778 },
			{ 4004498, 4862569, 3521756, 3141413, 3441507, 3298147, 3640038,
					995192, 2238621, 4481808, 1969873, 4819519 },
			{ 3277249, 3330748, 1637178, 2593468, 3196165, 1474174, 2532028,
					1616698, 2292956, 2456796, 2083976, 1442409 },
			{ 777436, 1125805, 1167392, 1143359, 1489220, 1418585, 1278778,
					1634252, 1198738, 1858069, 1421511, 954859 },
			{ 2863888, 3049044, 3828956, 2626487, 2993455, 3634605, 2875173,
					3233782, 2649057, 1980322, 1666017, 1997041 },
			{ 3264679, 3869466, 3526322, 2394906, 2547879, 1677688 }, };

	/**
	 * Sums the first unitCounts[bookIndex] entries of the book's row, e.g. two units of 100 and
	 * 200 give 300.
	 */
	public final int getTotalSize() {
		int totalSize = 0;
		for (int i = 0; i < unitCounts[bookIndex]; i++) {
			totalSize += wordSizes[bookIndex][i];
		}
		return totalSize;
	}

	/**
	 * Sums the on-disk extraPath lengths of the same units; DownloadAllClickListener subtracts it
	 * from getTotalSize.
	 */
	public final int getDownloadedTotal() {
		int totalSize = 0;
		for (int i = 0; i < unitCounts[bookIndex]; i++) {
			totalSize += getDownloadedBytes(i);
		}
		return totalSize;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bookIndex = bundle.getInt(AppConstants.termIndexKey);
			setupTopBar(bundle.getString(AppConstants.termNameKey));
		}
		savedUnitIndex = preferences.getInt("rabword_" + bookIndex, -1);
		pointsLimit = AppConstants.listenLoopCount;
		pointsKey = AppConstants.downloadCountWordBookKey;
		pointsPerUnit = AppConstants.maxCacheSize;
		storageDir = AppConstants.rabWordsPath;
		termDir = "/rab_term";

		downloadAllButton = (Button) findViewById(R.id.unit_download_all);
		darkMode = AppUtils.isNightMode(this);
		layoutView = findViewById(R.id.unit_layout);

		if (darkMode) {
			lineDrawable = R.drawable.line_dark;
			layoutView.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
		} else {
			lineDrawable = R.drawable.bg_line;
			layoutView.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
			selectTextColor = getResources().getColor(
					R.color.dialog_title_txt_color);
		}

		unitListView = (ListView) findViewById(R.id.unit_listview);
		adapter = new UnitWordsAdapter(this);
		unitListView.setAdapter(adapter);
		unitListView.setOnItemClickListener(new UnitItemClickListener(this));
		progressDialog = new DownloadDialog(this);

		// The counts and names load after the adapter is attached, so it is notified once they are
		// in place; the names array id is R.array.rab_book_0 offset by bookIndex.
		unitCounts = getResources().getIntArray(R.array.rab_termCountArray);
		unitNames = context.getResources().getStringArray(R.array.rab_book_0
				+ bookIndex);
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
		// Re-evaluates the button on every resume, and after the first resume it also redraws the
		// rows from the files on disk.
		updateDownloadAllButton();
		if (!firstResume) {
			adapter.notifyDataSetChanged();
		}
		firstResume = false;
	}
}

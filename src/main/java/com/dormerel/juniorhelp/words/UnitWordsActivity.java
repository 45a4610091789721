/*
 * Lists the units of one term, reports which units' audio files are complete on disk, and
 * downloads missing ones over HTTP on a background thread (UnitWordsLoadTask). A download resumes
 * a partial file when one exists and charges points after a successful first download.
 * downloadFile and resumeDownload run on that thread; they add to downloadedBytes and
 * completedFiles and post running totals to the handler as message 2. onCreate must set unitIndex,
 * basePath, termCounts and the points settings before any size, path or download method is used.
 */
package com.dormerel.juniorhelp.words;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.common.CommonDialog;
import com.dormerel.juniorhelp.common.DownloadDialog;
import com.dormerel.points.DownloadCallback;
import com.dormerel.points.PointsManager;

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

public class UnitWordsActivity extends BaseActivity implements
		DownloadCallback {

    /**
     * Unit titles loaded in onCreate from a string-array resource chosen by unitIndex.
     */
    String[] unitNames;

    private Button downloadAllButton;
    private boolean nightMode;
    private View layoutView;
	private UnitListAdapter adapter;
	private ListView unitListView;
    /**
     * Unit count per term, indexed through currentTermIndex().
     */
    public int[] termCounts;
	DownloadDialog downloadHelper;

    int backgroundRes = 0;
	int textColor;

	int unitIndex;
    private String basePath;
    private String termDirName;

	private boolean firstResume = true;
	int failedCount;
	int completedFiles;
	int retryCount;
	int totalFileCount;
	/**
	 * Running byte total for the current download. showDownloadDialog seeds it with the bytes
	 * already on disk, so resumed downloads report progress from that point.
	 */
	int downloadedBytes;
	long totalSize;
	int savedWordIndex;
	int unitCost;
	String pointsKey;
	int pointsThreshold;

	/**
	 * Expected byte size of each unit file, one row per term. Rows 0–10 match unitIndex 0–10, and
	 * the last row serves unitIndex 49. A file counts as complete once its length reaches its
	 * entry.
	 */
	int[][] wordSizes = {
			{ 646824, 438680, 397825, 1041701, 741398, 982351, 603262, 843380,
					762922, 796777, 791135, 618518 },
			{ 846621, 922376, 880266, 972008, 1004400, 946513, 1017357, 912867,
					944632, 921331, 965635, 1033344 },
			{ 6985978, 5486341, 4021343, 4678375, 4154254, 4485277, 3755939,
					3450410, 4196886, 3458352 },
			{ 2349975, 2184254, 1390132, 1724290, 1860336, 3937277, 5125421,
					3874051, 4042070, 3262577 },
			{ 986488, 422139, 438857, 567589, 563409, 788480, 717322, 622655,
					893074, 422766, 381074, 745535, 422348, 533838, 581904 },
			{ 579846, 675872, 592907, 445576, 312143, 425096, 445472, 481625,
					385808, },
			{ 293753, 542334, 417991, 556127, 515794, 480685, 489149, 391033 },
            {315382, 351013, 373270, 685067, 622791, 230745, 232731},
			{ 346520, 440143, 484656, 476088, 324577, 409214, 355715, 516212 },
			{ 525198, 484969, 462713, 262092, 150706, 540035, 342341 },
			{ 378076, 480581, 274004, 728848, 472639, 507539, 426037, 534706,
					464803, 290200, 340669, 165962, 383405, 612342, },
			{ 2521701, 2847709, 2110011, 2364548, 3090961, 4573044, 2400911,
					3072153, 3681120,3618008,3065048,3223872,3386458, 2993995 } };

	/**
	 * Created with the activity; background download threads post progress and results to it.
	 */
	Handler handler = new UnitWordsHandler(this);

	/**
	 * 下载中断后提示继续下载
	 */
	void showResumeDialog(int index, boolean downloadAll) {
		UnitDownloadDialog dialog = new UnitDownloadDialog(this, this, index, downloadAll);
		// Percent is measured against totalSize for a whole-term download, otherwise against the
		// single unit's expected size.
		dialog.showCommonDialog(downloadAll
				? "已下载（" + AppUtils.formatPercent(downloadedBytes, totalSize)
						+ "），部分文件下载中断，点击下方按钮，可以继续下载。"
				: "已下载（"
						+ AppUtils.formatPercent(downloadedBytes, wordSizes[currentTermIndex()][index])
						+ "），部分文件下载中断，点击下方按钮，可以继续下载。",
				"继续下载", "取消", false);
	}

	private boolean downloadFile(String url, String storePath,
			boolean redownload) {

		Log.v("info", "url:" + url);
		Log.v("info", "storePath" + storePath);

		File saveFile = new File(storePath);
		boolean exist = saveFile.exists();
		// An existing file is resumed unless redownload is set, in which case it is deleted and
		// fetched from scratch.
		if (exist) {
			if (!redownload) {
				// 已有部分文件，断点续传
				return resumeDownload(url, storePath);
			} else {
				saveFile.delete();
			}
		}
		// BufferedInputStream除了可以包装IO流来提高读取效率，还可以在mark重置流位置的时候重复读取数据
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		boolean result = true;
		try {
			URL url_ = new URL(url);
			URLConnection conn = url_.openConnection();
			conn.setConnectTimeout(1000 * 20);
			conn.setReadTimeout(1000 * 40);
			inputStream = new BufferedInputStream(conn.getInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(
					saveFile, false));
			byte[] buf = new byte[102400];
			int size = 0;
			while ((size = inputStream.read(buf, 0, buf.length)) != -1) {
				outputStream.write(buf, 0, size);
				// Posts the running total (message 2) after every read of up to 100 KB.
				downloadedBytes = downloadedBytes + size;
				Message msg = new Message();
				msg.obj = downloadedBytes;
				msg.what = 2;
				handler.sendMessage(msg);
			}
			outputStream.flush();
			long fileSize = saveFile.length();
			// A finished file smaller than 10000 bytes is deleted and reported as a failure.
			if (fileSize < 10000) {
				saveFile.delete();
				result = false;
			}
			completedFiles++;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	private boolean resumeDownload(String url, String storePath) {
		Log.v("info", "download_resume_url:" + url);
		Log.v("info", "download_resume_storePath" + storePath);
		File temp = null;

		HttpURLConnection connection = null;
		InputStream is = null;
		RandomAccessFile output = null;
		boolean result = true;
		try {
			temp = new File(storePath);
			if (!temp.exists()) {
				temp.createNewFile();// 创建文件
			}
			// 使用将Http下载数据已流的形式写入文件
			output = new RandomAccessFile(new File(storePath), "rw");
			// Writing starts at the current end of the partial file. The same offset is sent as
			// the Range start, so only the missing bytes are requested.
			long readLength = output.length();

			// 定位文件
			output.seek(readLength);

			// 新建HttpURLConnection连接
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(1000 * 20);
			connection.setReadTimeout(1000 * 40);

			connection.setRequestProperty("User-Agent", "NetFox");
			// 设置下载数据的范围
			connection.setRequestProperty("RANGE", "bytes=" + readLength
					+ "-");

			byte[] buffer = new byte[102400];

			int offset = 0;
			is = connection.getInputStream();
			// A server that ignores the range sends the whole file (200): it replaces the part.
			if (connection.getResponseCode() == 200) {
				output.setLength(0);
				// downloadedBytes already includes the partial file's size, seeded by
				// showDownloadDialog. Because the full body is now counted again, that size is
				// subtracted first: with 300000 bytes on disk, the counter drops by 300000 before
				// the full file is added.
				downloadedBytes -= readLength;
			}

			// 没有剩余数据需要下载; an unknown length (-1) is read.
			if (connection.getContentLength() == 0) {
				// This early return leaves completedFiles unchanged while still reporting success.
				return result;
			}
			while ((offset = is.read(buffer)) != -1) {
				output.write(buffer, 0, offset);
				downloadedBytes = downloadedBytes + offset;
				Message msg = new Message();
				msg.obj = downloadedBytes;
				msg.what = 2;
				handler.sendMessage(msg);
			}
			is.close();
			output.close();
			completedFiles++;
		} catch (FileNotFoundException e) {
			result = false;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			try {
				if (output != null)
					output.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			if (connection != null) {
				connection.disconnect();// 关闭连接
			}
		}
		return result;
	}

    private void spendPoints(int pt) {
        // Each charge also increases the download count under pointsKey, which
        // DownloadConfirmDialog and updateDownloadButton compare with pointsThreshold.
        int i = preferences.getInt(pointsKey, 0);
        i++;
        preferences.edit().putInt(pointsKey, i).commit();
        PointsManager.getInstance(this).spendPoints(pt, this);
        String returnkey = "mypoints_".concat("juniorhelp");
        // The locally stored balance is reduced as well and floored at zero: a stored 3 minus a
        // cost of 5 becomes 0.
        i = preferences.getInt(returnkey, 0) - pt;
        if (i < 0) {
            i = 0;
        }
        preferences.edit().putInt(returnkey, i).commit();
    }

	/**
	 * 本地文件大小，用于断点续传
	 */
	private int localFileSize(final int index) {
		int size = 0;
		int fileIndex = index;
		// In term 0 the first three list rows are bundled resources (see getWordResId), so list
		// position 3 maps to file 0. Only the extraPath file is measured, not the mp3Suffix
		// variant.
		if (unitIndex == 0) {
			fileIndex = index - 3;
		}
		String path = basePath + unitIndex + "_" + fileIndex + AppConstants.extraPath;
		File f = new File(path);
		if (f.exists()) {
			size = (int) (size + f.length());
		}
		return size;
	}

	final int currentTermIndex() {
		// unitIndex 49 uses the last row of termCounts and wordSizes; any other term uses its own
		// index.
		return unitIndex == 49 ? (termCounts.length - 1) : unitIndex;
	}

	public final void startDownload(final int index, final int termIndex, final boolean showAll, final boolean redownload)
	{
        // Starts a new thread for each call; nothing here prevents two downloads from running at
        // once.
        new Thread(new UnitWordsLoadTask(this, index, termIndex, showAll, redownload)).start();
    }

	/**
	 * When redownload is true, asks before fetching again. Otherwise it shows either the full size or
	 * the percent already on disk.
	 */
	public final void showDownloadDialog(int index, boolean redownload) {
		if (!isNetworkConnected()) {
			showToast("网络连接失败");

		} else if (!hasFreeStorage(8)) {
			showToast("存储空间不足");
		} else {
			CommonDialog cd = new DownloadConfirmDialog(this, context, redownload, index);
			if (redownload) {
				// A redownload starts counting from zero because the existing file is deleted in
				// downloadFile.
				downloadedBytes = 0;
				cd.showDialog(
						"如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载",
						"取消", false);
			} else {
				// Seeding with the bytes on disk makes both the percent shown here and the later
				// progress messages start from the partial size.
				downloadedBytes = localFileSize(index);
				String resultStr;
				String buttonStr;
				String tip;
				if (downloadedBytes == 0) {
                    tip = new StringBuilder("本单元单词列表和录音等文件总大小为：").append(formatFileSize(wordSizes[currentTermIndex()][index])).toString();
                    buttonStr = "下载";
				} else {
					String percent = AppUtils.formatPercent(downloadedBytes,
                            wordSizes[currentTermIndex()][index]);
                    tip = new StringBuilder("你已下载过本单元的部分文件（").append(percent).append("）")
                            .append(",点击下方按钮，可继续下载").toString();
                    buttonStr = "继续下载";
				}
				if (isWifiConnected()) {
					resultStr = tip + "。当前为wifi网络。";
				} else {
					resultStr = tip + "。请留意手机流量。";
				}
				cd.showCommonDialog(resultStr, buttonStr,
						"取消", false);
			}
		}
	}

	/**
	 * 判断这一个单元的文件是否都已下载完成
	 */
	public final boolean isUnitDownloaded(int termIndex, int index) {

		int fileIndex = index;
		// Applies the same three-row offset for term 0 as localFileSize.
		if (termIndex == 0) {
			fileIndex = index - 3;
		}
		String path = basePath + termIndex + "_" + fileIndex + AppConstants.extraPath;
		File file = new File(path);

		long length = 0;
		String mp3_path;
		File mp3_file;
		// The extraPath file is checked first; the mp3Suffix file is the fallback, and if neither
		// exists the unit is incomplete.
		if (file.exists()) {
			length = file.length();
		} else {
			mp3_path = basePath + termIndex + "_" + fileIndex + AppConstants.mp3Suffix;
			mp3_file = new File(mp3_path);
			if (mp3_file.exists()) {
				length = mp3_file.length();
			} else {
				return false;
			}
		}

		int j = termIndex == 49 ? 11 : termIndex;
		// Complete means at least the expected size: a 646824-byte file meets term 0's first
		// entry, while 646823 bytes does not.
		return length >= wordSizes[j][index];

	}

	public final void downloadUnit(int index, final boolean redownload) {

		int fileNum = index;
		if (unitIndex == 0) {
			fileNum = index - 3;
		}

		// The remote file is /unit<fileNum> under the term directory. It is saved locally as
		// <unitIndex>_<fileNum> plus extraPath under basePath.
		final String sudPath = AppConstants.serverUrl + AppConstants.appDirName + termDirName + unitIndex;

		String filePath = sudPath + "/unit" + fileNum + AppConstants.mp3Suffix;

		String savePath = basePath + unitIndex + "_" + fileNum + AppConstants.extraPath;

		boolean r = downloadFile(filePath, savePath, redownload);

		if (r == false) {

			// After a failure the server address is switched, so later downloads use the new
			// AppConstants.serverUrl.
			failedCount = failedCount + 1;

			// 自动切换服务器地址
			AppUtils.switchServerUrl(this);

			String switchedPath = AppConstants.serverUrl + AppConstants.appDirName + termDirName + unitIndex;
		} else if (isSpecialTerm()) {

			String w_path = AppConstants.mp3Path + unitIndex + "_" + fileNum + AppConstants.mp3Suffix;

			File w_file = new File(w_path);

			// For the special terms, an older copy under mp3Path is deleted instead of charging
			// points. Points are charged only when no such copy existed and this is not a
			// redownload.
			if (w_file.exists()) {
				w_file.delete();
			} else {
				if (!redownload) {
					spendPoints(unitCost);
				}
			}

		} else {

			if (!redownload) {
				spendPoints(unitCost);
			}
		}

	}


	public final int getWordResId(int i) {
        // For term 0, rows 0–2 map to the _a, _b and _c resources and later rows count on from
        // unit_word00_00 (row 5 gives unit_word00_00 + 2). Other terms add the row to their base
        // id, so each term's resource ids must be consecutive.
        return unitIndex == 0 ? (i == 0 ? R.raw.unit_word00_0_a
                : (i == 1 ? R.raw.unit_word00_0_b : i == 2 ? R.raw.unit_word00_0_c
                : (R.raw.unit_word00_00 + (i - 3))))
                : new int[]{
                R.raw.unit_word00_00, R.raw.unit_word01_00,
                R.raw.unit_word02_00, R.raw.unit_word03_00,
                R.raw.unit_word04_00, R.raw.unit_word05_00,
                R.raw.unit_word06_00, R.raw.unit_word07_00,
                R.raw.unit_word08_00, R.raw.unit_word09_00,
                R.raw.unit_word10_00, R.raw.unit_word49_00}[unitIndex == 49 ? 11
                : unitIndex] + i;
    }

	@Override
	public final void onPointsFailed() {
	}

	@Override
	public final void onPointsUpdated(int value) {

	}

	final void resetDownloadedBytes() {
		downloadedBytes = 0;
	}

	final void resetDownloadCounters() {
		failedCount = 0;
	}

	final void resetCompletedFiles() {
		completedFiles = 0;
	}

	final void resetFailedCount() {
		failedCount = 0;
	}

    public final boolean isSpecialTerm() {
		// Terms 0–3 and 49 are stored under wordBookPath and fetched from "/termnew".
		return unitIndex < 4 || unitIndex == 49;
	}

	public final void refreshList() {
		if (this.downloadHelper != null) {
			// Closes the download progress dialog before the list is redrawn with the new file
			// states.
			this.downloadHelper.cancel();
		}
		adapter.notifyDataSetChanged();
	}

	public final void updateDownloadButton() {

		// The button is hidden when there are no points and the download count is at or below
		// pointsThreshold. Otherwise it shows only while at least one unit is incomplete.
		if (getPoints() <= 0
				&& preferences.getInt(pointsKey, 0) <= pointsThreshold) {
			this.downloadAllButton.setVisibility(View.GONE);
		} else {
			boolean b = true;
			for (int i = 0; i < this.termCounts[currentTermIndex()]; i++) {
				if (!isUnitDownloaded(this.unitIndex, i)) {
					b = false;
					break;
				}
			}
			if (b) {
				this.downloadAllButton.setVisibility(View.GONE);
			} else {
				this.downloadAllButton.setVisibility(View.VISIBLE);
				this.downloadAllButton
						.setOnClickListener(new DownloadClickListener(this));
			}
		}
	}

	/**
	 * Sums the expected byte sizes of all files in the current term. Paired with
	 * getDownloadedSize for an overall percent.
	 */
	public final int getTotalSize() {
        int total = 0;
        int unit = 0;
        // Adds the expected size of each unit from 0 up to the term's count.
        for (int term = currentTermIndex(), count = this.termCounts[term]; ; ) {
            if (unit >= count) {
                return total;
            }
            total += this.wordSizes[term][unit];
            unit++;
        }
    }

	public final int getDownloadedSize() {
        int total = 0;
        int unit = 0;
        for (int term = currentTermIndex(), count = this.termCounts[term]; ; ) {
            if (unit >= count) {
                return total;
            }
            // Adds each unit's bytes on disk, so the ratio with getTotalSize gives the term's
            // overall percent.
            total += this.localFileSize(unit);
            unit++;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras, unitIndex stays 0 and no top bar title is set.
			this.unitIndex = extras.getInt(AppConstants.termIndexKey);// 单元索引
			final String unitName = extras.getString(AppConstants.termNameKey);// 单元名称
			setupTopBar(unitName);
		}

		// Defaults to -1 when nothing has been saved for this unit.
		savedWordIndex = preferences
				.getInt("rjbword_" + this.unitIndex, -1);

		// Units below 5 and 49 use the word-book counter and cost. Unit 4 still uses mp3Path,
		// because isSpecialTerm stops at 3.
		if (unitIndex < 5) {
			pointsThreshold = AppConstants.listenLoopCount;
			pointsKey = AppConstants.downloadCountWordBookKey;
			unitCost = AppConstants.maxCacheSize;
		} else if (unitIndex == 49) {
			pointsThreshold = AppConstants.listenLoopCount;
			pointsKey = AppConstants.downloadCountWordBookKey;
			unitCost = AppConstants.maxCacheSize;
		} else {
			pointsThreshold = AppConstants.reviewCount;
			pointsKey = AppConstants.downloadCountWordExamKey;
			unitCost = AppConstants.pageSize;
		}

        if(isSpecialTerm()) {
            this.basePath = AppConstants.wordBookPath;
			termDirName = "/termnew";
        }else {
            this.basePath = AppConstants.mp3Path;
			termDirName = "/term";
        }

		downloadAllButton = (Button) findViewById(R.id.unit_download_all);

		nightMode = AppUtils.isNightMode(this);
		layoutView = findViewById(R.id.unit_layout);

		if (nightMode) {
			backgroundRes = R.drawable.line_dark;
			this.textColor = getResources().getColor(
					R.color.dark_select_text_color);
			layoutView.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
		} else {
			backgroundRes = R.drawable.bg_line;
			this.textColor = getResources().getColor(
					R.color.dialog_title_txt_color);
			layoutView.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
		}

		this.unitListView = (ListView) findViewById(R.id.unit_listview);
		adapter = new UnitListAdapter(this);
		this.unitListView.setAdapter(adapter);
		this.unitListView
				.setOnItemClickListener(new UnitWordsItemClickListener(this));

		this.downloadHelper = new DownloadDialog(this);

		// termCounts and unitNames are loaded after the adapter is attached; the list is only
		// refreshed once both are set, at the end of this method.
		termCounts = getResources().getIntArray(R.array.termCountArray_words);

		unitNames = unitIndex == 49 ? context.getResources().getStringArray(
				R.array.unitNameArray49)
				: context.getResources().getStringArray(
						R.array.unitNameArray + unitIndex);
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

		// Runs on every resume so the button reflects downloads finished elsewhere.
		updateDownloadButton();

		// The first resume skips the refresh because onCreate has just done it.
		if (!this.firstResume) {
			adapter.notifyDataSetChanged();
		}
		this.firstResume = false;
	}
}

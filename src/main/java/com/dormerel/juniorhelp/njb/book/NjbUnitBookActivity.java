/*
 * Lists the units of one book and downloads each unit's audio file from a server into local
 * storage, resuming a partial file with an HTTP range request. confirmDownload and
 * showResumeDialog ask the user first, and startDownloadTask hands the work to a DownloadTask on a
 * new thread. downloadUnit builds the URL and path and calls downloadFile, which passes an
 * existing file that is not to be overwritten to resumeDownload. Progress is shared through
 * downloadedBytes and sent to messageHandler as message 2. Whether a unit counts as downloaded
 * depends on its expected byte size in unitSizes.
 */
package com.dormerel.juniorhelp.njb.book;

import android.content.Context;
import android.content.Intent;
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

public class NjbUnitBookActivity extends BaseActivity implements DownloadCallback {
	/**
	 * Denominator for the all-units percentage in showResumeDialog.
	 */
	long totalBytes;
	/**
	 * Read from preferences under "njbbook_" plus bookIndex, or -1 when nothing is stored.
	 */
	int savedPosition;
	/**
	 * Number of units in each book, loaded from a resource array in onCreate; loops over a book's
	 * units use termCounts[bookIndex] as their bound into unitSizes.
	 */
	public int[] termCounts;
	private ListView unitListView;
	String[] unitTitles;
	int bookIndex;
	private UnitAdapter adapter;
	DownloadDialog progressDialog;
	/**
	 * Running byte count for the current download: seeded from the existing file length in
	 * confirmDownload, set to 0 for a rewrite, grown by each chunk read and posted as message 2.
	 */
	int downloadedBytes;
	int retryCount;
	private Button downloadAllButton;
	int finishedCount;
	int failCount;
	String pointsKey;
	int threshold;
	int unitPoints;
	private String termDir;
	private String baseDir;
	private boolean nightMode;
	int textColor;
	private View layoutView;
	/**
	 * Expected size in bytes of each unit file, indexed [bookIndex][unitIdx]; a file shorter than
	 * its entry counts as not downloaded. The last book has only four entries.
	 */
	int[][] unitSizes = {
			{627048,608040,818856,776520,768744,778248,823176,786888},
			{3895589,4087223,4154514,3909381,5161378,4398393,3876362,3487242},
			{3708552,4030380,3035220,4080118,3130305,4164545,3491422,3922547},
			{3145979,3255484,4471954,4697234,3095197,3593822,3700402,3029159},
			{4118988,3671144,3460911,4466939,4526289,3674697,3256529,3448163},
			{3866958,3084330,3898723,4218671}
	};
	int lineDrawable = 0;
	/**
	 * Lets onResume skip the list refresh that onCreate has just done.
	 */
	private boolean firstResume = true;
	Handler messageHandler = new UnitBookHandler(this);
	
	/**
	 * A resume of all units shows progress against totalBytes; a single unit shows it against that
	 * unit's expected size.
	 */
	void showResumeDialog(int unitIdx, boolean downloadAll) {
		new ConfirmDownloadDialog(this, this, unitIdx, downloadAll)
				.showCommonDialog(downloadAll
						? "已下载（" + AppUtils.formatPercent(downloadedBytes, totalBytes) + "），部分文件下载中断，点击下方按钮，可以继续下载。"
						: "已下载（" + AppUtils.formatPercent(downloadedBytes, unitSizes[bookIndex][unitIdx]) + "），部分文件下载中断，点击下方按钮，可以继续下载。",
						"继续下载", "取消", false);
	}
	
	/**
	 * Streams the URL into storePath in 100 KB chunks, with a 20 s connect and 40 s read timeout.
	 * An existing file is deleted first when overwrite is true, otherwise it is handed to
	 * resumeDownload. Returns false on any exception or when the finished file is under 10000
	 * bytes.
	 */
	private boolean downloadFile(String url, String storePath, boolean overwrite) {
		BufferedOutputStream out = null;
		Log.v("info", "url:" + url);
		Log.v("info", "storePath" + storePath);
		File file = new File(storePath);
		if(file.exists()) {
			if(!overwrite) {
				return resumeDownload(url, storePath);
			}
			file.delete();
		}
		BufferedInputStream in = null;
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(40000);
			InputStream inputStream = connection.getInputStream();
			in = new BufferedInputStream(inputStream);
			// Opens without append, so the new download starts from byte zero.
			out = new BufferedOutputStream(new FileOutputStream(file, false));
			byte[] buffer = new byte[102400];
			int read;
			while((read = in.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, read);
				downloadedBytes += read;
				// Each chunk posts the new total as message 2, so the UI sees progress while this
				// runs.
				Message message = new Message();
				message.obj = downloadedBytes;
				message.what = 2;
				messageHandler.sendMessage(message);
			}
			out.flush();
			boolean success = true;
			// a file this small is not a valid download
			if(file.length() < 10000L) {
				file.delete();
				success = false;
			}
			// Counted even when the size check above has just failed the download.
			finishedCount++;
			return success;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch(IOException e) {}
			}
			if(out != null) {
				try {
					out.close();
				} catch(IOException e) {}
			}
		}
	}
	
	/**
	 * Appends to the existing file: it seeks to the current end and asks for the rest with a Range
	 * header. With 300000 bytes on disk the header is "bytes=300000-". No minimum size is checked
	 * here, unlike downloadFile.
	 */
	private boolean resumeDownload(String url, String storePath) {
		Log.v("info", "download_resume_url:" + url);
		Log.v("info", "download_resume_storePath" + storePath);
		HttpURLConnection connection = null;
		RandomAccessFile randomFile = null;
		InputStream inputStream = null;
		try {
			File file = new File(storePath);
			if(!file.exists()) {
				file.createNewFile();
			}
			randomFile = new RandomAccessFile(new File(storePath), "rw");
			long length = randomFile.length();
			randomFile.seek(length);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(40000);
			connection.setRequestProperty("User-Agent", "NetFox");
			connection.setRequestProperty("RANGE", "bytes=" + length + "-");
			// A server that ignores the range sends the whole file (200): it replaces the part.
			if(connection.getResponseCode() == 200) {
				randomFile.setLength(0);
				// The whole body will be counted again below, so the bytes already on disk are
				// taken back out of the total.
				downloadedBytes -= length;
			}
			byte[] buffer = new byte[102400];
			inputStream = connection.getInputStream();
			// nothing left to fetch; an unknown length (-1) is read
			if(connection.getContentLength() == 0) {
				return true;
			}
			int read;
			while((read = inputStream.read(buffer)) != -1) {
				randomFile.write(buffer, 0, read);
				downloadedBytes += read;
				Message message = new Message();
				message.obj = downloadedBytes;
				message.what = 2;
				messageHandler.sendMessage(message);
			}
			inputStream.close();
			randomFile.close();
			finishedCount++;
			return true;
		} catch(FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if(randomFile != null)
					randomFile.close();
				if(inputStream != null)
					inputStream.close();
			} catch(IOException e) {}
			if(connection != null) {
				connection.disconnect();
			}
		}
	}
	
	/**
	 * Length of the current book's unit file, or 0 when it is absent; the length is cast to int.
	 */
	private int getUnitFileLength(int unitIdx) {
		String fName = baseDir + bookIndex + "_" + unitIdx + AppConstants.extraPath;
		File file = new File(fName);
		return file.exists() ? (int) file.length() : 0;
	}
	
	/**
	 * Each call starts its own thread.
	 */
	public final void startDownloadTask(int unitIdx, int bookIdx, boolean allUnits, boolean overwrite) {
		Runnable runnable = new DownloadTask(this, unitIdx, bookIdx, allUnits, overwrite);
		new Thread(runnable).start();
	}
	
	/**
	 * Checks network first and then free storage, and shows a toast and stops if either fails. A
	 * rewrite resets the counter to 0, otherwise the counter starts at the existing file length so
	 * the dialog can offer to continue. The wording then depends on whether the connection is
	 * wifi.
	 */
	public final void confirmDownload(int unitIdx, boolean rewrite) {
		if(!isNetworkConnected()) {
			showToast("网络连接失败");
			return;
		} else if(!hasFreeStorage(8)){
			showToast("存储空间不足");
			return;
		}
		final CommonDialog commonDialog = new PlayConfirmDialog(this, context, rewrite, unitIdx);
		if(rewrite){
			downloadedBytes = 0;
			commonDialog.showDialog("如果出现无法播放，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消", false);
			return;
		}
		downloadedBytes = getUnitFileLength(unitIdx);
		String msg = downloadedBytes == 0 ? "本单元课文录音、翻译等文件总大小为："+formatFileSize(unitSizes[bookIndex][unitIdx]) : 
			"你已下载过本单元的部分文件（"+AppUtils.formatPercent(downloadedBytes, unitSizes[bookIndex][unitIdx])+"),点击下方按钮，可继续下载";
		String btnLabel = downloadedBytes == 0 ? "下载" : "继续下载";
		if(isWifiConnected()) {
			commonDialog.showCommonDialog(msg+"。当前为wifi网络。", btnLabel, "取消", false);
		} else {
			commonDialog.showCommonDialog(msg+"。请留意手机流量。", btnLabel, "取消", false);
		}
	}
	
	/**
	 * The extraPath file is checked first, and only when it is absent does the mp3Suffix file
	 * count. Either must be at least the expected size: 600000 bytes against 627048 is false.
	 */
	public final boolean isUnitDownloaded(int bookIdx, int unitIdx){
		boolean isAvailable = true;
		String fName = baseDir + bookIdx + "_" + unitIdx + AppConstants.extraPath;
		File file = new File(fName);
		if(file.exists()) {
			if(file.length() < unitSizes[bookIdx][unitIdx]){
				isAvailable = false;
			}
		} else {
			fName = baseDir + bookIdx + "_" + unitIdx + AppConstants.mp3Suffix;
			file = new File(fName);
			if(!file.exists()){
				isAvailable = false;
			} else if(file.length() < unitSizes[bookIdx][unitIdx]){
				isAvailable = false;
			}
		}
		return isAvailable;
	}
	
	/**
	 * The audio is fetched from the server as an mp3Suffix name but stored under the extraPath
	 * name. selected doubles as the overwrite flag, so only a first or resumed download (selected
	 * false) is charged. A failure counts in failCount and calls AppUtils.switchServerUrl.
	 */
	public final void	downloadUnit(int unitIdx, boolean selected){
		String location = AppConstants.serverUrl + AppConstants.appDirName + termDir + bookIndex;
		String url = location+"/unit"+unitIdx+AppConstants.mp3Suffix;
		String storePath = baseDir+bookIndex+"_"+unitIdx+AppConstants.extraPath;		
		if(!downloadFile(url, storePath, selected)){
			this.failCount += 1;
			AppUtils.switchServerUrl(this);
			location = AppConstants.serverUrl + AppConstants.appDirName + termDir + bookIndex;
		} else {
			//download success
			if(!selected) {
				//count the download and deduct the points
				int weight = unitPoints;
				AppUtils.saveTempValue(++HomeGroupActivity.sSelectedMode);
				int selectedIdx = preferences.getInt(this.pointsKey, 0);
				selectedIdx += 1;
				preferences.edit().putInt(this.pointsKey, selectedIdx).commit();
				PointsManager pointsManager = PointsManager.getInstance((Context) this);
				pointsManager.spendPoints(weight, this);	
				// The local balance drops by the same weight, floored at 0: 5 points minus 8
				// stores 0.
				int selectedMode = preferences.getInt("mypoints_juniorhelp", 0) - weight;
				if(selectedMode<0) {
					selectedMode = 0;
				}
				preferences.edit().putInt("mypoints_juniorhelp", selectedMode).commit();
			}
		}
	}
	
	/**
	 * Adds the unit index to the book's first raw resource id, so each book's unit resources must
	 * have consecutive ids.
	 */
	public final int	getUnitRawResId(int unitIdx){
		int resIds[] = {R.raw.njb_unitbook00_00, R.raw.njb_unitbook01_00, R.raw.njb_unitbook02_00, 
				R.raw.njb_unitbook03_00, R.raw.njb_unitbook04_00, R.raw.njb_unitbook05_00};
		return resIds[bookIndex] + unitIdx;
	}

	@Override
	public final void onPointsUpdated(int points) {
		// Only signals the handler with message 11; the new points value is not passed on.
		messageHandler.sendEmptyMessage(11);
	}

	@Override
	public final void onPointsFailed() {
	}	
	
	public final void	refreshList(){
		if(this.progressDialog != null) this.progressDialog.cancel();
		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * Units are scanned only when the user has points or the download count under pointsKey
	 * exceeds threshold. Otherwise isAllDownloaded stays true and the button is hidden.
	 */
	public final void	updateDownloadAllButton(){
		boolean isAllDownloaded = true;
		if(getPoints()>0||preferences.getInt(pointsKey, 0)>threshold){
			for(int i=0;i<termCounts[bookIndex];++i){
				if(!isUnitDownloaded(bookIndex, i)){
					isAllDownloaded = false;
					break;
				}
			}
		}
		if(!isAllDownloaded){
			this.downloadAllButton.setVisibility(View.VISIBLE);
			downloadAllButton.setOnClickListener(new DownloadClickListener(this));
		} else {
			downloadAllButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sum of the expected sizes of this book's units.
	 */
	public final int	getTotalSize(){
		int total = 0;
		for(int i=0;i<termCounts[bookIndex];++i){
			total += unitSizes[bookIndex][i];
		}
		return total;
	}
	
	/**
	 * Counts only the extraPath files, not the mp3Suffix files that isUnitDownloaded also accepts.
	 */
	public final int	getDownloadedTotal(){
		int total = 0;
		for(int i=0;i<termCounts[bookIndex];++i){
			total += getUnitFileLength(i);
		}
		return total;
	}

	@Override
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.activity_unit);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras != null) {
			// Without extras bookIndex stays 0 and no top bar title is set.
			bookIndex = extras.getInt(AppConstants.termIndexKey);
			String bookName = extras.getString(AppConstants.termNameKey);
			setupTopBar(bookName);
		}
		savedPosition = preferences.getInt("njbbook_"+bookIndex, -1);
		this.threshold = AppConstants.listenLoopCount;
		this.pointsKey = AppConstants.downloadCountWordBookKey;
		this.unitPoints = AppConstants.maxCacheSize;	
		this.baseDir = AppConstants.njbBooksPath;		
		this.termDir = "/njb_termbook";
		downloadAllButton = (Button)findViewById(R.id.unit_download_all);
		nightMode = AppUtils.isNightMode(this);
		layoutView = findViewById(R.id.unit_layout);
		if(nightMode) {
			lineDrawable = R.drawable.line_dark;
			textColor = getResources().getColor(R.color.dark_select_text_color);
			layoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		} else {
			lineDrawable = R.drawable.bg_line;
			textColor = getResources().getColor(R.color.dialog_title_txt_color);
			layoutView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));	
		}
		unitListView = (ListView)findViewById(R.id.unit_listview);
		adapter = new UnitAdapter(this);
		unitListView.setAdapter(adapter);
		unitListView.setOnItemClickListener(new UnitItemClickListener(this));
		progressDialog = new DownloadDialog(this);
		termCounts = getResources().getIntArray(R.array.njb_termCountArray);
		// Offsets the first unit-list array id by bookIndex, so the per-book title arrays must
		// have consecutive ids.
		unitTitles = context.getResources().getStringArray(bookIndex+R.array.njb_unitListView00);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();	
	}
	
	@Override
	public void onPause() {		
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The button is checked again on each resume.
		this.updateDownloadAllButton();
		if(!this.firstResume) {
			adapter.notifyDataSetChanged();
		}
		this.firstResume = false;
	}
}

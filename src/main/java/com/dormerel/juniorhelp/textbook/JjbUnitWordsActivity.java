/*
 * Lists the word units of one term and downloads each unit's audio file into local storage,
 * charging points for each first-time download. onCreate reads the term index from the intent into
 * unitIndex and loads the unit names and the file counts per term. The hard-coded fileSizes table
 * gives the byte length each file must reach to count as complete. A download starts from a
 * dialog, runs on a background thread through UnitDownloadTask, and passes through downloadUnit,
 * downloadFile and resumeDownload, which write into a partial file and send progress to the
 * handler as what=2 messages. downloadedBytes, completedCount and failedCount are written on that
 * thread and shown by the UI through handler messages.
 */
package com.dormerel.juniorhelp.textbook;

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

public class JjbUnitWordsActivity extends BaseActivity implements DownloadCallback {
	int unitIndex;
	
	String[] titles;
	/**
	 * Number of unit files per term index, loaded from resources; it bounds every loop over
	 * fileSizes[unitIndex].
	 */
	public int[] termCounts;
	
	private ListView listView;
	private UnitWordsAdapter adapter;
	private Button downloadAllButton;
	private boolean nightMode;
	private String storageDir,termPath;
	
	int textColor,savedIndex,pointsThreshold;
	/**
	 * Expected byte length of each file, with one row per unitIndex and one column per unit. A
	 * file counts as complete once its length reaches this value, so each row must hold at least
	 * termCounts[unitIndex] entries or the loops below go out of bounds.
	 */
	int[][] fileSizes = {
			{1226160, 1254240, 1433120, 1405456, 1150240, 1635712, 1866592, 1757184},
			{3087468, 2773467, 2380236, 2697573, 2237205, 1925706, 2070822, 1481601},
			{1971993, 1651320, 2185497, 1547070, 1871079, 2378568, 1956147, 2082915},
			{1191008, 1325584, 1590576, 1101776, 1254656, 1250704, 1585168, 1368640},
			{1834976, 1770704, 1683136, 1425008, 1611168, 1280240, 1169168, 1372176, 853008, 826176}
	};
	private View rootView;
	int lineDrawable = 0;
	
	//下载
	String pointsKey;
	int unitPoints;
	long totalSize;
	/**
	 * downloadedBytes is the progress counter shown in the dialogs: it is seeded from the partial
	 * file size before a single download and grows with every block read.
	 */
	int downloadedBytes, downloadProgress, completedCount,failedCount;
	// 连续下载失败的次数
	int failedRuns;
	
	DownloadDialog downloadHelper;
	Handler handler = new UnitWordsHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_unit);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			 unitIndex = bundle.getInt(AppConstants.termIndexKey);
			 setupTopBar(bundle.getString(AppConstants.termNameKey));
		}
		
		// Saved position for this unitIndex, or -1 when none is stored.
		savedIndex = preferences.getInt("jjbword_"+unitIndex, -1);
		pointsThreshold = AppConstants.listenLoopCount;
		pointsKey = AppConstants.downloadCountWordBookKey;
		// The points charged for each first-time download are taken from
		// AppConstants.maxCacheSize, as assigned here.
		unitPoints = AppConstants.maxCacheSize;
		storageDir = AppConstants.jjbWordsPath;
		// The URL appends unitIndex to this path, so unitIndex 2 gives "/jjb_term2".
		termPath = "/jjb_term";
		
		downloadAllButton = (Button) findViewById(R.id.unit_download_all);
		nightMode = AppUtils.isNightMode(this);
		rootView = findViewById(R.id.unit_layout);
		if(nightMode){
			lineDrawable = R.drawable.line_dark;
			textColor = getResources().getColor(R.color.dark_select_text_color);
			rootView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		}else{
			lineDrawable = R.drawable.bg_line;
			textColor = getResources().getColor(R.color.dialog_title_txt_color);
			rootView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
		}
		
		listView = (ListView)findViewById(R.id.unit_listview);
		adapter = new UnitWordsAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new WordItemClickListener(this));
		downloadHelper = new DownloadDialog(this);
		
		termCounts = getResources().getIntArray(R.array.jjb_termCountArray);
		// Picks the name array by offsetting the resource id, which relies on the unit-name arrays
		// having consecutive ids in term order.
		titles = context.getResources().getStringArray(R.array.jjb_unitnames0 + unitIndex);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Sums the expected sizes of this term's files. For example, if termCounts[0] is 8, the first
	 * row gives 1226160 + 1254240 + ... + 1757184 = 11728704.
	 */
	public final int getExpectedTotal(){
		int total = 0;
		for( int i=0;i<termCounts[unitIndex];i++){
			total += fileSizes[unitIndex][i];
		}
		return total;
	}
	
	/**
	 * Counts only the partial files named with extraPath; files already saved under mp3Suffix add
	 * nothing.
	 */
	public final int getDownloadedTotal(){
		int downedSize = 0;
		for( int i=0;i<termCounts[unitIndex];i++){
			downedSize += getPartialSize(i);
		}
		return downedSize;
	}
	
	/**
	 * Returns the term's first raw resource id plus num, which is valid only if that term's raw
	 * ids are consecutive.
	 */
	public final int getRawResource(int num) {
		int[] res = {R.raw.jjb_unitword00_00, R.raw.jjb_unitword01_00, R.raw.jjb_unitword02_00,R.raw.jjb_unitword03_00,R.raw.jjb_unitword04_00};
		return res[unitIndex] + num;
	}
	
	private boolean firstResume = true;
	@Override
	protected void onResume() {
		super.onResume();
		updateDownloadButton();
		// onCreate already refreshed the list, so only later resumes refresh it, to pick up files
		// finished elsewhere.
		if(!firstResume){
			adapter.notifyDataSetChanged();
		}
		firstResume = false;
	}

	public final void updateDownloadButton(){
		boolean ok = false;
		// The button is offered only to users who have points or more stored downloads than
		// pointsThreshold; otherwise it is hidden and no file is checked.
		if( getPoints()>0 || preferences.getInt(pointsKey, 0) > pointsThreshold ){
			ok = true;
		}else{
			downloadAllButton.setVisibility(View.GONE);
			return;
		}
		// Applies the same test per file as isUnitFileComplete and stops at the first incomplete
		// file. When termCounts is 0, ok stays true and the button is hidden.
		for( int i=0;i<termCounts[unitIndex];i++){
			String path = storageDir + unitIndex+"_"+i+AppConstants.extraPath;
			File oldFile = new File(path);
			if( oldFile.exists()){
				if( oldFile.length() >=fileSizes[unitIndex][i]){//已经下载过了
					
				}else{
					ok = false;
					break;
				}
			}else{
				path = storageDir + unitIndex+"_"+i+AppConstants.mp3Suffix;
				File mp3File = new File(path);
				if( mp3File.exists()){
					if( mp3File.length() >=fileSizes[unitIndex][i]){//已经下载过了
						
					}else{
						ok = false;
						break;
					}
				}else{
					ok = false;
					break;
				}
			}
		}
		
		if(ok){//已经全部下载完了
			downloadAllButton.setVisibility(View.GONE);
		}else{
			downloadAllButton.setVisibility(View.VISIBLE);
			downloadAllButton.setOnClickListener(new DownloadClickListener(this));
		}
	}

	// 下载中断后提示继续下载
	final void showInterruptedDialog(int wordIndex, boolean all) {
		CommonDialog dialog = new DownloadConfirmDialog(this, this, wordIndex, all);
		String message;
		// The percentage is taken against the whole term (totalSize) for a full download, or
		// against the one file's expected size otherwise.
		if( all){
			message = "已下载（"+AppUtils.formatPercent(downloadedBytes, totalSize)+"），部分文件下载中断，点击下方按钮，可以继续下载。";
		}else{
			message = "已下载（"+AppUtils.formatPercent(downloadedBytes, fileSizes[unitIndex][wordIndex])+"），部分文件下载中断，点击下方按钮，可以继续下载。";
		}
		dialog.showCommonDialog(message, "继续下载", "取消", false);
	}

	public final void showDownloadDialog(final int wordIndex,boolean redownload) {
		if( !isNetworkConnected()){
			showToast("网络连接失败");
			return;
		}
		if( !hasFreeStorage(8)){
			showToast("存储空间不足");
			return;
		}
		CommonDialog dialog = new ContinueUnitDialog(this,context,redownload,wordIndex);
		// A redownload restarts progress from zero, since downloadFile deletes the existing
		// partial file.
		if( redownload){
			downloadedBytes = 0;
			String message = "如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?";
			dialog.showDialog(message,"重新下载","取消",false);
			return;
		}
		
		// The partial file's length seeds the progress counter, so a resumed download shows its
		// true share from the start.
		downloadedBytes = getPartialSize(wordIndex);
		String message;
		String buttonText;
		if( downloadedBytes == 0){
			message = "本单元单词列表和录音等文件总大小为："+formatFileSize(fileSizes[unitIndex][wordIndex]);
			if( isWifiConnected()){
				message += "。当前为wifi网络。";
			}else{
				message += "。请留意手机流量。";
			}
			buttonText = "下载";
		}else{
			message = "你已下载过本单元的部分文件（"+AppUtils.formatPercent(downloadedBytes, fileSizes[unitIndex][wordIndex])+"）," +
					"点击下方按钮，可继续下载";
			if( isWifiConnected()){
				message += "。当前为wifi网络。";
			}else{
				message += "。请留意手机流量。";
			}
			buttonText = "继续下载";
		}
		dialog.showCommonDialog(message, buttonText, "取消", false);
	}
	
	/**
	 * Returns 0 when no partial file exists, which makes the dialog offer a fresh download.
	 */
	private int getPartialSize(int wordIndex) {
		int downLoadSize = 0;
		String fileName = storageDir + unitIndex+"_"+wordIndex+AppConstants.extraPath;
		File incompleteFile = new File(fileName);
        if (incompleteFile.exists()) {
            downLoadSize += incompleteFile.length();
        }
        return downLoadSize;
	}
	
	/**
	 * Runs the download off the UI thread; results come back only through handler messages.
	 */
	public final void startDownload(int wordIndex,int unitIndex, boolean all,boolean redownload) {
		UnitDownloadTask task = new UnitDownloadTask(this, wordIndex,unitIndex, all,redownload);
        Thread thread = new Thread(task);
        thread.start();
	}
	
	/**
	 * A partial file, if present, decides alone even when an mp3 also exists; a missing file, or
	 * one shorter than its fileSizes entry, gives false.
	 */
	public final boolean isUnitFileComplete(int unitIndex,int wordIndex) {
		boolean ok = false;
		String path = storageDir + unitIndex+"_"+wordIndex+AppConstants.extraPath;
		File oldFile = new File(path);
		if( oldFile.exists()){
			if( oldFile.length() >= fileSizes[unitIndex][wordIndex]){//已经下载过了
				ok = true;
			}
		}else{
			path = storageDir + unitIndex+"_"+wordIndex+AppConstants.mp3Suffix;
			File mp3File = new File(path);
			if( mp3File.exists()){
				if( mp3File.length() >= fileSizes[unitIndex][wordIndex]){//已经下载过了
					ok = true;
				}
			}
		}
		return ok;
	}
	
	public final void downloadUnit(int wordIndex,boolean redownload) {
		// The full URL is server URL + app dir + "/jjb_term" + unitIndex + "/unit" + wordIndex +
		// mp3Suffix, and the file is saved as storageDir + unitIndex + "_" + wordIndex +
		// extraPath.
		String url = AppConstants.serverUrl +AppConstants.appDirName+termPath+unitIndex;
		String path = storageDir + unitIndex+"_"+wordIndex+AppConstants.extraPath;
		if( !downloadFile(url + "/unit"+wordIndex+AppConstants.mp3Suffix, path, redownload)){
			// A failure counts toward failedCount and switches the server, so the next call to
			// downloadUnit reads the new AppConstants.serverUrl.
			failedCount ++;
			AppUtils.switchServerUrl(this);
			url = AppConstants.serverUrl +AppConstants.appDirName+termPath+unitIndex;
		}else{
			if( !redownload){//重新下载时不再计数和扣除积分
				int points = unitPoints;
				int pt = ++HomeGroupActivity.sSelectedMode;
                AppUtils.saveTempValue(pt);
                // Each charged download raises the stored count under pointsKey, which
                // updateDownloadButton compares with pointsThreshold.
                int count = preferences.getInt(pointsKey, 0) + 1;
    			preferences.edit().putInt(pointsKey, count).commit();
				PointsManager.getInstance((Context) this).spendPoints(points, this);
				// The local balance drops by the same amount and is clamped at 0. For example, a
				// stored 3 minus 5 points is saved as 0.
				int currentPoints = preferences.getInt("mypoints_juniorhelp", 0);
				currentPoints -= points;
				if( currentPoints<0){
					currentPoints = 0;
				}
				preferences.edit().putInt("mypoints_juniorhelp", currentPoints).commit();
			}
		}
	}
	
	private boolean downloadFile(String downloadUrl, String savePath, boolean redownload) {
		boolean successed = true;
		Log.v("info", "url:" + downloadUrl);
		Log.v("info", "storePath" + savePath);
		File incompleteFile = new File(savePath);
		// An existing file is resumed unless this is a redownload, in which case it is deleted and
		// fetched again in full.
		if (incompleteFile.exists()) {
			if (!redownload) {
				return resumeDownload(downloadUrl, savePath);
			}
			incompleteFile.delete();
		}
		BufferedInputStream bis = null;
		BufferedOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(40 * 1000);
			InputStream in = conn.getInputStream();
			bis = new BufferedInputStream(in);
			// With append set to false, the file is rewritten from its first byte.
			fos = new BufferedOutputStream(new FileOutputStream(incompleteFile, false));
			byte[] buf = new byte[100 * 1024];
			int size = 0;
			// Sends one progress message per block read, and each block is at most 100 KB.
			while ((size = bis.read(buf, 0, buf.length)) != -1) {
				fos.write(buf, 0, size);
				this.downloadedBytes += size;
				Message msg = new Message();
				msg.obj = this.downloadedBytes;
				msg.what = 2;// 显示进度
				handler.sendMessage(msg);
			}
			fos.flush();
			// 文件小于某个数值认为无效
			if (incompleteFile.length() < 10000) {
				incompleteFile.delete();
				successed = false;
			}
			// Counts the stream as finished even when the short-file check above has just deleted
			// it.
			this.completedCount ++;
		} catch (Exception e) {
			// On any error the partial file stays on disk, so a later call resumes from its
			// length.
			e.printStackTrace();
			return false;
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return successed;
	}
	
	private boolean resumeDownload(String downloadUrl, String savePath) {
		Log.v("info", "download_resume_url:" + downloadUrl);
		Log.v("info", "download_resume_storePath" + savePath);
		HttpURLConnection httpConnection = null;
		RandomAccessFile randomAccessFile = null;
		InputStream is = null;
		URL url = null;
		try {
			File tempFile = new File(savePath);
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			randomAccessFile = new RandomAccessFile(new File(savePath), "rw");
			// Writing starts at the current end of the file, and the Range header asks the server
			// only for the bytes after it. For example, a 300000-byte file requests
			// "bytes=300000-".
			long lastLength = randomAccessFile.length();
			randomAccessFile.seek(lastLength);
			url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(20 * 1000);
			httpConnection.setReadTimeout(40 * 1000);
			httpConnection.setRequestProperty("User-Agent", "NetFox");
			httpConnection.setRequestProperty("RANGE", "bytes=" + lastLength + "-");
			byte[] buffer = new byte[100 * 1024];
			// A server that ignores the range sends the whole file (200): it replaces the part.
			if (httpConnection.getResponseCode() == 200) {
				randomAccessFile.setLength(0);
				// The whole file replaces the part, so the bytes counted from the old part are
				// removed. For example, a 300000-byte part lowers downloadedBytes by 300000 before
				// the full body is counted again.
				downloadedBytes -= lastLength;
			}
			is = httpConnection.getInputStream();
			// True when the server reports no remaining length (0). Nothing is read in that case;
			// an unknown length (-1) is read.
			if(httpConnection.getContentLength() == 0){//已经下载完成的
				return true;
			}
			int length = 0;
			while ((length = is.read(buffer)) != -1) {
				randomAccessFile.write(buffer, 0, length);
				downloadedBytes += length;
				Message msg = new Message();
				msg.obj =  downloadedBytes;
				msg.what = 2;//显示进度
				handler.sendMessage(msg);
			}
			is.close();
			randomAccessFile.close();
			// The early return for a zero length above skips this count, although it still reports
			// success.
			completedCount ++;
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (randomAccessFile != null)
					randomAccessFile.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
	}
	
	@Override
	public final void onPointsUpdated(int unit) {
		// Points changes are handed to the UI thread as message 11.
		handler.sendEmptyMessage(11);
	}

	@Override
	public final void onPointsFailed() {}
	
	/**
	 * Closes the download dialog before redrawing the list, so the rows show the new file states.
	 */
	public final void refreshAdapter() {
		if(downloadHelper!=null){
			downloadHelper.cancel();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Lists the units of one term's exam word packs and downloads each unit's single file from the
 * server into local storage, with resume, progress reporting and points charging. onCreate reads
 * the term index from the intent extras, picks storage paths and colours, and binds the unit
 * adapter. Downloads run off the UI thread: downloadUnit builds the URL and local path, and
 * downloadFile either streams a fresh copy or hands an existing partial file to resumeDownload.
 * Both stream loops add to the shared downloadedSize and post what=2 messages to progressHandler.
 * A unit counts as complete when its local file is at least the size listed in fileSizes.
 */
package com.dormerel.juniorhelp.words;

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

public class UnitExamNewWordsActivity  extends BaseActivity implements DownloadCallback{
	
	private Button downloadAllButton;
	private ListView unitListView;
	/**
	 * Bytes counted for the current download. confirmDownload seeds it from the partial file, the
	 * read loops add to it, and resetDownloadedSize zeroes it.
	 */
	int downloadedSize;//已下载的大小
	long totalBytes;//下载的总大小
	
	private UnitExamNewWordsAdapter adapter;// 单元列表适配器
	DownloadDialog dialogHelper;//状态对话框
	private String termDir;//资源所在目录，根据单词包不同类型而不同
	private String storageRoot;//资源存放目录
	private boolean darkMode;//是否是夜间模式
	int selectTextColor;//各单元序号和名称的颜色
	private View unitLayout;
	int pendingTasks;//还有几个下载任务没有完成
	int failedCount;//失败的任务数
	int completedFiles;//结束的任务数
	String downloadCountKey;//下载次数key
	int freeLimit;//免费次数
	int pointsCost;//每次扣除的积分数
	/**
	 * Expected byte size per unit, indexed [termIndex][unit]; rows hold 8, 10, 9, 8 and 6 entries.
	 * The loops index it up to termCounts[termIndex], so that count must not exceed the row's
	 * length.
	 */
	int[][] fileSizes = {
			{5113344,4663620,5415111,5084087,8020668,6926869,5793364,3217481},
			{3665116,3413086,6715382,4342627,8550971,4445863,3187806,5973497,3984349,5714700},
			{6532316,5512495,3849436,4864658,3841172,5503300,5170605,4203447,1099989},
			{5389615,3335764,5601938,4525694,5675081,6736698,6345906,5426396},
			{1935601,1522657,7816704,143809,770330,339414}
			};//各册各单元文件总大小

	public int []termCounts;//每册单元数量数组
	String [] unitNames;//每册课本单元名称数组
	int termIndex;//册序号
	/**
	 * Read from preference key "examnew_"+termIndex, with -1 when the key is absent.
	 */
	int savedExamCount;//保存的试卷编号，-1为空
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		Bundle bundle = getIntent().getExtras();
		// Without extras, termIndex stays 0 and the top bar gets no title.
		if (bundle!=null) {
			termIndex  = bundle.getInt(AppConstants.termIndexKey);
			setupTopBar(bundle.getString(AppConstants.termNameKey));
		}
		String key = "examnew_"+termIndex;
		savedExamCount = preferences.getInt(key, -1);
		freeLimit = AppConstants.reviewCount;
		downloadCountKey = AppConstants.downloadCountWordExamKey;
		pointsCost = AppConstants.pageSize;
		storageRoot = AppConstants.examNewWordsPath;
		termDir = "/term_examnew";
		downloadAllButton = (Button)findViewById(R.id.unit_download_all);
		darkMode = AppUtils.isNightMode(this);
		unitLayout = findViewById(R.id.unit_layout);
		if(darkMode){
			lineDrawable = R.drawable.line_dark;
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			unitLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		}else{
			lineDrawable = R.drawable.bg_line;
			selectTextColor = getResources().getColor(R.color.dialog_title_txt_color);
			unitLayout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
		}
		unitListView = (ListView)findViewById(R.id.unit_listview);
		
		adapter = new UnitExamNewWordsAdapter(this);
		unitListView.setAdapter(adapter);
		unitListView.setOnItemClickListener(new UnitExamItemClickListener(this));
		dialogHelper = new DownloadDialog(this);//状态对话框
		termCounts = getResources().getIntArray(R.array.examnew_termCountArray);
		// Picks the term's array by adding termIndex to the base resource id, so the per-term
		// arrays need consecutive generated ids.
		unitNames = context.getResources().getStringArray(R.array.unitNamearray_examnew + termIndex);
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
	
	
	private boolean firstResume = true;
	@Override
	protected void onResume() {
		super.onResume();
		updateDownloadButton();
		// The first resume follows onCreate, which has just refreshed the list; later resumes
		// refresh it in case files changed meanwhile.
		if (!firstResume) {
			adapter.notifyDataSetChanged();
		}
		firstResume = false;
	}
	
	int lineDrawable=0;
    
    
	/**
	 * Each call starts its own thread, and the download counters on this activity are shared with
	 * it.
	 */
	public final void startDownload(int index,int termIndex,boolean showAll,boolean redownload) {//下载
		new Thread(new UnitExamDownloadTask(this,index,termIndex,showAll,redownload)).start();
	}

	/**
	 * In download-all mode the percentage is downloadedSize over totalBytes; for one unit it is
	 * over that unit's table size.
	 */
	void showResumeDialog(int unit, boolean downloadAll) {//部分文件下载中断时提示继续下载
		UnitExamRetryDialog dialog = new UnitExamRetryDialog(this, this, unit, downloadAll);
		dialog.showCommonDialog(downloadAll
				? "已下载（" + AppUtils.formatPercent(downloadedSize, totalBytes) + "），部分文件下载中断，点击下方按钮，可以继续下载。"
				: "已下载（" + AppUtils.formatPercent(downloadedSize, fileSizes[termIndex][unit]) + "），部分文件下载中断，点击下方按钮，可以继续下载。",
				"继续下载", "取消", false);
	}

	public final void confirmDownload(int unit, boolean redownload) {//点击下载对话框
		if (!isNetworkConnected()) {//未联网
			showToast("网络连接失败");
		}else if(!hasFreeStorage(8)){//无足够空间
			showToast("存储空间不足");
		}else{
			CommonDialog dialog = new UnitExamStartDialog(this,context,redownload,unit);
			String message;
			// A redownload starts progress at zero. Otherwise progress resumes from the partial
			// file, e.g. 2,556,672 bytes of term 0 unit 0's 5,113,344 gives the continue message
			// at 50%.
			if(redownload){//重新下载
				downloadedSize = 0;
				message = "如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?";
				dialog.showDialog(message, "重新下载", "取消",false);
			}else{
				downloadedSize = getPartSize(unit);//已下载部分文件大小
				String tip2 = "下载";
				if(downloadedSize==0){//未下载过此单元
					message = "本单元单词列表和录音等文件总大小为：" + formatFileSize((fileSizes[termIndex][unit]));
				}else{//下载过部分文件
					message = "你已下载过本单元的部分文件（"+AppUtils.formatPercent(downloadedSize, fileSizes[termIndex][unit])+"),点击下方按钮，可继续下载";
					tip2 = "继续下载";
				}	
				message = isWifiConnected()?message + "。当前为wifi网络。":
					message + "。请留意手机流量。";
				dialog.showCommonDialog(message,tip2, "取消",false);
			}
		}
		
	}

	/**
	 * Checks the extraPath file first and falls back to the mp3Suffix file only when the first is
	 * absent. If the first exists but is short, the result is false without checking the second.
	 * E.g. 5,000,000 bytes for term 0 unit 0 (needs 5,113,344) is incomplete.
	 */
	public final boolean isFileComplete(int termIndex,int unitIndex){//判断此单元文件是否下载完整
		boolean result;
		String path = storageRoot + termIndex + "_"+  unitIndex + AppConstants.extraPath;
        File unitFile = new File(path);
    	if(unitFile.exists()){
    		long size = unitFile.length();
    		if(size<fileSizes[termIndex][unitIndex]){
    			result = false;
    		}else{
    			result = true;
    		}
    	}else{
    		path = storageRoot + termIndex + "_"+  unitIndex + AppConstants.mp3Suffix;
    		unitFile = new File(path);
    		if(unitFile.exists()){
        		long size = unitFile.length();
        		if(size<fileSizes[termIndex][unitIndex]){
        			result = false;
        		}else{
        			result = true;
        		}
        	}else{
        		result = false;
        	}
    	}
		return result;
	}
	
	/**
	 * mode is the unit number. The file comes from
	 * serverUrl+appDirName+"/term_examnew"+termIndex+"/unit"+mode+mp3Suffix and is stored as
	 * storageRoot+termIndex+"_"+mode+extraPath.
	 */
	public final void downloadUnit(int mode,boolean downloadLost) {//下载某单元文件

		boolean suc;
		String baseUrl = AppConstants.serverUrl + AppConstants.appDirName+termDir+termIndex;
		String urlPath = baseUrl+"/unit"+mode+AppConstants.mp3Suffix;//文件下载路径
		String storagePath = storageRoot + termIndex +"_" + mode + AppConstants.extraPath;
		suc = downloadFile(urlPath,storagePath,downloadLost);//下载某单元文件
		if(!suc){//下载失败
			failedCount++;
			// A failure counts toward failedCount and switches AppUtils to another server URL for
			// later downloads.
			AppUtils.switchServerUrl(this);
			baseUrl = AppConstants.serverUrl + AppConstants.appDirName+termDir+termIndex;
		}else{
			if(!downloadLost){//重新下载不计次数
				AppUtils.saveTempValue(++HomeGroupActivity.sSelectedMode);
				int downloadCount = preferences.getInt(downloadCountKey, 0) +1;
				preferences.edit().putInt(downloadCountKey,downloadCount).commit();//更新下载次数
				// Points are charged once the stored count passes freeLimit, or whenever
				// isResourceDownloaded is true. The local balance is lowered by pointsCost and
				// clamped at 0.
				if(downloadCount>freeLimit||isResourceDownloaded()){
					PointsManager.getInstance(this).spendPoints(pointsCost, this);//扣除pointsCost个积分
					int myPoints = preferences.getInt("mypoints_juniorhelp", 0) - pointsCost;
					if(myPoints<0){//不为负
						myPoints = 0;
					}
					preferences.edit().putInt("mypoints_juniorhelp", myPoints).commit();//更新本地积分
				}
			}
		}
	}
	
	
	
	/**
	 * With an existing file, lostable=false resumes it and lostable=true deletes it so it is
	 * fetched whole.
	 */
	private boolean downloadFile(String urlPath,String storePath,boolean lostable) {
		Log.v("info","url:" + urlPath);
		Log.v("info","storePath" + storePath);		
		File f = new File(storePath);
		if (f.exists()) {
			if(!lostable){//断点续传
				return resumeDownload(urlPath,storePath);
			}else{
				f.delete();
			}
		}
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;
		boolean suc;
		try {
			URLConnection conn = new URL(urlPath).openConnection();
			conn.setConnectTimeout(20*1000);//设置超时
			conn.setReadTimeout(40*1000);
			InputStream input = conn.getInputStream();
			inStream = new BufferedInputStream(input);
			outStream = new BufferedOutputStream(new FileOutputStream(f, false));
			byte[] buffer = new byte[100*1024];
			int len = 0;
			// Reads in chunks of up to 100 KB and posts the running total after every chunk.
			while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
				outStream.write(buffer, 0, len);
				downloadedSize+=len;
				Message msg = new Message();
				msg.obj = downloadedSize;
				msg.what = 2;
				progressHandler.sendMessage(msg);//动态更新进度
			}
			outStream.flush();
			// A result under 10,000 bytes is treated as a server error body: it is deleted and
			// reported as failure.
			if(f.length()<10*1000){//避免服务器异常
				f.delete();
				suc = false;
			}else{
				suc = true;
			}
			// Counts every stream that reached its end, including one rejected by the size check.
			completedFiles++;//完成数加1
		} catch (Exception e) {
			e.printStackTrace();
			suc = false;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
		}
		return suc;
	}
	
	
	/**
	 * Opens the file read-write at its end and asks the server for only the remaining bytes.
	 */
	private boolean resumeDownload(String urlPath,String storePath) {
		Log.v("info","download_resume_url:" + urlPath);
		Log.v("info","download_resume_storePath" + storePath);
		HttpURLConnection conn = null;
		RandomAccessFile randomFile = null;
		InputStream input = null;
		boolean suc;
		try {
			File f = new File(storePath);
			if (!f.exists()) {
				f.createNewFile();
			}
			randomFile = new RandomAccessFile(new File(storePath), "rw");
			long fileLength = randomFile.length();
			randomFile.seek(fileLength);
			conn = (HttpURLConnection) new URL(urlPath).openConnection();
			conn.setConnectTimeout(20*1000);//设置超时
			conn.setReadTimeout(40*1000);
			conn.setRequestProperty("User-Agent", "NetFox");
			// Requests bytes from the current length to the end, e.g. "bytes=2556672-".
			conn.setRequestProperty("RANGE", "bytes=" + fileLength + "-");
			
			byte[] buffer = new byte[100*1024];
			int len;
			input = conn.getInputStream();
			// A server that ignores the range sends the whole file (200): it replaces the part.
			if (conn.getResponseCode() == 200) {
				randomFile.setLength(0);
				// Takes the discarded bytes back out of downloadedSize, since the full body will
				// be counted again.
				downloadedSize -= fileLength;
			}
			
			// Read unless the server says nothing is left; an unknown length (-1) is read too.
			if (conn.getContentLength() != 0) {// 没下完
				while ((len = input.read(buffer)) != -1) {
					randomFile.write(buffer, 0, len);
					downloadedSize+=len;
					Message msg = new Message();
					msg.obj = downloadedSize;
					msg.what = 2;
					progressHandler.sendMessage(msg);//动态更新进度
				}
				input.close();
				randomFile.close();
				completedFiles++;//完成数加1
			}
			// Also true when the body length is 0; completedFiles advances only when the loop ran.
			suc = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			suc = false;
		} catch (Exception e) {
			e.printStackTrace();
			suc = false;
		} finally {
			// The success path already closed both streams; closing a Closeable again has no
			// effect.
			try {
				if (randomFile != null)
					randomFile.close();
				if (input != null)
					input.close();
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return suc;
	}
	
	
	/**
	 * Adds the unit offset to the term's first raw id, so each term's raw files need consecutive
	 * ids. E.g. term 1, unit 3 gives exam_new_word01_00 + 3.
	 */
	public final int getWordResId(int unit) {//unit表示第几课
		int[] baseIds = {
				R.raw.exam_new_word00_00,
				R.raw.exam_new_word01_00,
				R.raw.exam_new_word02_00,
				R.raw.exam_new_word03_00,
				R.raw.exam_new_word04_00
				};
		return baseIds[termIndex]+ unit;//第unit课
	}

	final void resetDownloadedSize() {
		downloadedSize = 0;
	}

	final void resetFailedCount() {
		failedCount = 0;
	}

	final void resetCompletedFiles() {
		completedFiles = 0;
	}

	/**
	 * Closes the status dialog, then redraws the list with the new file states. ListView adapters
	 * expect this on the main thread.
	 */
	public final void refreshAdapter() {
		if(dialogHelper!= null){
			dialogHelper.cancel();
		}
		adapter.notifyDataSetChanged();
		
	
 	} 

	/**
	 * The button is hidden unless the user has points or has used more than freeLimit downloads.
	 * Even then it shows only while some unit of the term is incomplete.
	 */
	public final void updateDownloadButton() {//更新下载全部按钮显状态
		if(getPoints()>0||preferences.getInt(downloadCountKey, 0)>freeLimit){
			boolean completed = true;
			for(int i=0;i<termCounts[termIndex];i++){
				if(!isFileComplete(termIndex,i)){
					completed = false;
					break;
				}
			}
			if(!completed){
				downloadAllButton.setVisibility(View.VISIBLE);
				downloadAllButton.setOnClickListener(new UnitExamDownloadClickListener(this));
			}else{
				downloadAllButton.setVisibility(View.GONE);
			}
		}else{
			downloadAllButton.setVisibility(View.GONE);
		}
		
	}
	

	/**
	 * Receives what=2 messages whose obj is the boxed running downloadedSize.
	 */
	Handler progressHandler = new UnitExamHandler(this);//更新进度条

	/**
	 * The result of spendPoints is not used here; downloadUnit lowers the stored balance itself.
	 */
	@Override
	public final void onPointsFailed() {
		
	}

	@Override
	public final void onPointsUpdated(int value) {
		
	}
	
	
	/**
	 * Sums the table sizes of the term's units, e.g. the six units of term 4 total 12,528,515
	 * bytes.
	 */
	public final int getTotalSize(){
		int total = 0;
		for(int i=0;i<termCounts[termIndex];i++){
			total += fileSizes[termIndex][i];
		}
		return total;
	}

	
	/**
	 * Measures only the extraPath file, not the mp3Suffix one, and returns 0 when it is absent.
	 */
	private int getPartSize(int unit) {
		long partSize = 0;
		String path = storageRoot + termIndex + "_"+  unit + AppConstants.extraPath;
        File unitFile = new File(path);
    	if(unitFile.exists()){
    		partSize+=unitFile.length();
    	}
		return (int)partSize;
	}
	
	/**
	 * Sum of partial sizes across the term's units, as counted by getPartSize.
	 */
	public final int getDownloadedTotal(){
		int total= 0;
		for(int i=0;i<termCounts[termIndex];i++){
			total += getPartSize(i);
		}
		return total;
	}
	
}

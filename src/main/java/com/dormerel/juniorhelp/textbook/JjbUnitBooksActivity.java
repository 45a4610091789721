/*
 * Lists the units of one textbook and downloads each unit as five files (a to e) from the server
 * to local storage, either from scratch or by resuming an existing partial file with an HTTP Range
 * request. The unitSizes table holds the expected size of each unit, and on-disk file lengths are
 * compared with it to decide whether a unit is complete. That result drives both the download-all
 * button and the wording of the confirmation dialogs. Downloads run on a separate thread started
 * by startDownloadThread, and progress reaches the UI through handler messages that carry the
 * shared downloadedBytes counter. After a first-time unit download in which all five files
 * succeed, downloadUnitFiles increments a stored download count and deducts points, both through
 * PointsManager and in a local preference.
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

// 单元详细页的activity
public class JjbUnitBooksActivity extends BaseActivity implements DownloadCallback{
	// 每册的单元数数组
	public int[] unitCounts;
	/**
	 * Taken from the intent extras and left at 0 when there are none; it selects the entry of
	 * unitCounts, the row of unitSizes, the unit-name array and every file path.
	 */
	int bookIndex;
	
	// 下载的总字节数
	int downloadedBytes;
	// 下载的总数目（因为是下载a,b,c,d,e的所有文件，所以总文件为5*unitCounts）
	int totalFileCount;
	
	// 正在下载的文件个数：用于确定何时该显示文件下载完毕的提示
	int completedCount;
	/**
	 * Incremented once per failed file in downloadUnitFiles; only downloadRemaining resets it to
	 * 0.
	 */
	int failedCount;
	// 连续下载失败的次数（第二次失败时提示继续下载）
	int failedRuns;
	
	// 进度条对话框
	DownloadDialog progressHelper;
	
	/**
	 * pointsThreshold is compared with the stored download count in updateDownloadAllButton;
	 * unitPoints is the amount spent each time a unit completes its first download.
	 */
	int pointsThreshold, unitPoints;	// 沉积积分阀值
	/**
	 * Preference key whose integer value downloadUnitFiles increments after each successful first
	 * download of a unit.
	 */
	String bookKey;	// 已下载单元计数的存储键
	private boolean darkMode;	// 是否是夜间模式
	String[] unitNames;	// 单元名称
	int textColor;	// 文本颜色，根据日夜模式切换
	/**
	 * Set in downloadRemaining to the book's expected total minus the bytes already on disk;
	 * showResumeDialog uses it as the percentage base for download-all.
	 */
	long remainingSize;	//剩余文件大小
	/**
	 * Read from the preference "jjbbook_" + bookIndex, with -1 when that key is absent.
	 */
	int savedState;		// 原来正在播放课本的信息
	
	// 最外层布局文件
	private View layoutView;
	// 装所有单元的listview
	private ListView unitListView;
	// listview的适配器
	private UnitBooksAdapter unitAdapter;
	// 一键下载按钮
	private Button downloadAllButton;
	//切换系列课本的单元分隔线
	int lineDrawable = 0;
	
	// 各册文件大小
	int[][] unitSizes = new int[][] {
			// 每个单元（"a" + "b" + "c" + "d" + "e"五个文件）的总大小
			{
					3258460, 3069805, 3364830, 3712772, 3878121, 4117775, 4018337, 3837330
			}, 
			{
					5024554, 5071746, 4822307, 4940800, 5273637, 4765039, 4770486, 4828770
			}, 
			{
					5280582, 6038886, 5944998, 5413659, 4777878, 5619174, 5491158, 5863302
			},
			{
					4911891, 6491282, 6139274, 5009795, 5880485, 5367971, 6609141, 5802808
			}, 
			{
					6513078, 6168534, 6073446, 6459990, 7173510, 7433526, 5660310, 7236728, 5627046, 5100054
			}
	};

	/** 控制是否在onResume中刷新列表（首次onResume时不刷新） **/
	private boolean firstResume = true;
	
	// UI显示更新用的Handler（获取正在下载的文件大小，更新已下载总的字节数）
	Handler handler = new UnitBooksHandler(this);
	
	/**
	 * Steps run in order: unitCounts and downloadAllButton must be assigned before
	 * updateDownloadAllButton runs, because it reads both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		
		// 获取传过来的课本索引
		Bundle extras = this.getIntent().getExtras();
		// Without extras the top bar is not set up and every later lookup uses book 0.
		if (extras != null) {
			bookIndex = extras.getInt(AppConstants.termIndexKey);
			String titleString = extras.getString(AppConstants.termNameKey);
			// 添加标题与返回，设置右侧无图标
			setupTopBar(titleString);	
		}
		// The key depends on bookIndex, so this read must come after the extras are handled.
		savedState = preferences.getInt("jjbbook_" + bookIndex, -1);
		// 获取夜间模式标识
		darkMode = AppUtils.isNightMode(this);
		
		layoutView = findViewById(R.id.unit_layout);
		if (darkMode) {
			lineDrawable = R.drawable.line_dark;
			textColor = getResources().getColor(R.color.dark_select_text_color);;
			layoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));	
		} else {
			lineDrawable= R.drawable.bg_line;
			textColor = getResources().getColor(R.color.dialog_title_txt_color);
			layoutView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));	
		}
		
		pointsThreshold = AppConstants.listenLoopCount; 
		bookKey = AppConstants.downloadCountBookKey;
		unitPoints = AppConstants.maxCacheSize;
		
		downloadAllButton = (Button) findViewById(R.id.unit_download_all);
		unitListView = (ListView) findViewById(R.id.unit_listview);		
		unitAdapter = new UnitBooksAdapter(this);
		unitListView.setAdapter(unitAdapter);
		unitListView.setOnItemClickListener(new UnitBooksItemClickListener(this));	
		
		// 进度框帮助类
		progressHelper = new DownloadDialog(this);
		
		// 获取各册单元数
		unitCounts = getResources().getIntArray(R.array.jjb_termCountArray);
		// 刷新一键下载按钮
		updateDownloadAllButton();
		// 从资源文件中获取课本单元名称数组（各册的名称数组资源id连续排列）
		unitNames = context.getResources().getStringArray(R.array.jjb_unitnames0 + bookIndex);
		
		// Refreshes the list once, after unitNames and unitCounts are set.
		unitAdapter.notifyDataSetChanged();
	} // end onCreate()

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
		// Re-checks the button on every resume, since points or files may have changed on another
		// screen.
		super.onResume();
		// 刷新提交积分按钮所对应课本数量
		updateDownloadAllButton();
		// 刚启动时，加载了单元数据表中数据
		if (!firstResume) {
			// 刷新列表
			unitAdapter.notifyDataSetChanged();
		}
		// onCreate has already refreshed the list, so only resumes after the first one call
		// notifyDataSetChanged.
		firstResume = false;
	}
	
	
	/** 
	 * 核心下载方法
	 * 	依次下载单元的a,b,c,d,e五个文件；全部成功且不是重新下载时，更新下载计数并扣除积分。
	 * 
	 * @param unitNumber			单元号
	 * @param isRedownload		是否为重新下载
	 */
	public void downloadUnitFiles(int unitNumber, boolean isRedownload) {
		String webPath, storePath; //网络文件路径（包含文件名）
		// 用于判断单元下载是否完成
		boolean downloadCompleted = true;
		
		String fileURL = AppConstants.serverUrl + AppConstants.appDirName + "/jjb_termbook" + bookIndex;
		String[] fileNames = {"/unitbooka", "/unitbookb", "/unitbookc", "/unitbookd", "/unitbooke"};
		String[] compressFlags = {"a", "b", "c", "d", "e"};
		// All five files are attempted even after a failure; a failed file is not retried here.
		// For book 2, unit 3 and i=0, this fetches
		// serverUrl+appDirName+"/jjb_termbook2/unitbooka3"+mp3Suffix and stores it at
		// jjbBooksPath+"a2_3"+extraPath.
		for (int i = 0; i < 5; i++) {
			/************* 初始化url: downloadURL和filePath ************/ 
			webPath = fileURL + fileNames[i] + unitNumber + AppConstants.mp3Suffix;
			storePath = AppConstants.jjbBooksPath + compressFlags[i] + bookIndex + "_" +  
					unitNumber + AppConstants.extraPath;
			
			// 调用单个文件下载的方法
			if (!this.downloadFile(webPath, storePath, isRedownload)) {
				failedCount++;
				downloadCompleted = false;
				
				// 如果下载失败，切换服务器
				AppUtils.switchServerUrl(this);	// 切换ip
				fileURL = AppConstants.serverUrl + AppConstants.appDirName + "/jjb_termbook" + bookIndex;
			}
		}
		
		// Points are charged only for a first download in which every file succeeded; a redownload
		// never charges.
		if (!isRedownload && downloadCompleted) {
			// 下载该单元的积分值
			int unitPoints = this.unitPoints;
			//从HomeGroupActivity中的静态变量获取相应单元的临时数值，再保存到本地
			AppUtils.saveTempValue(++HomeGroupActivity.sSelectedMode);
			
			// 下载相应的单元后，应将计数器+1
			int downloadCounts = preferences.getInt(bookKey, 0);
			downloadCounts++;
			// commit writes synchronously, so the new count is stored before points are spent.
			preferences.edit().putInt(bookKey, downloadCounts).commit();
			
			// 消费积分
			PointsManager.getInstance((Context)this).spendPoints(unitPoints, this);
			int points = preferences.getInt("mypoints_juniorhelp", 0);
			int newPoints = points - unitPoints;
			// Clamps at zero: with 3 points stored and a cost of 5, the stored value becomes 0,
			// not -2.
			if (newPoints < 0) {
				newPoints = 0;
			}
			preferences.edit().putInt("mypoints_juniorhelp", newPoints).commit();
		}
	} // end downloadUnitFiles()
	
	
	@Override
	public void onPointsUpdated(int unitIndex) {
		// The callback may run off the UI thread, so it only posts message 11 and leaves the
		// handler to act on its own thread.
		handler.sendEmptyMessage(11);
	}


	@Override
	public void onPointsFailed() {
		
	}
	
	
	/** 
	 * 下载单个文件，通过URLConnection自带输入流下载文件。
	 * 同名文件存在：若不重新下载，则断点续传；
	 * 	若重新下载则重新下载文件覆盖原有文件。
	 * 
	 * @param downloadUrl	网络文件路径
	 * @param saveFilePath	本地文件路径
	 * @param isRedownload	是否是重新下载，如果重新下载，要先删除原来的文件
	 * @return 下载是否成功的标识
	 */
	private boolean downloadFile(String downloadUrl, String saveFilePath, boolean isRedownload) {
		Log.v("info", "url:" + downloadUrl);
		// An existing file is deleted on redownload; otherwise it is handed to resumeDownload and
		// this method returns its result.
		File storeFile = new File(saveFilePath);
		// 如果文件存在
		if (storeFile.exists()) {
			// 如果重新下载，就直接删除该文件
			if (isRedownload) {
				storeFile.delete();
			} else {
				// 不重新下载，则断点续传
				return resumeDownload(downloadUrl, saveFilePath);
			}
		}
		/*************以下初次下载或重新下载相关内容 *************/
		boolean isSucceeded = true;
		URLConnection conn;
		InputStream is = null;
		BufferedOutputStream os = null;
		BufferedInputStream bis = null;
		
		try {
			URL mp3Url = new URL(downloadUrl);
			//获取链接  
			conn = mp3Url.openConnection();
			// The timeouts are 20 s to connect and 40 s per read; exceeding either throws, and the
			// catch block turns that into false.
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(40 * 1000);
			
			//获取输入流  
			is = conn.getInputStream();
			bis = new BufferedInputStream(is);
			//在SD卡上创建文件 
			os = new BufferedOutputStream(new FileOutputStream(storeFile, false));
			
			//设置buffer的长度  
			byte[] buffer = new byte[102400];
			int len = 0;
			//读取数据并写入到文件中  
			while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, len);
				
				// The running total covers every file of the current operation, not just this one;
				// each chunk posts message 2 with the total boxed as an Integer.
				downloadedBytes += len;
				//将已下载的总字节数传给Handler，并更新下载完成的进度
				Message message = new Message();
				message.obj = downloadedBytes;
				message.what = 2;
				handler.sendMessage(message);
			}
			os.flush();
			// 删除过小的文件，并标识失败
			if (storeFile.length() < 10*1000) {	// 小于10k的文件，标记下载失败
				storeFile.delete();
				isSucceeded = false;
			}
			
			// 下载完毕后，已完成的文件数+1
			completedCount++;
		} catch (Exception e) {
			e.printStackTrace();
			isSucceeded = false;
		} finally {
			// Each stream is closed in its own try, so an error closing one still lets the other
			// close.
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
		}
		
		return isSucceeded;
	} // end downloadFile()
	
	
	/** 
	 * 断点续传
	 * 
	 * @param downloadUrl	网络文件路径
	 * @param saveFilePath	本地文件路径
	 * @return 下载结果（成功/失败）标识
	 */
	private boolean resumeDownload(String downloadUrl, String saveFilePath) {
		Log.v("info", "download_resume_url:" + downloadUrl);
		Log.v("info", "download_resume_storePath" + saveFilePath);
		HttpURLConnection conn = null;  // 连接
		InputStream is = null;  // 输入流
		RandomAccessFile fos = null;
		try {
			File storeFile = new File(saveFilePath);
			if (!storeFile.exists()) {
				// 文件不存在则新建
				storeFile.createNewFile();
			}
			
			/*************** 设置断点续传需要的参数：fos, position, conn ***************/
			// 使用“RandomAccessFile”，随机访问文件，可在文件的任意位置读入输出新的信息；
			fos = new RandomAccessFile(new File(saveFilePath), "rw");
			// The byte offset to resume from equals the current file length: with 1,200,000 bytes
			// on disk, the header becomes "bytes=1200000-" and writing continues at offset
			// 1,200,000.
			long position = fos.length();
			// 使用“seek”方法，从文件末尾开始写入；
			fos.seek(position);
			
			URL url = new URL(downloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(40 * 1000);
			conn.setRequestProperty("User-Agent", "NetFox"); 
			//Range：请求资源的部分内容，表示从第position+1个字节开始接收服务端资源流  
			//返回Response代码206  表示请求成功  
			conn.setRequestProperty("RANGE", "bytes=" + position + "-");
			byte[] buffer = new byte[102400];
			//实际读到的数据的长度：如果能读到数据则不等于-1；若读到尾部则返回-1  
			int length = -1;
			// 416: the file is already complete on disk, nothing is left to fetch
			if (conn.getResponseCode() == 416) {
				return true;
			}
			// A server that ignores the range sends the whole file (200): it replaces the part.
			if (conn.getResponseCode() == 200) {
				// The full file will be sent again, so the part is discarded and its bytes are
				// removed from the running total before they are counted again.
				fos.setLength(0);
				downloadedBytes -= position;
			}
			//获取数据流（此时实际包含了getInputStream()的动作；也就是说开始读取数据了）  
			is = conn.getInputStream();
			// The server says nothing is left; an unknown length (-1) is read.
			if (conn.getContentLength() == 0) {
				return true;
			}
			while ((length = is.read(buffer)) != - 1) {
				fos.write(buffer, 0, length);
				downloadedBytes += length;
				//将已下载的总字节数传给Handler，并更新下载完成的进度
				Message message = new Message();
				message.obj = downloadedBytes;
				message.what = 2;
				handler.sendMessage(message);
			}
			is.close();
			fos.close();
			// 下载完毕后，已完成的文件数+1
			completedCount++;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			if (conn != null) { // 释放连接
				conn.disconnect();
			}
		}
		// Reached only when no exception occurred.
		return true;
	}
	
	
	/**
	 * 获取文件单元的已下载大小（即5种文件大小之和）
	 * @param unitIndex
	 * @return	已下载文件的大小
	 */
	private int getDownloadedSize(int unitIndex) {
		// Missing files count as 0, and each long length is narrowed to int by the compound
		// assignment.
		String[] prefixes = {"a", "b", "c", "d", "e"};
		
		int downloadedSize = 0;
		File file;
		String path;
		for (int i = 0; i < prefixes.length; i++) {	// 依次判断a,b,c,d,e文件
			// 获取单个文件的路径
			path = AppConstants.jjbBooksPath + prefixes[i] + bookIndex + "_" +  
					unitIndex + AppConstants.extraPath;
			file = new File(path);
			if (file.exists()) {// 文件存在，计算文件大小
				downloadedSize += file.length();
			}
		}
		return downloadedSize;
	}
	
	
	/**
	 * 启动下载线程，进行下载
	 * @param unitIndex
	 * @param bookIndex
	 * @param isDownloadAll
	 * @param isRedownload
	 */
	public void startDownloadThread(int unitIndex, int bookIndex, boolean isDownloadAll, boolean isRedownload) {
		// Each call starts a new, unpooled thread; the task object receives all four arguments.
		UnitBooksDownloadTask task = new UnitBooksDownloadTask(this, unitIndex, bookIndex, isDownloadAll, isRedownload);
		Thread downloadThread = new Thread(task);
		downloadThread.start();
	}


	/**
	 * 刷新列表
	 */
	public void refreshList() {
		// The progress dialog is dismissed before the list redraws with the new download state.
		if (progressHelper != null) {
			progressHelper.cancel();
		}
		unitAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 更新一键下载按钮：有积分或下载数超过阀值，且本册还有未下载完的单元时才显示
	 */
	public void updateDownloadAllButton() {
		int maxCount = pointsThreshold;	// 单元课本数阀值
		// Example: with a threshold of 3, a stored count of 4 and 0 points, the units are still
		// checked; with a count of 3 and 0 points the button is hidden.
		if (getPoints() > 0 || preferences.getInt(bookKey, 0) > maxCount) {
			// 每册的单元数
			boolean isCompleted = true;
			int unitNum = unitCounts[bookIndex];
			// Stops at the first incomplete unit, because one is enough to show the button.
			for (int i = 0, size = unitNum; i < size; i++) {
				if (!isUnitComplete(bookIndex, i)) {
					isCompleted = false;
					break;
				}
			}
			if (isCompleted) {
				downloadAllButton.setVisibility(View.GONE);
			} else {
				downloadAllButton.setVisibility(View.VISIBLE);
				// The listener is set again each time the button becomes visible.
				downloadAllButton.setOnClickListener(new UnitBooksClickListener(this));
			}
		} else {
			downloadAllButton.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 根据提供的课本索引，判断该课本的单元是否完全下载到磁盘
	 * @param bookIndex	课本索引
	 * @param unitIndex 单元索引
	 * @return	该单元是否下载完毕
	 */
	public boolean isUnitComplete(int bookIndex, int unitIndex) {
		int allFileSize = 0;	// 存放完整单元的总大小
		
		// 统计单元中的各个文件是否下载完毕
		String path;
		File recordaFile;
		long allFileLength = 0;
		
		path = AppConstants.jjbBooksPath + "a" + bookIndex + "_" +  
				unitIndex + AppConstants.extraPath;
		recordaFile = new File(path);
		if (recordaFile.exists()) {
			allFileLength += recordaFile.length();
		}
		
		path = AppConstants.jjbBooksPath + "b" + bookIndex + "_" +  
				unitIndex + AppConstants.extraPath;
		File recordbFile = new File(path);
		if (recordbFile.exists()) {
			allFileLength += recordbFile.length();
		}
		
		path = AppConstants.jjbBooksPath + "c" + bookIndex + "_" +  
				unitIndex + AppConstants.extraPath;
		File recordcFile = new File(path);
		if (recordcFile.exists()) {
			allFileLength += recordcFile.length();
		}
		
		path = AppConstants.jjbBooksPath + "d" + bookIndex + "_" +  
				unitIndex + AppConstants.extraPath;
		File recorddFile = new File(path);
		if (recorddFile.exists()) {
			allFileLength += recorddFile.length();
		}
		
		path = AppConstants.jjbBooksPath + "e" + bookIndex + "_" +  
				unitIndex + AppConstants.extraPath;
		File recordeFile = new File(path);
		if (recordeFile.exists()) {
			allFileLength += recordeFile.length();
		}
		
		// 当前册该单元的完整大小
		allFileSize = allFileSize +  unitSizes[this.bookIndex][unitIndex];

		// Complete means the five lengths together reach the table entry: book 0, unit 0 needs at
		// least 3,258,460 bytes on disk, however they are split among the files.
		if (allFileLength >= allFileSize) {
			return true;
		} else {
			return false;
		}
		
	}


	/**
	 * 为一键下载所有单元的课本
	 */
	public void downloadRemaining() {
		// 判断网络
		if (!isNetworkConnected()) {
			showToast("网络连接失败");
			return;
		}
		// 判断空间是否足够
		if (!hasFreeStorage(30)) {
			showToast("存储卡空间不足");
			return;
		}
		
		CommonDialog dialog = new UnitBooksUnlockDialog(this, context);
		
		// Counters restart for the whole-book operation; the bytes already on disk are handled
		// through remainingSize instead.
		downloadedBytes = 0;
		failedCount = 0;
		// 计算未解锁的单元文件总大小
		int allFileSize = 0, downloadedFileSize = 0;
		for (int i = 0 ; i < unitCounts[bookIndex]; i++) {
			allFileSize += unitSizes[bookIndex][i];
		}
		for (int i = 0 ; i < unitCounts[bookIndex]; i++) {
			downloadedFileSize += getDownloadedSize(i);
		}
		// 剩余单元文件的总大小
		remainingSize = allFileSize - downloadedFileSize;
		
		String msgString = "本册剩余单元文件总大小为：" + formatFileSize((int) remainingSize);
		// The network type only changes the wording of the dialog text.
		if (isWifiConnected()) {
			msgString = msgString + "。当前为wifi网络。";
		} else {
			msgString = msgString + "。请留意手机流量。";
		}
		dialog.showCommonDialog(msgString,  "下载", "取消", false);
	}
	
	
	/**
	 * 显示单个单元的下载（或重新下载）确认对话框
	 * @param unitIndex		单元索引
	 * @param isRedownload	是否为重新下载
	 */
	public void showUnitDownloadDialog(int unitIndex, boolean isRedownload) {
		// 判断网络
		if (!isNetworkConnected()) {
			showToast("网络连接失败");
		} else if (!hasFreeStorage(8)) {
			// 判断空间是否足够
			showToast("存储空间不足");
		} else {
			CommonDialog dialog = new UnitBooksCheckDialog(this, context, isRedownload, unitIndex);
			if (isRedownload) {
				// Starts at 0 because the files will be deleted and fetched again.
				downloadedBytes = 0;
				dialog.showCommonDialog("如果出现无法播放，或界面显示出错，可以重新下载文件。你确定要重新下载吗?",
						"重新下载", "取消", false);
			} else {
				// Starts from the bytes already on disk, so resumed bytes add on and the progress
				// percentage includes earlier parts.
				downloadedBytes = getDownloadedSize(unitIndex);
				String msgString;
				String buttonText;
				// Zero means none of the unit's five files exists yet, so the fresh-download
				// wording is used.
				if (downloadedBytes == 0) {
					msgString = "本单元与教材同步的音频、课件、翻译等文件总大小为："
							+ formatFileSize(unitSizes[bookIndex][unitIndex]);
					buttonText = "下载";
				} else {
					msgString = "你已下载过本单元的部分文件（"
							+ AppUtils.formatPercent(downloadedBytes, unitSizes[bookIndex][unitIndex])
							+ "）,点击下方按钮，可继续下载";
					buttonText = "继续下载";
				}
				if (isWifiConnected()) {
					msgString = msgString + "。当前为wifi网络。";
				} else {
					msgString = msgString + "。请留意手机流量。";
				}
				dialog.showCommonDialog(msgString, buttonText, "取消", false);
			}
		}
	}
	
	
	/**
	 * 部分文件下载中断时，显示继续下载的对话框
	 * @param unitIndex		单元索引
	 * @param isDownloadAll	是否为一键下载
	 */
	void showResumeDialog(int unitIndex, boolean isDownloadAll) {
		CommonDialog dialog = new UnitBooksDialog(this, this, unitIndex, isDownloadAll);
		String msgString;
		// Download-all measures progress against remainingSize, while a single unit measures it
		// against that unit's table size.
		if (isDownloadAll) {
			msgString = "已下载（" + AppUtils.formatPercent(downloadedBytes, remainingSize)
					+ "），部分文件下载中断，点击下方按钮，可以继续下载。";
		} else {
			msgString = "已下载（" + AppUtils.formatPercent(downloadedBytes, unitSizes[bookIndex][unitIndex])
					+ "），部分文件下载中断，点击下方按钮，可以继续下载。";
		}
		dialog.showCommonDialog(msgString, "继续下载", "取消", false);
	}
}

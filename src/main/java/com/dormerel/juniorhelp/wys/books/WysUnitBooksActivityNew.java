/*
 * Shows the units of one textbook term in a list and fetches each unit's two files over HTTP,
 * resuming a partial file with a byte-range request. showDownloadConfirm and showDownloadAllDialog
 * check the network and storage, set the progress baseline and open a dialog. startDownloadThread
 * hands the work to a UnitDownloadTask on a new thread. downloadFile and resumeDownload then add
 * to downloadedSize, finishedFiles and failedFiles, and post the running byte total to handler.
 * isUnitDownloaded compares file lengths on disk against unitSizes, and that result decides
 * whether the download-all button appears.
 */
package com.dormerel.juniorhelp.wys.books;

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

/**
 * Lists the units of one term and downloads two files per unit, a and b. They are stored in
 * booksPath as the letter, the term index, "_", the unit, then extraPath. termIndex selects the row
 * of unitSizes, so it must lie between 0 and 5.
 */
public class WysUnitBooksActivityNew extends BaseActivity implements DownloadCallback {
	String[]prefix={"a","b"};
	/**
	 * Number of units in each term, loaded in onCreate from a resource array; the entry for
	 * termIndex bounds the unit loops in updateDownloadAllButton and showDownloadAllDialog.
	 */
	public int[]termCounts;
	private ListView unitListView;
	private boolean nightMode;
	private View layoutView;
	int textColor;
	int termIndex;
	private String booksPath;
	String[] unitNames;
	private WysUnitBooksAdapter adapter;
	/**
	 * Expected combined byte size of a unit's a and b files, indexed [termIndex][unit]. The rows
	 * hold 10, 12, 12, 10, 12 and 8 entries, so a unit must stay below its row's length. It is the
	 * completeness threshold in isUnitDownloaded and the denominator of the single-unit
	 * percentages.
	 */
	int[][] unitSizes={
			{2499493, 2170768, 2403153, 2450592, 2400437, 2929364, 2805648, 2402108, 2910765, 2279019},//一册unit-1~10
			{3620361, 2914010, 3160187, 3165203, 3245870, 3260499, 3022262, 3948041, 3718582, 2961657, 3459447, 4169559},//二册Unit-1~Unit12
			{6450429, 6051278, 4960405, 5604898, 4696672, 4883082, 5526321, 5068238, 4995095, 5809280, 5624124, 4923625},//三册Unit-1~Unit12
			{3464799, 3329380, 2942349, 3519551, 3336903, 2881328, 3470650, 2886343, 3814213, 3449752},//四册Unit-1~Unit10
			{4128248, 8901935, 8382621, 9405366, 10705847, 7781596, 8224005, 9051147, 9166294, 9193671, 8121396, 9570461},//五册Unit-1~Unit12
			{3754736, 3094779, 3541995, 3383798, 3609496, 3279517, 3503543, 3511902},//六册Unit1~Unit8
    };
    /**
     * Set by showDownloadAllDialog and used as the denominator when showResumeDialog reports
     * whole-book progress.
     */
    long remainingSize;
    /**
     * Incremented on the download thread by downloadFile and resumeDownload; reset only through
     * the static helpers below.
     */
    int finishedFiles;
    /**
     * Incremented by downloadUnit when a file fails, and reset by resetFailedFiles or
     * showDownloadAllDialog.
     */
    int failedFiles;
	int retryCount;
	int countThreshold;
	int lineDrawable=0;
	/**
	 * Running byte count written on the download thread and posted to handler after every chunk;
	 * the dialogs seed it before a download starts.
	 */
	int downloadedSize;
	private Button downloadAllButton;
	private String termBookPath;
	String downloadCountKey;
	DownloadDialog downloadDialog;
	/**
	 * Points charged for each fresh (non-resume) unit download, taken from
	 * AppConstants.maxCacheSize in onCreate.
	 */
	int cacheSize;
	int savedProgress;
	/**
	 * Lets onResume skip the list refresh that onCreate has just done.
	 */
	private boolean firstResume=true;

	/**部分文件下载中断时，提示用户继续下载*/
	static void showResumeDialog(WysUnitBooksActivityNew activity, int unit, boolean isAll) {
		new UnitConfirmDialog(activity, activity, unit, isAll)
				.showCommonDialog(isAll
						? "已下载（" + AppUtils.formatPercent(activity.downloadedSize, activity.remainingSize)
						+ "），部分文件下载中断，点击下方按钮，可以继续下载。"
						: "已下载（" + AppUtils.formatPercent(activity.downloadedSize, activity.unitSizes[activity.termIndex][unit])
						+ "），部分文件下载中断，点击下方按钮，可以继续下载。",
						"继续下载", "取消", false);
	}

	static void resetFailedFiles(WysUnitBooksActivityNew activity) {
		activity.failedFiles = 0;
	}

	static void resetFinishedFiles(WysUnitBooksActivityNew activity) {
		activity.finishedFiles = 0;
	}
	
	/**下载本单元的文件*/
	public final void downloadUnit(int unit,boolean isResume){
		// Base URL built from whatever AppConstants.serverUrl holds right now, which
		// AppUtils.switchServerUrl may have changed after an earlier failure.
		String url=new StringBuilder(AppConstants.serverUrl).append(
				AppConstants.appDirName).append(
		        termBookPath).append(
		            	termIndex).toString();
		String[]arr={"/unitbooka","/unitbookb"};
		String[]names={"a","b"};
		// Fetches a, then b. If a fails, the method returns before b is tried.
		for(int i=0;i<names.length;i++){
			boolean success=downloadFile(new StringBuilder(url).append(
	        		arr[i]).append(
	                	unit).append(
	                        	AppConstants.mp3Suffix).toString(), 
        			new StringBuilder(booksPath).append(
        					names[i]).append(
                    		termIndex).append("_").append(
                        			unit).append(
                                			AppConstants.extraPath).toString(),isResume);
			// On a failure it counts the file, switches server for the next attempt and returns,
			// so no points are charged for a unit that did not finish.
			if(!success){
				failedFiles++;
				AppUtils.switchServerUrl(this);
				url=new StringBuilder(AppConstants.serverUrl).append(
						AppConstants.appDirName).append(
				        termBookPath).append(
				            	termIndex).toString();
				return;
			}
		}
		// Only a non-resume call charges. It bumps HomeGroupActivity.sSelectedMode, raises the
		// download count that updateDownloadAllButton compares with countThreshold, and spends
		// points through PointsManager. It also lowers the locally stored balance, clamped at
		// zero: a stored 3 minus 5 gives -2, which is saved as 0.
		if(!isResume){
			int points=cacheSize;
			AppUtils.saveTempValue(++HomeGroupActivity.sSelectedMode);
			int count=preferences.getInt(downloadCountKey, 0)+1;
			preferences.edit().putInt(downloadCountKey, count).commit();
			PointsManager.getInstance(this).spendPoints(points, this);
			int mPoints=preferences.getInt("mypoints_juniorhelp", 0)-points;
			mPoints=mPoints>=0?mPoints:0;
			preferences.edit().putInt("mypoints_juniorhelp", mPoints).commit();
		}
	}
    
    Handler handler=new UnitHandler(this);
    
    /**在新线程中处理本单元的下载请求*/
    public final void startDownloadThread(int position,int term,boolean wholeBook,boolean redownload){
    	// Network I/O runs off the UI thread, and progress reaches the UI only through handler
    	// messages.
    	new Thread(new UnitDownloadTask(this,position,term,wholeBook,redownload)).start();
    }

    /**显示下载本单元的确认对话框*/
    public final void showDownloadConfirm(final int unit, final boolean isResume) {
    	 // The network is checked first, then free storage with the argument 8; either failure
    	 // only shows a toast.
    	 if(!isNetworkConnected()){
             showToast("网络连接失败");
         }else if(!hasFreeStorage(8)){
             showToast("存储空间不足");
         }else{
        	 CommonDialog cd= new UnitOpenDialog(this, context, isResume, unit);
        		// With isResume true the dialog offers a full re-download and progress restarts at
        		// 0. downloadFile then deletes each existing file instead of resuming it.
        		if(isResume){
        			downloadedSize = 0;
                    cd.showDialog("如果出现无法播放，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", 
                    		"重新下载", "取消", false);
                }else{
                	String text = "";
               	 	// Counts only the files already at their final paths. Zero shows the unit's
               	 	// total size; anything else shows a percentage and offers to continue.
               	 	downloadedSize = getDownloadedSize(unit);
               	 	if (downloadedSize == 0) {
               	 		text = "本单元与教材同步的音频、课件、翻译等文件总大小为："	+ formatFileSize(unitSizes[termIndex][unit]);
               	 		cd.showCommonDialog(isWifiConnected()?text+"。当前为wifi网络。":text+"。请留意手机流量。",
               	 				"下载", "取消", false);
               	 	} else {
               	 		text="你已下载过本单元的部分文件（" + AppUtils.formatPercent(downloadedSize, unitSizes[termIndex][unit]) + "）,点击下方按钮，可继续下载";
               	 		cd.showCommonDialog(isWifiConnected()?text+"。当前为wifi网络。":text+"。请留意手机流量。",
               	 				"继续下载", "取消", false);
               	 	}
                }
         }
    }

    /**判断本单元文件是否已下载完整*/
	public final boolean isUnitDownloaded(int termIndex, int unit) {
		// The termIndex parameter shadows the field. For each letter the extraPath file is
		// preferred, and the mp3Suffix file is counted if only it exists; if neither exists the
		// unit is incomplete.
		long tempSize=0;
		/**判断a文件是否存在*/
		String locationExtra=new StringBuilder(booksPath).append(
		        "a").append(
		                termIndex).append("_").append(
		                        unit).append(
		                                AppConstants.extraPath).toString();
		File file1=new File(locationExtra);
		if(file1.exists()){
			tempSize+=file1.length();
		}else{
			String location=new StringBuilder(booksPath).append(
	        		"a").append(
	                		termIndex).append("_").append(
	                   				unit).append(
	                   						AppConstants.mp3Suffix).toString();
			File cacheFile = new File(location);
			if(cacheFile.exists()){
				tempSize+=cacheFile.length();
			}else{
				return false;
			}
		}
		/**判断b文件是否存在*/
		String locationMp3=new StringBuilder(booksPath).append(
        		"b").append(
                		termIndex).append("_").append(
                   				unit).append(
                   						AppConstants.extraPath).toString();
		File file2=new File(locationMp3);
		if(file2.exists()){
			tempSize+=file2.length();
		}else{
			String location=new StringBuilder(booksPath).append(
	        		"b").append(
	                		termIndex).append("_").append(
	                   				unit).append(
	                   						AppConstants.mp3Suffix).toString();
			File cacheFile = new File(location);
			if(cacheFile.exists()){
				tempSize+=cacheFile.length();
			}else{
				return false;
			}
		}
		// Example for term 0, unit 0: files of 1,300,000 and 1,200,000 bytes sum to 2,500,000,
		// which reaches 2,499,493, so the unit counts as complete.
		if(tempSize>=unitSizes[termIndex][unit]){
    		return true;
    	}
		return false;
	}    

	/**开始下载*/
	private boolean downloadFile(String url,String storePath,boolean isResume) {
		Log.v("info", "url:"+url);
		Log.v("info", "storePath"+storePath);
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		// An existing file is resumed when isResume is false, or deleted and fetched again when it
		// is true.
		File file = new File(storePath);
		if (file.exists()) {
			if (!isResume) {
				return resumeDownload(url, storePath);
			} else {
				file.delete();
			}
		}
		try {
			URL urlNow = new URL(url);
			URLConnection urlConnection = urlNow.openConnection();
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(40000);
			InputStream inputStream = urlConnection.getInputStream();
			in = new BufferedInputStream(inputStream);
			// Opened with append false, so any earlier content is truncated.
			out = new BufferedOutputStream(new FileOutputStream(file, false));
			int size;
			// 100 KB read buffer, the same size resumeDownload uses.
			byte[] buffers = new byte[102400];
			while ((size = in.read(buffers, 0, buffers.length)) != -1) {
				out.write(buffers, 0, size);
				// Each chunk posts a new message with what=2 carrying the cumulative total, not
				// the chunk size.
				downloadedSize+=size;
				Message msg=new Message();
				msg.obj=downloadedSize;
				msg.what=2;
				handler.sendMessage(msg);
			}
			out.flush();
			boolean success=true;
			// A result under 10000 bytes is deleted and reported as a failure, although
			// finishedFiles is still incremented.
			if(file.length()<10000){
				file.delete();
				success=false;
			}
			finishedFiles++;
			return success;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			// Streams are closed separately, and close errors are ignored so that one close does
			// not prevent the other.
			if(in!=null){
				try{
					in.close();
				}catch(IOException e){
				}
			}
			if(out!=null){
				try{
					out.close();
				}catch(IOException e){
				}
			}
		}
	}
	
	/**续传文件*/
	private boolean resumeDownload(String urlPath, String destFilePath){
		Log.v("info", "download_resume_url:"+urlPath);
		Log.v("info", "download_resume_storePath"+destFilePath);
		// Stays true unless a FileNotFoundException occurs; that path falls through to the final
		// return.
		boolean flag=true;
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        InputStream is = null;
        try {  
            File destFile = new File(destFilePath);
            if(!destFile.exists()){
                destFile.createNewFile();
            }
            out = new RandomAccessFile(new File(destFilePath),"rw");
            // The length of the partial file is both the write position and the start of the
            // requested range.
            long lastPosition = out.length();
            out.seek(lastPosition);
            URL url = new URL(urlPath);
            long fileSize;
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(20000);
			conn.setReadTimeout(40000);
            conn.setRequestProperty("User-Agent", "NetFox");  
            // Asks the server only for the bytes after those already on disk.
            conn.setRequestProperty("RANGE", "bytes=" + lastPosition + "-");  
            byte[] buffer  = new byte[102400];
            // 416: nothing after lastPosition, the file is already whole
            if(conn.getResponseCode()==416)return flag;
            // A server that ignores the range sends the whole file (200): it replaces the part.
            if(conn.getResponseCode()==200){
            	out.setLength(0);
            	// A full resend would otherwise count the bytes already on disk twice, since the
            	// dialogs seed downloadedSize with those bytes.
            	downloadedSize-=lastPosition;
            }
            is = conn.getInputStream();  
            // A length of 0 returns true without reading; an unknown length (-1) is read. For
            // example, 1,000,000 bytes on disk plus 1,500,000 sent gives 2,500,000.
            fileSize = lastPosition + conn.getContentLength();
            if(fileSize==lastPosition){
            	return flag;
            }
            int size=0;
            while((size = is.read(buffer)) != -1){
                out.write(buffer, 0, size);  
                downloadedSize+=size;
                Message msg=new Message();
				msg.obj=downloadedSize;
				msg.what=2;
				handler.sendMessage(msg);
            }
            is.close();  
            out.close();  
            // A completed resume counts as a finished file, just as a fresh download does.
            finishedFiles++;
            return true;  
        }catch (FileNotFoundException e) {  
            flag=false;
            e.printStackTrace();  
        }catch (Exception e) {  
            // Any other failure returns false. The finally block still closes the file, the stream
            // and the connection.
            e.printStackTrace();  
            return false; 
        } finally{  
            try{
                if(out!=null)out.close();
                if(is!=null)is.close();
            }catch(IOException e){
            }
            if(null != conn){  
                conn.disconnect();  
            }  
        }  
        return flag;  
    }

	@Override
	public final void onPointsUpdated(int progress) {
		
	}
	
	@Override
	public final void onPointsFailed() {
		
	}
	
	/**刷新ListView*/
	public final void refreshList(){
		// Closes the progress dialog if there is one, then redraws the rows so their download
		// state is current.
		if(downloadDialog!=null){
			downloadDialog.cancel();
		}
		adapter.notifyDataSetChanged();
	}

	/**显示或隐藏下载全部单元的按钮*/
	public final void updateDownloadAllButton(){
		// The button is offered only with a positive point balance or a download count above
		// countThreshold, and only while some unit of the term is incomplete. The scan stops at
		// the first incomplete unit.
		if(getPoints()>0 || preferences.getInt(downloadCountKey,0)>countThreshold){
			boolean isAllDownloaded=true;
			for(int i=0;i<termCounts[termIndex];i++){
				if(!isUnitDownloaded(termIndex, i)){
					isAllDownloaded=false;
					break;	
				}
			}
	    	if(!isAllDownloaded){
	    		downloadAllButton.setVisibility(View.VISIBLE);
		    	// A new listener is attached each time the button is shown.
		    	downloadAllButton.setOnClickListener(new UnitPlayClickListener(this));
		    	return;
	    	}
		}
		downloadAllButton.setVisibility(View.GONE);
	}

	/**显示下载本册剩余单元的对话框*/
	public final void showDownloadAllDialog() {
        if(!isNetworkConnected()){
            showToast("网络连接失败");
        }else{
        	// Needs free storage for the argument 30, a larger amount than the single-unit check
        	// uses.
        	if(!hasFreeStorage(30)){
        		showToast("存储卡空间不足");
        		return;
        	}
        	CommonDialog cd= new UnitPlayDialog(this, context);
        	String text = "";
        	downloadedSize=0;
        	failedFiles=0;
        	// Example: a term totalling 28,000,000 bytes with 10,000,000 already on disk gives a
        	// remainingSize of 18,000,000.
        	int totalSize=0;
        	for(int i=0;i<termCounts[termIndex];i++){
        		totalSize+=unitSizes[termIndex][i];
        	}
       	 	// This local shadows the field, which stays at the 0 set above and serves as the new
       	 	// download's progress baseline.
       	 	int downloadedSize=0;
       	 	for(int i=0;i<termCounts[termIndex];i++){
       	 		downloadedSize+=getDownloadedSize(i);
       	 	}
       	 	remainingSize=totalSize-downloadedSize;
       	 	// The size is cast back to int for formatFileSize.
       	 	text = "本册剩余单元文件总大小为："	+ formatFileSize((int)remainingSize);
       	 	cd.showCommonDialog(isWifiConnected()?text+"。当前为wifi网络。":text+"。请留意手机流量。",
       	 			"下载", "取消", false);
     	}
    }

	/**本单元已下载文件的总大小*/
	private int getDownloadedSize(int unit) {
		// Only extraPath files are counted, and a missing file adds nothing. mp3Suffix files are
		// ignored here, unlike in isUnitDownloaded.
		String[] names={"a","b"};
		int downloadedSize=0;
		for (int i=0;i<names.length;i++) {
			String path = new StringBuilder(booksPath).append(
                    names[i]).append(
                    		termIndex).append("_").append(
                        			unit).append(
                                			AppConstants.extraPath).toString();
           	 File file = new File(path);
           	 if(file.exists()){
           		downloadedSize+=file.length();
           	 }
        }
		return downloadedSize;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        Bundle extras = getIntent().getExtras();
        // Without extras, termIndex stays 0 and the top bar is not set up.
        if (extras != null) {
        	termIndex=extras.getInt(AppConstants.termIndexKey);
        	String termName=extras.getString(AppConstants.termNameKey);
        	setupTopBar(termName);
        }
        // Saved progress is stored per term under "wysbook_" plus the index, with -1 when nothing
        // has been saved.
        savedProgress=preferences.getInt("wysbook_"+termIndex, -1);
        countThreshold=AppConstants.listenLoopCount;
        downloadCountKey=AppConstants.downloadCountBookKey;
        cacheSize=AppConstants.maxCacheSize;
        booksPath=AppConstants.wysBooksPath;
        termBookPath="/wys_termbook";
        downloadAllButton=(Button) findViewById(R.id.unit_download_all);
        nightMode=AppUtils.isNightMode(this);
        layoutView=findViewById(R.id.unit_layout);
        // The row divider, text colour and page background all follow the night-mode setting.
        if(nightMode){
        	lineDrawable=R.drawable.line_dark;
        	textColor=getResources().getColor(R.color.dark_select_text_color);
        	layoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
        }else{
        	lineDrawable=R.drawable.bg_line;
        	textColor=getResources().getColor(R.color.dialog_title_txt_color);
        	layoutView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
        }
        // For term 4 only, it deletes the mp3Suffix files of units 0 and 9 when their length
        // equals the exact value given. isUnitDownloaded then no longer counts them, so those
        // units show as incomplete.
        if(termIndex==4){
        	String temp01 =new StringBuilder(booksPath).append(
                "a").append(
                        termIndex).append(
                                "_0").append(
                                        AppConstants.mp3Suffix).toString();
            File file01 = new File(temp01);
            if (file01.exists() && file01.length()==1706559) {
            	file01.delete();
            }
            String temp02 =new StringBuilder(booksPath).append(
                    "b").append(
                            termIndex).append(
                                    "_0").append(
                                            AppConstants.mp3Suffix).toString();
            File file02 = new File(temp02);
            if (file02.exists() && file02.length()==7221289) {
            	file02.delete();
            }
            String temp03 =new StringBuilder(booksPath).append(
                    "a").append(
                            termIndex).append(
                                    "_9").append(
                                            AppConstants.mp3Suffix).toString();
            File file03 = new File(temp03);
            if (file03.exists() && file03.length()==34722) {
            	file03.delete();
            }
        }
        unitListView=(ListView) findViewById(R.id.unit_listview);
        adapter=new WysUnitBooksAdapter(this);
        unitListView.setAdapter(adapter);
    	unitListView.setOnItemClickListener(new UnitBookClickListener(this));
    	downloadDialog=new DownloadDialog(this);
    	// termCounts must be loaded before updateDownloadAllButton, which indexes it with
    	// termIndex.
    	termCounts=getResources().getIntArray(R.array.wys_termCountArray);
    	updateDownloadAllButton();
    	// 各册单元名称数组的资源id按册序号依次排列
    	unitNames=context.getResources().getStringArray(R.array.wys_unitnames0+termIndex);
    	// Redraws the list once the unit names are loaded.
    	adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

    @Override
    public void onPause(){
    	super.onPause();
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// Rechecks the button on every resume, because downloads finished elsewhere can change
    	// which units are complete.
    	updateDownloadAllButton();
    	if(!firstResume)adapter.notifyDataSetChanged();
    	firstResume=false;
    }
}

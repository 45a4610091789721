/*
 * Lists the units of one term and downloads each unit's audio file to local storage, charging
 * points once free downloads run out. onCreate reads the term from intent extras, picks day or
 * night colours and wires up UnitAdapter. startDownload runs a DownloadTask on a new thread.
 * downloadUnit calls downloadFile, which either fetches the whole file or hands an existing file
 * to resumeDownload for a ranged request. Both post message 2 with the running downloadedBytes to
 * handler after each chunk. downloadedBytes, finishedCount and failCount are shared by download
 * threads and the UI, and are cleared through resetProgress or resetCounters.
 */
package com.dormerel.juniorhelp.listen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.HomeGroupActivity;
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

public class UnitListenActivity extends BaseActivity implements DownloadCallback{
	private ListView listView;
	private UnitAdapter adapter;
	private Button downloadAllButton;
	private boolean darkMode;
	private View layoutView;
	int textColor;
	/**
	 * Unit count per term, indexed by termIndex; each row of unitWordSizes must be this long.
	 */
	public int[] unitCounts={6,6,8,13};
	/**
	 * Expected byte size of each unit's file, per term; it is the completeness threshold and the
	 * size or percent base shown in dialogs.
	 */
	int[][] unitWordSizes={{11919392, 11702889, 11595055, 11330487, 12219904, 12711424},
			{13235127, 10260512, 10788812, 12217814, 11854608, 11492655},
			{15325341, 16405347, 16066801, 12028479,15247183, 11184619, 7948779, 7545031},
			{16480674, 11174349, 15175047, 12196416,12895725, 12491235, 10148946, 14260149, 9442965, 13843983, 12234363, 11871990, 21211956}
	};
	int termIndex; 
	String[] unitNames;
	int listenProgress;
	long totalSize;
	/**
	 * Running byte total across every file fetched since the last reset, so an all-units download
	 * shows one cumulative figure.
	 */
	int downloadedBytes;
	int finishedCount,failCount;
	DownloadDialog downloadHelper;
	int unitRound;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			termIndex=bundle.getInt(AppConstants.termIndexKey);
			String termName=bundle.getString(AppConstants.termNameKey);
			setupTopBar(termName);
		}
		// Falls back to -1 when nothing is stored for this term; termIndex is 0 if the intent had
		// no extras.
		listenProgress=preferences.getInt("listen_"+termIndex, -1);
		// Once the download count is above maxCount, each further successful download costs
		// rewardPoints.
		maxCount=AppConstants.defaultPlayMode;
		prefKey=AppConstants.downloadCountListenKey;
		rewardPoints=AppConstants.pageSize;
		downloadAllButton=(Button) findViewById(R.id.unit_download_all);
		darkMode=AppUtils.isNightMode(this);
		layoutView=findViewById(R.id.unit_layout);
		if(darkMode){
			lineDrawableRes=R.drawable.line_dark;
			textColor=getResources().getColor(R.color.dark_select_text_color);
			layoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		}else{
			lineDrawableRes=R.drawable.bg_line;
			textColor=getResources().getColor(R.color.dialog_title_txt_color);
			layoutView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
		}
		listView=(ListView) findViewById(R.id.unit_listview);
		adapter=new UnitAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new UnitItemClickListener(this));
		downloadHelper=new DownloadDialog(this);
		// Term name arrays are found by offset from units_1, so their resource ids must follow one
		// another in termIndex order.
		unitNames=context.getResources().getStringArray(R.array.units_1+termIndex);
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
		updateDownloadButton();
		// onCreate already refreshed the list, so only later resumes redraw it, picking up files
		// finished while away.
		if(!firstResume){
			adapter.notifyDataSetChanged();
		}
 		firstResume=false;
	}
	int maxCount;
	String prefKey;
	int rewardPoints;
	int lineDrawableRes=0;
	private boolean firstResume=true;
	/**
	 * Returns true on success. An existing file is continued through resumeDownload unless
	 * isReDownload is set, in which case the file is deleted and fetched from scratch.
	 */
	private  boolean downloadFile(String targetUrl,String storePath,boolean isReDownload){
		Log.v("info","url:"+targetUrl);
		Log.v("info", "storePath"+storePath);
		File targetFile=new File(storePath);
		boolean isSuc=true;
		if(targetFile.exists()){
			if(!isReDownload){
				return resumeDownload(targetUrl,storePath);
			}else{
				targetFile.delete();
			}
		}
		URLConnection conn=null;
		InputStream is=null;
		BufferedOutputStream bos=null;
		BufferedInputStream bf=null;
		try {
			URL url =new URL(targetUrl);
			conn=url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(40000);
			is=conn.getInputStream();
			bf=new BufferedInputStream(is);
			bos=new BufferedOutputStream(new FileOutputStream(targetFile, false));
			byte[] b=new byte[1024*100];
			int len=-1;
			while((len=bf.read(b, 0, b.length))!= -1){
				bos.write(b, 0, len);
				downloadedBytes+=len;
				Message msg=new Message();
				msg.obj=downloadedBytes;
				msg.what=2;
				handler.sendMessage(msg);
				
			}
			bos.flush();
			// A file under 10,000 bytes is taken as a failed fetch and deleted so it is not
			// resumed later.
			if(targetFile.length()<10*1000){
					targetFile.delete();
					isSuc=false;
			}
			finishedCount++;
			return isSuc;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			if(bf!=null){
				try {
					bf.close();
				} catch (IOException e) {
				}
			}
			if(bos!=null){
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}
	}
	/**
	 * Continues a partial file by seeking to its end and asking for the rest, e.g. 3,000,000 bytes
	 * on disk sends bytes=3000000-. Returns false on any exception and true otherwise.
	 */
	private  boolean resumeDownload(String targetUrl,String storePath) {
		Log.v("info","download_resume_url:"+targetUrl);
		Log.v("info", "download_resume_storePath"+storePath);
		int TIMEOUT_MILLISECONDS = 20000; 
		int BUFFER_SIZE=1024*100;
		HttpURLConnection client = null;
		RandomAccessFile fout = null;
		InputStream in = null;
		try { 

		File recFile = new File(storePath);
		if (!recFile.exists()) recFile.createNewFile(); 

		fout = new RandomAccessFile(new File(storePath), "rw");
		long fileLength = fout.length();
		fout.seek(fileLength); 

		client = (HttpURLConnection) new URL(targetUrl).openConnection(); 
		client.setConnectTimeout(TIMEOUT_MILLISECONDS); 
		client.setReadTimeout(TIMEOUT_MILLISECONDS*2);
		client.setRequestProperty("User-Agent", "NetFox");//设置浏览器标示

		client.setRequestProperty("RANGE", "bytes="+fileLength+"-"); //设置获取实体数据的范围

		byte[] buffer = new byte[BUFFER_SIZE]; 
		in = client.getInputStream(); 
		// A server that ignores the range sends the whole file (200): it replaces the part.
		if(client.getResponseCode()==200){
			fout.setLength(0);
		}
		// For a ranged reply the content length is what remains, so adding the bytes on disk gives
		// the full size.
		long size = client.getContentLength()+fileLength; 
		// Done only when the server says nothing is left (0); an unknown length (-1) is read.
		if(fileLength==size){
			return true;
		}
		int bytes=0;
		while ((bytes=in.read(buffer))!= -1) { 
			fout.write(buffer, 0, bytes); 
			downloadedBytes+=bytes;
			Message msg=new Message();
			msg.obj=downloadedBytes;
			msg.what=2;
			handler.sendMessage(msg);
		} 
		in.close(); 
		fout.close(); 
		finishedCount++;
		} catch (FileNotFoundException fe){
			fe.printStackTrace();
			return false;
		}catch (Exception e) { 
			e.printStackTrace();
			return false;
		} finally { 
			try {
				if (fout != null) fout.close();
				if (in != null) in.close();
			} catch (IOException e) {
			}
			if (client != null) client.disconnect(); 
		} 
		return true; 
		} 
	
	/**
	 * Each call starts a separate thread; concurrent runs would all add to the same counters.
	 */
	public final void startDownload(int unitIndex,int termIndex,boolean downloadAll,boolean overwrite){
		DownloadTask task=new DownloadTask(this,unitIndex,termIndex,downloadAll,overwrite);
		new Thread(task).start();
	}
	/**
	 * Checks the network, then free storage, before asking. A redownload prompt omits the size,
	 * while a fresh one quotes the unit's expected size and mentions wifi when connected.
	 */
	public final void confirmDownload(int unitIndex,boolean isRedownload){
		if(!isNetworkConnected()){
			showToast("网络连接失败");
			return;
		}
		boolean enoughStorage=hasFreeStorage(8);
		if(!enoughStorage){
			showToast("存储空间不足");
			return;
		}
		CommonDialog dialog=new NetworkConfirmDialog(this, context, isRedownload, unitIndex);
		if(isRedownload){
			dialog.showDialog("如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消", false);
		}else{
			if(isWifiConnected()){
				dialog.showDialog("该单元的单词列表和录音文件的总大小为： "+formatFileSize(unitWordSizes[termIndex][unitIndex])+" ,当前为wifi网络，可放心下载。", "下载", "取消", false);
			}else{
				dialog.showDialog("该单元的单词列表和录音文件的总大小为： "+formatFileSize(unitWordSizes[termIndex][unitIndex])+" 。", "下载", "取消", false);
			}
		}
	}
	// Offers to continue an interrupted download, showing how much has already been fetched
	static void showResumeDialog(UnitListenActivity activity,int index,boolean isAll){
		// The percent base is totalSize for all units, or else the single unit's expected size.
		new ConfirmDownloadDialog(activity, activity, index, isAll).showCommonDialog(isAll
				? "已下载（"+AppUtils.formatPercent(activity.downloadedBytes, activity.totalSize)+"），部分文件下载中断，点击下方按钮，可以继续下载。"
				: "已下载（"+AppUtils.formatPercent(activity.downloadedBytes, activity.unitWordSizes[activity.termIndex][index])+"），部分文件下载中断，点击下方按钮，可以继续下载。",
				"继续下载", "取消", false);
	}
	static void resetFailCount(UnitListenActivity activity){
		activity.failCount=0;
	}
	static void resetFinishedCount(UnitListenActivity activity){
		activity.finishedCount=0;
	}
	static void resetDownloadedBytes(UnitListenActivity activity){
		activity.downloadedBytes=0;
	}
	/**
	 * Clears the fail and finish counts but keeps downloadedBytes, so progress keeps accumulating;
	 * resetProgress also clears the bytes.
	 */
	final void resetCounters(){
		resetFailCount(this);
		resetFinishedCount(this);
	}
	final void resetProgress(){
		resetCounters();
		resetDownloadedBytes(this);
	}
	final void checkDownloadFinished(){
		adapter.notifyDataSetChanged();
	}
	/**
	 * A unit is complete when its extraPath file, or failing that its mp3Suffix file, is at least
	 * the expected size; e.g. 11,919,391 bytes against 11,919,392 is incomplete. A short extraPath
	 * file makes the unit incomplete even if the mp3 file exists.
	 */
	public final boolean isUnitFileComplete(int termIndex,int index){
		String filePath=AppConstants.listenPath+termIndex+"_"+(index)+AppConstants.extraPath;
		File file=new File(filePath);
		boolean isComplete=true;
		if(file.exists()){
			file=new File(filePath);
			if(file.length()<unitWordSizes[termIndex][index])
				isComplete=false;
		}else{
			filePath=AppConstants.listenPath+termIndex+"_"+(index)+AppConstants.mp3Suffix;
			file=new File(filePath);
			if(file.exists()){
				if(file.length()<unitWordSizes[termIndex][index])
					isComplete=false;
			}else{
				isComplete=false;
			}
		}
		return isComplete;
	}
	/**
	 * Fetches unit<index>.mp3 into the extraPath file. A failure is counted and switches the
	 * server URL for later calls. A success raises the stored download count and charges points
	 * once that count exceeds maxCount or isResourceDownloaded holds.
	 */
	public final void downloadUnit(int index,boolean isRedownload){
		String unitUrl=AppConstants.serverUrl+AppConstants.appDirName+"/termle"+termIndex;
		boolean isSuc=downloadFile(unitUrl+"/unit"+(index)+AppConstants.mp3Suffix, AppConstants.listenPath+termIndex+"_"+(index)+AppConstants.extraPath, isRedownload);
		if(!isSuc){
			failCount++;
			AppUtils.switchServerUrl(this);
			unitUrl=AppConstants.serverUrl+AppConstants.appDirName+"/termle"+termIndex;
		}else{
			int tempPoint=rewardPoints;
			AppUtils.saveTempValue(++HomeGroupActivity.sSelectedMode);
			int count=preferences.getInt(prefKey, 0);
			count++;
			preferences.edit().putInt(prefKey, count).commit();
			if(count>maxCount || isResourceDownloaded()){
				PointsManager.getInstance(this).spendPoints(tempPoint, this);
				int mypoint =preferences.getInt("mypoints_juniorhelp",0);
				// Stored points stop at zero, e.g. 3 points less 5 gives 0.
				int newMyPoint=mypoint-tempPoint;
				if(newMyPoint<0){
					newMyPoint=0;
				}
				preferences.edit().putInt("mypoints_juniorhelp", newMyPoint).commit();
			}
		}
	}

	/**
	 * Closes the download dialog, then redraws the rows to reflect new files.
	 */
	public final void refreshList(){
		if(downloadHelper!=null){
			downloadHelper.cancel();
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public final void onPointsFailed() {
	}
	/**
	 * The button shows only when points are positive or free downloads are used up, and at least
	 * one unit is incomplete; the scan stops at the first incomplete unit.
	 */
	public final void updateDownloadButton(){
		boolean isAllComplete=true;
		int points=getPoints();
		if(points>0||preferences.getInt(prefKey, 0)>maxCount){
			for(int i=0;i<unitCounts[termIndex];i++){
				if(!isUnitFileComplete(termIndex, i)){
					isAllComplete=false;
					break;
				}
			}
			if(!isAllComplete){
				downloadAllButton.setVisibility(View.VISIBLE);
				downloadAllButton.setOnClickListener(new DownloadClickListener(this));
				return;
			}
		}
		downloadAllButton.setVisibility(View.GONE);
	}
	@Override
	public final void onPointsUpdated(int current) {
	}
	/**
	 * Sums the expected sizes for this term; the largest term totals about 173 million bytes,
	 * which is within int range.
	 */
	public final int getTotalSize(){
		int total=0;
		for(int i=0;i<unitCounts[termIndex];i++){
			total+=unitWordSizes[termIndex][i];
		}
		return total;
	}
	/**
	 * Counts only extraPath files; the compound += narrows each long length to int.
	 */
	public final int getDownloadedSize(){
		int total=0;
		for(int i=0;i<unitCounts[termIndex];i++){
			File file=new File(AppConstants.listenPath+termIndex+"_"+i+AppConstants.extraPath);
			total+=file.exists()?file.length():0;
		}
		return total;
	}
	/**
	 * Receives message 2 with the cumulative byte count from both download methods.
	 */
	Handler handler=new ListenHandler(this);
}

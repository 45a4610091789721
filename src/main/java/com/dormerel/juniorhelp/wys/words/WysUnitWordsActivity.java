/*
 * Lists the units of one term and downloads each unit's file over HTTP, resuming partial files
 * where possible. startDownload runs the work on a new thread. The download methods report by
 * updating the shared fields downloadedBytes, completedCount and failedCount and by posting
 * progress messages to handler, which reads and resets those counters. A unit counts as downloaded
 * once its file on disk reaches the size listed in fileSizes, indexed by unitIndex and unit
 * position, and that check also decides whether the download-all button shows. Successful
 * first-time downloads spend points.
 */
package com.dormerel.juniorhelp.wys.words;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dormerel.points.PointsManager;
import com.dormerel.points.DownloadCallback;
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

/**
 * 单元单词列表及文件下载
 */
public class WysUnitWordsActivity extends BaseActivity implements DownloadCallback
{
  private boolean darkMode;
  /**
   * Lets onResume skip the list refresh on the first resume, which follows onCreate's own refresh.
   */
  private boolean firstResume = true;
  DownloadDialog progressDialog;
  long totalSize;
  /**
   * Running byte total for the current download. It is written by the download methods on the
   * worker thread and read by the handler; confirmDownload seeds it before a download starts.
   */
  int downloadedBytes;
  int retryCount;
  /**
   * completedCount is raised by downloadFile and resumeDownload, failedCount by downloadUnit, and
   * handler code 13 reads and zeroes both.
   */
  int completedCount;
  int failedCount;
  
  /**
   * Preference key holding how many downloads were made; compared with threshold to decide the
   * download-all button.
   */
  String progressKey;
  int threshold;
  /**
   * Points spent per successful first-time download.
   */
  int pointsCost;
  private String storageDir;
  private String termDir;
  
  String[] unitNames;
  private UnitListAdapter adapter;
  /**
   * Last-used unit position from preference wysword_<unitIndex>, -1 when none, so no row matches.
   */
  int savedProgress;
  
  private Button downloadAllButton;
  private ListView unitListView;
  
  public int[] termCounts;
  /**
   * Taken from the term-index extra; it selects the fileSizes row, the unit-name array and the
   * download URL, and stays 0 without extras.
   */
  int unitIndex;
  
  int textColor;
  int lineDrawable = 0;
  private View rootLayout;
  
  /**
   * 每单元文件总大小
   */
  int[][] fileSizes = { { 1128852, 2291196, 1474504, 2546151, 1617446, 2268000, 1483699, 1432499, 1183186, 1464891 },
                        { 3189447, 3018919, 3473241, 4325878, 3612421, 3481182, 2452167, 3538024, 2826658, 1436526, 3741989, 2609319 },
                        { 3548506, 1976979, 3069525, 1283167, 1752535, 2911118, 1697365, 1711993, 2153358, 2403298, 2321796, 2681659 },
                        { 2037301, 1576292, 1787361, 2012641, 2552644, 1658630, 2117131, 1317993, 1954963, 1290408 },
                        { 6332081, 6513893, 2638609, 2589007, 6025926, 6673763, 5503477, 6817959, 7537893, 7501322, 5494073, 5503477 },
                        { 540421, 351504, 603951, 798720, 457247, 685244, 353384, 509074 } };
  
  /**
   * unitIndex must be read before savedProgress and the file paths are built; termCounts and
   * unitNames are loaded after the adapter is set, and notifyDataSetChanged makes the list pick
   * them up.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_unit);
    
    Bundle extras = getIntent().getExtras();  
    if (extras != null)
    {
      unitIndex = extras.getInt(AppConstants.termIndexKey);
      setupTopBar(extras.getString(AppConstants.termNameKey));
    }
    
    savedProgress = preferences.getInt("wysword_" + unitIndex, -1);
    
    threshold = AppConstants.listenLoopCount;
    progressKey = AppConstants.downloadCountWordBookKey;
    pointsCost = AppConstants.maxCacheSize;
    
    storageDir = AppConstants.wysWordsPath;
    termDir = "/wys_term";
    
    downloadAllButton = (Button)findViewById(R.id.unit_download_all);

    darkMode = AppUtils.isNightMode(this);
    rootLayout = findViewById(R.id.unit_layout);
    if (darkMode) {
    	lineDrawable = R.drawable.line_dark;
    	textColor =  getResources().getColor(R.color.dark_select_text_color);
    	rootLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
    } else {
    	lineDrawable = R.drawable.bg_line;
    	textColor =  getResources().getColor(R.color.dialog_title_txt_color);
    	rootLayout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
    }
    
    // 删除单元4中两个特定大小的音频文件
    if (unitIndex == 4)
    {
      File file = new File(storageDir + unitIndex + "_2" + AppConstants.mp3Suffix);
      // Only an exact length match deletes; the names use unitIndex with positions 2 and 3.
      if (file.exists() && file.length() == 7155461L)
      {
        file.delete();
      }

      file = new File(storageDir + unitIndex + "_3" + AppConstants.mp3Suffix);
      if (file.exists() && file.length() == 7093812L)
      {
        file.delete();
      }
    }
    
    unitListView = (ListView)findViewById(R.id.unit_listview);
    adapter = new UnitListAdapter(this);
    unitListView.setAdapter(adapter);
    unitListView.setOnItemClickListener(new UnitItemClickListener(this));
    
    // A single dialog is built once here and reused by every download for this activity.
    progressDialog = new DownloadDialog(this);
    
    termCounts = getResources().getIntArray(R.array.wys_termCountArray);
    // 单元名称数组资源按学期索引连续排列
    unitNames = context.getResources().getStringArray(R.array.wys_unitnames0 + unitIndex);
    adapter.notifyDataSetChanged();
  }
  
  /**
   * 下载文件,文件已存在且不重新下载时进行断点续传
   */
  private boolean downloadFile(String urlPath, String storePath, boolean redownload)
  {
    BufferedInputStream bufferedinputstream = null;
    BufferedOutputStream bufferedoutputstream = null;
    Log.v("info", "url:" + urlPath);
    Log.v("info", "storePath" + storePath);
    File file = new File(storePath);
    // An existing file is deleted when redownload is true. Otherwise it is handed to
    // resumeDownload, which appends to it.
    if (file.exists()) {                  // 存在文件
        if (redownload) {                 // 重新下载
          file.delete();
        } else {
          return resumeDownload(urlPath, storePath);
        }        
    }
    // result stays true unless an exception is thrown or the size check fails.
    boolean result = true;
    try 
    {
      URL url = new URL(urlPath);
      URLConnection urlconnection = url.openConnection();
      // Connect timeout 20 s, read timeout 40 s; either expiring throws and ends in false.
      urlconnection.setConnectTimeout(20 * 1000);
      urlconnection.setReadTimeout(40 * 1000);
      InputStream inputstream = urlconnection.getInputStream();
      bufferedinputstream = new BufferedInputStream(inputstream);
      // Append mode off: a fresh download writes the file from its start.
      bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(file, false));
      // 102400-byte buffer, so one progress message goes out per read of up to that size.
      byte data[] = new byte[1024 * 100];
      int bytesRead = 0;
      while ((bytesRead = bufferedinputstream.read(data, 0, data.length)) != -1) {
        bufferedoutputstream.write(data, 0, bytesRead);
        // Cumulative across calls: it continues from whatever value was set before, so messages
        // carry the total so far rather than this file's count.
        downloadedBytes += bytesRead;
        Message msg = new Message();
        msg.obj = downloadedBytes;
        msg.what = 2;
        handler.sendMessage(msg);
      }
      bufferedoutputstream.flush();
      // Remove files smaller than 10000 bytes
      if (file.length() < 10000L) {
          file.delete();
          result = false;
      }
      // Raised whenever the stream ends without exception, including when the size check deleted
      // the file and result is false.
      completedCount++;

    } catch (Exception e) {
      // Any exception, such as a bad URL, a timeout or an IO error, returns false; bytes already
      // written stay on disk for a later resume.
      e.printStackTrace();
      result = false;
    } finally {
      // Each stream is closed in its own try, so one failing close does not skip the other.
      try {
        if (bufferedinputstream != null)
          bufferedinputstream.close();
      } catch (IOException ioexception) {
      }
      try {
        if (bufferedoutputstream != null)
          bufferedoutputstream.close();
      } catch (IOException ioexception) {
      }
    }
    return result;
  }
  
  /**
   * Appends to the file from its current length using an HTTP Range request. Any exception
   * returns false.
   */
  private boolean resumeDownload(String urlPath, String storePath)
  {
    Log.v("info", "download_resume_url:" + urlPath);
    Log.v("info", "download_resume_storePath" + storePath);
    HttpURLConnection connection = null;
    InputStream inputStream = null;
    RandomAccessFile randomAccessFile = null;
    try
    {
      File file = new File(storePath);
      if (!file.exists())
      {
        // Ensures RandomAccessFile opens an existing file; a new file has length 0, so the range
        // starts at byte 0.
        file.createNewFile();
      }
      randomAccessFile = new RandomAccessFile(new File(storePath), "rw");
      // Writing resumes at the end: a 500000-byte part sends "bytes=500000-" and writes from
      // offset 500000.
      long currentLength = randomAccessFile.length();
      randomAccessFile.seek(currentLength);
      connection = (HttpURLConnection)new URL(urlPath).openConnection();
      connection.setConnectTimeout(20 * 1000);
      connection.setReadTimeout(40 * 1000);
      connection.setRequestProperty("User-Agent", "NetFox");
      // HTTP header names are case-insensitive, so "RANGE" acts as the Range header.
      connection.setRequestProperty("RANGE", "bytes=" + currentLength + "-");
      byte[] buffer = new byte[1024 * 100];
      // A server that ignores the range sends the whole file (200): it replaces the part.
      if (connection.getResponseCode() == 200)
      {
        // Truncating also moves the file pointer back to 0, so the full body is written from the
        // start.
        randomAccessFile.setLength(0);
        // The bytes counted for the part before this call will arrive again, so they are removed
        // from the running total.
        downloadedBytes -= currentLength;
      }
      inputStream = connection.getInputStream();
      int contentLength = connection.getContentLength();
      // Nothing is left when the length is 0; an unknown length (-1) is read.
      if (contentLength == 0)
      {
        // Returns true without raising completedCount.
        return true;
      }
      int bytesRead = 0;
      while ((bytesRead = inputStream.read(buffer)) != -1)
      {
        randomAccessFile.write(buffer, 0, bytesRead);
        downloadedBytes += bytesRead;
        Message msg = new Message();
        msg.obj = downloadedBytes;
        msg.what = 2;
        handler.sendMessage(msg);
      }
      inputStream.close();
      randomAccessFile.close();

      // Counts only a stream read to its end without exception.
      completedCount++;
      return true;
      
    } catch (FileNotFoundException e) {
      // HttpURLConnection throws FileNotFoundException from getInputStream on a 404, which ends
      // here with false.
      e.printStackTrace();
      return false;

    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (randomAccessFile != null)
          randomAccessFile.close();
        if (inputStream != null)
          inputStream.close();
      } catch (IOException ioexception) {
      }
      // Releases the connection on every path, success or failure.
      if (connection != null)
      {
        connection.disconnect();
      }
    }
  }
  
  /**
   * Length of this unit's extraPath file for the current term, or 0 if absent, cast to int; the
   * mp3 file is not counted.
   */
  private int getPartialSize(int position)
  {
    long sum = 0;
    int result = 0;
    String filePath = storageDir + unitIndex + "_" + position + AppConstants.extraPath;
    File filetobeExamined = new File(filePath);
    if (filetobeExamined.exists()) 
    {
        sum += filetobeExamined.length();
        result = (int)sum;
    }
    return result;
  }
  
  /**
   * Returns at once; the new thread does the work and reports back through handler.
   */
  public final void startDownload(int position, int term, boolean all, boolean redownload)
  {
      new Thread(new UnitDownloadRunnable(this, position, term, all, redownload)).start();
  }
  
  public final void confirmDownload(int position, boolean redownload)
  {
      // Checks run in order: network, then free storage with hasFreeStorage(8), then the dialog.
      if (!isNetworkConnected())
      {
          showToast("网络连接失败");
      }
      else if (!hasFreeStorage(8))
      {
          showToast("存储空间不足");
      } 
      else
      {
          CommonDialog dialog = new UnitDownloadDialog(this, this.context, redownload, position);
          String str1;
          String str2;
          if (redownload)
          {
              // The file will be replaced, so progress starts from zero.
              downloadedBytes = 0;
              str1 = "如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?";
              str2 = "重新下载";
              dialog.showDialog(str1, str2, "取消", false);
          }
          else
          {
              // Seeds progress with the bytes on disk: 1145598 of 2291196 shows as half done, and
              // 0 selects the fresh-download wording.
              downloadedBytes = getPartialSize(position);
              if (downloadedBytes == 0)
              {
                  str1 = "本单元单词列表和录音等文件总大小为：" + formatFileSize(fileSizes[unitIndex][position]);
                  str2 = "下载";
              }
              else
              {
                  str1 = "你已下载过本单元的部分文件（" + AppUtils.formatPercent(downloadedBytes, fileSizes[unitIndex][position]) + "）," + "点击下方按钮，可继续下载";
                  str2 = "继续下载";
              }
              // The network type is appended only to the non-redownload message.
              if (isWifiConnected())
              {
                  str1 = str1 + "。当前为wifi网络。";
              }
              else
              {
                  str1 = str1 + "。请留意手机流量。";
              }
              dialog.showCommonDialog(str1, str2, "取消", false);
          }
      }
  }
  
  /**
   * Complete when the extraPath file, or failing that the mp3, is at least fileSizes[term][unit]
   * bytes. The mp3 is checked only when the extraPath file is absent, so a short extraPath file
   * means not downloaded even if a full mp3 exists. Example: a 2291196-byte file for term 0, unit
   * 1 is complete.
   */
  public final boolean isTermDownloaded(int term, int unit)
  {
      boolean isDownloaded;
      File f;
      File mp3;
      
      String path = storageDir + term + "_" + unit + AppConstants.extraPath;
      f = new File(path);
      if(f.exists())
      {
          if(f.length() >= fileSizes[term][unit])
          {
              isDownloaded = true;
          }
          else
          {
              isDownloaded = false;
          }
      }
      else
      {
          path = storageDir + term + "_" + unit + AppConstants.mp3Suffix;
          mp3 = new File(path);
          if(!mp3.exists())
          {
              isDownloaded = false;
          }
          else
          {
              if(mp3.length() >= fileSizes[term][unit])
              {
                  isDownloaded = true;
              }
              else
              {
                  isDownloaded = false;
              }
          }
      }
      
      return isDownloaded;
  }
  
  /**
   * 下载单元文件,成功且不是重新下载时扣除积分
   */
  public final void downloadUnit(int unit, boolean redownload)
  {
      // The URL names the file unit<unit>.mp3 under wys_term<unitIndex>, while the local copy uses
      // the extraPath suffix. serverUrl is read on each call, so a switch made after a failure
      // applies to the next call.
      String baseUrl = AppConstants.serverUrl + AppConstants.appDirName + termDir + unitIndex;
      String url = baseUrl + "/unit" + unit + AppConstants.mp3Suffix;
      String path = storageDir + unitIndex + "_" + unit + AppConstants.extraPath;
      
      if (!downloadFile(url, path, redownload))
      {
          // Download Failed
          failedCount++;
          // failedCount feeds handler code 13, and the server switch affects the next attempt.
          AppUtils.switchServerUrl(this);
          baseUrl = AppConstants.serverUrl + AppConstants.appDirName + termDir + unitIndex;
      }
      else
      {
          // Successful
          if(!redownload)
          {
              // Only first-time downloads charge: the download counter rises by one, pointsCost is
              // spent through PointsManager, and the local mypoints_juniorhelp balance drops by
              // the same amount, floored at 0, so a balance of 3 with a cost of 5 stores 0.
              int mPointsCost = pointsCost;
              int downloadCount = 1 + preferences.getInt(progressKey, 0);
              preferences.edit().putInt(progressKey, downloadCount).commit();

              PointsManager.getInstance(this).spendPoints(mPointsCost, this);
              int myPoints = preferences.getInt("mypoints_juniorhelp", 0);
              myPoints = myPoints - mPointsCost;

              if (myPoints < 0){
                  myPoints = 0;
              }
              
              preferences.edit().putInt("mypoints_juniorhelp", myPoints).commit();
          }
      }      
  }
  
  public final int getTermResId(int unit)
  {
      int resIds[] = new int[6];
      resIds[0] = R.raw.wys_unitword00_00;   
      resIds[1] = R.raw.wys_unitword01_00;
      resIds[2] = R.raw.wys_unitword02_00;
      resIds[3] = R.raw.wys_unitword03_00;
      resIds[4] = R.raw.wys_unitword04_00;
      resIds[5] = R.raw.wys_unitword05_00;
      
      // Offset from the term's first word-list resource, so it relies on one term's raw ids being
      // consecutive: unit 2 of term 1 is wys_unitword01_00 plus 2.
      return unit + resIds[unitIndex];
  }
  
  /**
   * Closes the progress dialog and refreshes the list so rows pick up their new downloaded state.
   */
  public final void finishDownload()
  {
      if(progressDialog != null)
      {
          progressDialog.cancel();
      }
      
      adapter.notifyDataSetChanged();
  }
  
  /**
   * 刷新单元下载状态
   */
  public final void updateDownloadAllButton()
  {
    boolean should = false;
    
    // The button is eligible only with points above 0 or more than threshold recorded downloads.
    if (getPoints() > 0
          || preferences.getInt(progressKey, 0) > threshold)
      {
        // Scans units in order and stops at the first incomplete one: with unit 3 missing, should
        // becomes true at i = 3. If every unit is complete the button hides.
        int i = 0;
        while (true)
        {
          if (i >= termCounts[unitIndex]) 
          {
            should = false;
          }
          else if (isTermDownloaded(unitIndex, i))
          {
            i++;
            continue;
          }
          else
          {
            should = true;
          }
          
          break;
        }
      }
      
    if (should)
    {
      downloadAllButton.setVisibility(View.VISIBLE);
      // A fresh listener is attached each time the button is shown.
      downloadAllButton.setOnClickListener(new DownloadClickListener(this));
    }
    else
    {
      downloadAllButton.setVisibility(View.GONE);
    }
    
  }
  
  /**
   * Sums the first termCounts[unitIndex] sizes of the term's row; the twelve entries of row 4
   * total 69131480 bytes.
   */
  public int getTotalSize() {
    int total = 0;
    for (int j = 0; j < termCounts[unitIndex]; j++) {
      total += fileSizes[unitIndex][j];
    }
    return total;
  }
  
  /**
   * Counts only extraPath files through getPartialSize, so units present only as mp3 add 0.
   */
  public int getTotalDownloaded() {
    int total = 0;
    for (int j = 0; j < termCounts[unitIndex]; j++) {
      total += getPartialSize(j);
    }
    return total;
  }
  
  /**
   * Created with the activity, so it binds to the looper of the thread that constructs the
   * activity; download threads post to it.
   */
  Handler handler = new UnitWordsHandler(this);

  /**
   * Points callbacks do nothing; the local balance is adjusted in downloadUnit instead.
   */
  @Override
  public void onPointsUpdated(int points) {}
  
  @Override
  public void onPointsFailed() {}
  
  @Override
  protected void onDestroy()
  {
      super.onDestroy();
  }
  
  @Override
  public void onPause()
  {
      super.onPause();
  }
  
  @Override
  protected void onResume()
  {
      super.onResume();
      updateDownloadAllButton();       
      
      // Later resumes refresh the list to show downloads finished while the activity was away.
      if (!firstResume)
      {
          adapter.notifyDataSetChanged();
      }
      
      firstResume = false;
  }
}

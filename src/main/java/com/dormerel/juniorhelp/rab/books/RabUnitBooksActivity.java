/*
 * Lists the units of one textbook term and downloads each unit's five files into local storage,
 * resuming partial files where possible. onCreate reads the term index, applies day or night
 * colours and fills the list. downloadUnit and downloadAll size the work and open confirmation
 * dialogs, and startDownloadThread runs a UnitDownloadTask on a new thread. downloadUnitParts
 * fetches the five parts through downloadFile, which hands existing files to resumeDownload.
 * Progress lives in shared fields (downloadedBytes, finishedCount, failedCount, remainingSize),
 * and each read chunk posts the running byte count to handler as message 2.
 */
package com.dormerel.juniorhelp.rab.books;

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
 * 人教版单元教材书,人教排版
 * 记录听读次数，大于一定次数以后，才能全部下载
 */
public class RabUnitBooksActivity extends BaseActivity implements DownloadCallback {

    private ListView unitListView;
    private UnitAdapter adapter;
    private Button downloadAllButton;
    /**
     * Selects the row of unitSizes and termUnitCounts and forms part of every remote and local
     * file name; it stays 0 when the intent has no extras.
     */
    int termIndex ;

    String pointsKey;
    int unitPoints;//每个单元奖励分数
    int pointsThreshold;//超过听读多少次,既可下载所有文件

    int textColor;
    private boolean darkMode;
    private View rootLayout;

    DownloadDialog statusView;
    int currentUnit;

    public int[] termUnitCounts ;//人教每册书，单元数
    String [] unitNames;//各单元名
    /**
     * Row index is termIndex and column is unit index; rows 0 to 4 hold 12 units and row 5 holds
     * 6, so termIndex must be 0 to 5.
     */
    int [][] unitSizes = { //各单元文件大小,字节单位
            {1243010,2395324,2519666,1502981,1532446,1600575,1519282,2028147,1449273,1795136,1505699,2149984},
            {4388154,4566622,4183771,4157858,3470733,3703538,3050684,4238941,3902486,3168965,4269870,4597551},
            {3083702,4756376,5394182,3143889,4388153,5265031,3932578,5543391,4858356,4773094,4469655,4772258},
            {7328076,6205438,6942300,6756725,7340197,6506368,6872919,6267297,5007150,6078378,5292196,5483205},
            {6183289,5940871,5451860,6316617,6336679,6329156,5737325,7171761,7216483,6035749,5173465,6239644},
            {6875043,7571331,8658443,6840738,9058010,7309270}
            };

    int backgroundRes = 0;
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unit);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            termIndex = bundle.getInt(AppConstants.termIndexKey);
            String bundleTerm = bundle.getString(AppConstants.termNameKey);
            setupTopBar(bundleTerm);
        }

        // The last list position is stored per term under "rabbook_" plus termIndex, with -1
        // meaning none saved.
        savedPosition = preferences.getInt("rabbook_" + termIndex, -1);

        darkMode = AppUtils.isNightMode(this);
        rootLayout = findViewById(R.id.unit_layout);
        if(darkMode){
            backgroundRes = R.drawable.line_dark;
            textColor = getResources().getColor(R.color.dark_select_text_color);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
        }else{
            backgroundRes = R.drawable.bg_line;
            textColor = getResources().getColor(R.color.dialog_title_txt_color);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
        }

        pointsThreshold = AppConstants.listenLoopCount;
        pointsKey = AppConstants.downloadCountBookKey;
        // The points charged for one finished unit come from AppConstants.maxCacheSize.
        unitPoints = AppConstants.maxCacheSize;

        downloadAllButton = (Button) findViewById(R.id.unit_download_all);
        unitListView = (ListView) findViewById(R.id.unit_listview);
        adapter = new UnitAdapter(this);
        unitListView.setAdapter(adapter);

        unitListView.setOnItemClickListener(new UnitItemClickListener(this));

        statusView = new DownloadDialog(this);
        termUnitCounts = getResources().getIntArray(R.array.rab_termCountArray);
        updateDownloadAllButton();

        // The array id is computed by adding termIndex to the first term's id, so the per-term
        // name arrays must have consecutive resource ids in term order.
        unitNames = context.getResources().getStringArray(R.array.rab_unit_books_item_texts_1+termIndex);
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

        // onCreate has already refreshed the adapter, so only later resumes refresh it, picking up
        // files downloaded while the screen was away.
        if (!firstResume) {
            adapter.notifyDataSetChanged();
        }

        firstResume = false;
    }

    // 下载中断后，提示继续下载
    void showResumeDialog(int unitIndex, boolean downloadingAll) {
        // For a whole-term download the base is remainingSize, because downloadAll starts
        // downloadedBytes at 0; for one unit the base is that unit's table size, because
        // downloadUnit starts downloadedBytes at the bytes already on disk.
        String percentStr = downloadingAll ? AppUtils.formatPercent(downloadedBytes, remainingSize)
                : AppUtils.formatPercent(downloadedBytes, unitSizes[termIndex][unitIndex]);
        new UnitDownloadDialog(this, this, unitIndex, downloadingAll).showCommonDialog(
                "已下载（" + percentStr + "），部分文件下载中断，点击下方按钮，可以继续下载。", "继续下载", "取消", false);
    }

    // 先删除后重新下载，还是会中断后重传
    private boolean downloadFile(String aUrl, String aPath, boolean deleteOldFile) {
        Log.v("info", "url:" + aUrl);
        File file = new File(aPath);

        // 文件已存在时，续传或删除后重新下载
        if (file.exists()) {
            // Keeping the old file means appending to it with a ranged request rather than
            // starting over.
            if (!deleteOldFile) {
                return resumeDownload(aUrl, aPath);
            } else{
                file.delete();
            }
        }

        boolean downloadSucceed = true;
        BufferedInputStream dis = null;
        BufferedOutputStream dos = null;

        try {
            URL url = new URL(aUrl);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(20 * 1000);// 设置连接超时时间为20秒
            conn.setReadTimeout(40 * 1000);// 设置读取超时时间为40秒

            InputStream inStream = conn.getInputStream();
            dis = new BufferedInputStream(inStream);
            dos = new BufferedOutputStream(new FileOutputStream(file, false));
            // Chunks of 100 KB are read, and each one updates the shared counter and posts one
            // progress message.
            byte[] tempByte = new byte[100 * 1024];

            for (int length; (length = dis.read(tempByte, 0, tempByte.length)) != -1;) {
                dos.write(tempByte, 0, length);
                // downloadedBytes accumulates across all parts of the run, so the posted value is
                // the total, not this file's count.
                downloadedBytes += length;
                Message msg = new Message();
                msg.obj = downloadedBytes;
                msg.what = 2;
                handler.sendMessage(msg);
            }
            dos.flush();

            // finishedCount is still incremented for such an undersized file, while an exception
            // returns before reaching the increment.
            if (file.length() < 10000) {
                // 小于10K，视为下载失败
                file.delete();
                downloadSucceed = false;
            }
            finishedCount++;
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs and closes whichever streams were opened.
            return false;
        } finally {
            try {
                if (dis != null)
                    dis.close();
            } catch (IOException e) {
            }
            try {
                if (dos != null)
                    dos.close();
            } catch (IOException e) {
            }
        }

        return downloadSucceed;
    }

    // 断点续传
    private boolean resumeDownload(String aUrl, String aPath) {
        Log.v("info", "download_resume_url:" + aUrl);

        Log.v("info", "download_resume_storePath" + aPath);

        HttpURLConnection httpConnection = null;
        RandomAccessFile randomFile = null;
        InputStream is = null;

        try {
            File file = new File(aPath);
            if (!file.exists())
                file.createNewFile();

            randomFile = new RandomAccessFile(new File(aPath), "rw");
            // The existing length is both the append position and the start of the requested byte
            // range; a file created empty above asks for bytes=0-.
            long downloadFrom = randomFile.length();
            randomFile.seek(downloadFrom);// 偏离文件头
            URL url = null;

            url = new URL(aUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setConnectTimeout(20 * 1000);// 设置连接超时时间为20秒
            httpConnection.setReadTimeout(40 * 1000);// 设置读取超时时间为40秒

            httpConnection.setRequestProperty("User-Agent", "NetFox");
            // An open-ended range asks the server for everything from the current file length
            // onwards.
            httpConnection.setRequestProperty("RANGE", "bytes=" + downloadFrom + "-");
            byte[] tempByte = new byte[100 * 1024];

            // 416 means nothing lies past the local length, so the part counts as complete; this
            // early return skips the finishedCount increment, and the finally block still closes
            // resources.
            if (httpConnection.getResponseCode() == 416) {
                return true;// 此部分已下载完整
            }
            // A server that ignores the range sends the whole file (200): it replaces the part.
            if (httpConnection.getResponseCode() == 200) {
                // Truncating to 0 also moves the file pointer back to 0, since it was past the new
                // length, so the full body overwrites from the start.
                randomFile.setLength(0);
                // Example: 300000 bytes were already on disk and counted, and the server then
                // sends the whole file, so 300000 is subtracted to avoid counting those bytes
                // twice.
                downloadedBytes -= downloadFrom;
            }
            is = httpConnection.getInputStream();

            // The test is true exactly when getContentLength() is 0; HttpURLConnection reports -1
            // when the length is unknown, and then the body is read. An empty body counts as
            // complete, and finishedCount is not incremented.
            if (httpConnection.getContentLength() == 0) {
                return true;
            }

            for (int length; (length = is.read(tempByte)) != -1;) {
                randomFile.write(tempByte, 0, length);
                downloadedBytes += length;
                Message msg = new Message();
                msg.obj = downloadedBytes;
                msg.what = 2;
                handler.sendMessage(msg);
            }

            is.close();
            randomFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (randomFile != null)
                    randomFile.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }

        // Reached only after the body was copied in full; every failure path returned false
        // earlier.
        finishedCount++;
        return true;
    }

    /**
     * Sums the on-disk lengths of the five parts named with AppConstants.extraPath for this term
     * and unit; files with the mp3 suffix are not counted, and missing parts add 0.
     */
    private int getPartialSize(int unitIndex){
        int totalSize = 0;
        File file;

            String[] aPath = { "a", "b", "c", "d", "e" };

            for (int i = 0; i < aPath.length; i++) {
                file = new File(AppConstants.rabBooksPath+ aPath[i] + termIndex + "_" + unitIndex + AppConstants.extraPath);
                if (file.exists()) {
                    totalSize+=file.length();
                }
            }

        return totalSize;
    }

    // 在异步线程中下载
    public final void startDownloadThread(int unitIndex, int termIndex, boolean all,
                                          boolean deletePreviousFile) {
        // The network work runs off the calling thread; progress reaches the screen only through
        // handler messages.
        UnitDownloadTask dl = new UnitDownloadTask(this, unitIndex, termIndex, all,
                deletePreviousFile);
        new Thread(dl).start();
    }

    public final void downloadUnit(int unitIndex, boolean deletePreviousFile) {
        if (!isNetworkConnected()) {
            this.showToast("网络连接失败");
            return;
        }

        // Checked before any dialog opens; a failed network or storage check shows a toast and
        // starts nothing.
        if (!hasFreeStorage(8)) {
            this.showToast("存储空间不足");
            return;
        }

        CommonDialog cd = new UnitCheckDialog(this, context, deletePreviousFile, unitIndex);
        if (deletePreviousFile) {
            // A forced re-download deletes each part in downloadFile, so progress restarts at 0.
            downloadedBytes = 0;
            cd.showDialog("如果出现无法播放，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消", false);
        } else {
            // Bytes already on disk seed the counter, so the dialog and later progress are
            // measured against the full unit size.
            downloadedBytes = getPartialSize(unitIndex);
            String msgContent, confirmNotice;
            if (downloadedBytes == 0) {
                String unitTotalSize = formatFileSize(unitSizes[termIndex][unitIndex]);
                msgContent = "本单元与教材同步的音频、课件、翻译等文件总大小为：" + unitTotalSize;
                confirmNotice = "下载";
            } else {
                // Example: unit 0 of term 0 is 1243010 bytes in the table; with 621505 bytes on
                // disk the share shown is one half of it.
                String percentStr = AppUtils.formatPercent(downloadedBytes,unitSizes[termIndex][unitIndex]);
                msgContent = "你已下载过本单元的部分文件（"+percentStr+"）,点击下方按钮，可继续下载";
                confirmNotice = "继续下载";
            }

            if (isWifiConnected()) {
                msgContent += "。当前为wifi网络。";
            } else {
                msgContent += "。请留意手机流量。";
            }

            cd.showCommonDialog(msgContent, confirmNotice, "取消", false);
        }
    }

    // 单元文件是否已经下载好，且文件大小足够
    public final boolean isUnitDownloaded(int volumeNum, int unitNum) {
        // Each of the five parts may exist under either suffix, with the extraPath name checked
        // first; any part missing under both names means not downloaded.
        File file;
        long fileSize = 0;

        file = new File(AppConstants.rabBooksPath+"a" + volumeNum + "_" + unitNum + AppConstants.extraPath);
        if (file.exists()) {
            fileSize += file.length();
        }else{//检测另一种后缀的文件是否存在
            file = new File(AppConstants.rabBooksPath+"a" + volumeNum + "_" + unitNum + AppConstants.mp3Suffix);
            if(file.exists()){
                fileSize += file.length();
            }else{
                return false;
            }
        }
        file = new File(AppConstants.rabBooksPath+"b" + volumeNum + "_" + unitNum + AppConstants.extraPath);
        if (file.exists()) {
            fileSize += file.length();
        }else{
            file = new File(AppConstants.rabBooksPath+"b" + volumeNum + "_" + unitNum + AppConstants.mp3Suffix);
            if(file.exists()){
                fileSize += file.length();
            }else {
                return false;
            }
        }
        file = new File(AppConstants.rabBooksPath+"c" + volumeNum + "_" + unitNum + AppConstants.extraPath);
        if (file.exists()) {
            fileSize += file.length();
        }else{
            file = new File(AppConstants.rabBooksPath+"c" + volumeNum + "_" + unitNum + AppConstants.mp3Suffix);
            if(file.exists()){
                fileSize += file.length();
            }else {
                return false;
            }
        }
        file = new File(AppConstants.rabBooksPath+"d" + volumeNum + "_" + unitNum + AppConstants.extraPath);
        if (file.exists()) {
            fileSize += file.length();
        }else{
            file = new File(AppConstants.rabBooksPath+"d" + volumeNum + "_" + unitNum + AppConstants.mp3Suffix);
            if(file.exists()){
                fileSize += file.length();
            }else {
                return false;
            }
        }
        file = new File(AppConstants.rabBooksPath+"e" + volumeNum + "_" + unitNum + AppConstants.extraPath);
        if (file.exists()) {
            fileSize += file.length();
        }else{
            file = new File(AppConstants.rabBooksPath+"e" + volumeNum + "_" + unitNum + AppConstants.mp3Suffix);
            if(file.exists()){
                fileSize += file.length();
            }else {
                return false;
            }
        }

        // The size floor comes from the table row for the activity's termIndex field, not from
        // volumeNum, so the two must match for the check to be meaningful.
        if (fileSize < unitSizes[termIndex][unitNum]) {
            return false;
        }

        return true;
    }

    /**
     * Counts failed parts across calls until resetFailedCount or downloadAll sets it back to 0.
     */
    int failedCount; // 下载失败个数
    public final void downloadUnitParts(int unitIndex, boolean deletePrevious) {
        boolean redownloadSucceed = true;
        boolean res;

        // The host is rebuilt from AppConstants.serverUrl on each failure, so it must not be
        // cached beyond this method.
        String host = AppConstants.serverUrl + AppConstants.appDirName + "/rab_termbook" + termIndex;
        String[] dataType = { "/unitbooka", "/unitbookb", "/unitbookc", "/unitbookd", "/unitbooke" };
        String[] bakPaths = { "a", "b", "c", "d", "e", };

        // Remote files are named unitbook plus a letter, the unit index and the mp3 suffix, and
        // each is saved locally as that letter, term, underscore and unit with the extraPath
        // suffix.
        for (int i = 0; i < dataType.length; i++) {
            res = downloadFile(host + dataType[i] + unitIndex + AppConstants.mp3Suffix,
                    AppConstants.rabBooksPath + bakPaths[i] + termIndex + "_" + unitIndex + AppConstants.extraPath,
                    deletePrevious);

            // A failed part is not retried here: the server is switched and later parts of this
            // unit use the new host.
            if (!res) {
                failedCount++;
                AppUtils.switchServerUrl(this);

                host = AppConstants.serverUrl + AppConstants.appDirName + "/rab_termbook" + termIndex;

                redownloadSucceed = false;
            }
        }

        // Points and counters change only on a normal download where all five parts succeeded;
        // forced re-downloads never charge.
        if (!deletePrevious && redownloadSucceed) {
            int downloadPoints = this.unitPoints;
            // 一个单元有5个文件，都下载成功才处理积分

            // 保存下载的单元数目
            AppUtils.saveTempValue(++HomeGroupActivity.sSelectedMode);

            // 下载1个单元计数+1
            int dlCount = preferences.getInt(pointsKey, 0);
            // This counter is what updateDownloadAllButton compares with pointsThreshold.
            preferences.edit().putInt(pointsKey, ++dlCount).commit();

            // The activity is passed as the callback, so onPointsUpdated or onPointsFailed
            // follows.
            PointsManager.getInstance(this).spendPoints(downloadPoints, this);

            // 助听券也减少
            int xzqCount = preferences.getInt("mypoints_juniorhelp", 0);
            // The stored balance is lowered by the same amount and clamped at 0; for example, a
            // balance of 3 and a cost of 5 gives 0.
            xzqCount = xzqCount - downloadPoints;
            if (xzqCount < 0) {
                xzqCount = 0;
            }
            preferences.edit().putInt("mypoints_juniorhelp", xzqCount).commit();
        }
    }


    int finishedCount; // 下载完成的个数
    int retryCount;

    void resetFailedCount() {
        failedCount = 0;
    }

    void resetFinishedCount() {
        finishedCount = 0;
    }

    /**
     * Running byte count for the current download; it is written by the download thread and posted
     * to handler for display.
     */
    int downloadedBytes;
    int savedPosition = -1;
    /**
     * Set only by downloadAll, as the term's table total minus the bytes already on disk, and used
     * as the base of the whole-term percentage.
     */
    long remainingSize; // 剩余未下载的文件
    Handler handler = new UnitBooksHandler(this);

    @Override
    public final void onPointsUpdated(int points) {
        // Posts message 11 to handler instead of changing views inside the callback.
        handler.sendEmptyMessage(11);
    }

    @Override
    public void onPointsFailed() {

    }

    /**
     * Closes the progress dialog if one was created and redraws the list so download states are
     * checked again.
     */
    public final void refreshView() {
        if (statusView != null) {
            statusView.cancel();
        }

        adapter.notifyDataSetChanged();
    }

    public final void updateDownloadAllButton() {
        boolean allHasDownloaded = true;
        int count = getPoints();

        // The check is strict: with a threshold of 10, a count of 11 shows the button and a count
        // of 10 does not, unless getPoints returns more than 0.
        if (count > 0 || preferences.getInt(pointsKey, 0) > pointsThreshold) {
            for (int i = 0; i < termUnitCounts[termIndex]; i++) {
                if (!isUnitDownloaded(termIndex, i)) {
                    allHasDownloaded = false;
                    break;
                }
            }
            // The button stays hidden once every unit of the term passes isUnitDownloaded, and the
            // listener is set again on each visible refresh.
            if (!allHasDownloaded) {
                downloadAllButton.setVisibility(View.VISIBLE);
                downloadAllButton.setOnClickListener(new StartClickListener(this));
            } else if (allHasDownloaded) {
                downloadAllButton.setVisibility(View.GONE);
            }
        } else {
            downloadAllButton.setVisibility(View.GONE);
        }
    }

    public final void downloadAll() {
        if (!isNetworkConnected()) {
            this.showToast("网络连接失败");
            return;
        }

        int totalSize = 0;
        int downloadedSize = 0;

        // The whole term requires hasFreeStorage(30), compared with 8 for a single unit.
        if (hasFreeStorage(30)) {
            CommonDialog cd = new UnitPlayCheckDialog(this, context);

            // Counters restart at 0 because progress in this mode is measured only against the
            // bytes still missing.
            downloadedBytes = 0;
            failedCount = 0;
            // Example: for termIndex 5 with six units, the table total is 46312835 bytes.
            for (int i = 0; i < termUnitCounts[termIndex]; i++) {
                totalSize += unitSizes[termIndex][i];
            }
            for (int i = 0; i < termUnitCounts[termIndex]; i++) {
                downloadedSize += getPartialSize(i);
            }
            // This is the table total minus the bytes already on disk.
            remainingSize = totalSize - downloadedSize;// 有多少未下好

            // The byte count is narrowed to int for formatting; all table totals fit in an int.
            String destSizeStr = formatFileSize((int) remainingSize);

            String msgContent = "本册剩余单元文件总大小为："+destSizeStr;
            if (isWifiConnected()) {
                msgContent += "。当前为wifi网络。";
            } else {
                msgContent += "。请留意手机流量。";
            }
            cd.showCommonDialog(msgContent, "下载", "取消", false);
        } else {
            this.showToast("存储卡空间不足");
        }
    }
}

/*
 * Shows one book's units and opens the player for a unit whose file on disk reaches its expected
 * size; otherwise it downloads the unit and charges points. A download runs in a WordLoadTask on a
 * new thread. downloadUnit builds the URL and path, and downloadFile either streams a fresh file
 * or hands an existing one to resumeDownloadFile. Every chunk adds to downloadedBytes and posts a
 * progress message to DownloadHandler. The counters downloadedBytes, failedFiles, completedFiles,
 * remainingSize and retryCount are shared by the worker thread, the click listeners that set them
 * before a batch, and the handler that reads and clears them when it ends.
 */
package com.dormerel.juniorhelp.njb.words;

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

/**
 * Lists the units of one book, downloads a unit's audio file on demand and charges points for
 * first-time downloads. The field unitIndex selects the book; the int parameters named index,
 * termIndex or position select a unit within it.
 */
public class NjbUnitWordsActivity extends BaseActivity implements DownloadCallback {
	private boolean nightMode;
	/**
	 * The last unit opened in this book, restored from the njbword_ preference; it is -1 when
	 * nothing is stored.
	 */
	int lastTermIndex;
	int unitIndex;
	/**
	 * Preference key of the count of charged downloads, which is compared with pointsThreshold to
	 * decide whether a download needs points.
	 */
	String pointsKey;
	int pointsThreshold;
	/**
	 * Points spent per downloaded unit file; DownloadAllDialog requires twice this amount.
	 */
	int pointsPerUnit;
	/**
	 * Prefix of every local unit file, followed by the book index, an underscore, the unit index
	 * and a suffix.
	 */
	private String basePath;
	/**
	 * URL path segment placed before the book index when download URLs are built.
	 */
	private String termFolder;
	private View layoutView;
	/**
	 * Text colour chosen by night mode in onCreate.
	 */
	int textColor;
	/**
	 * Unit names of this book, indexed by position.
	 */
	String[] termNames;
	private Button downloadAllButton;
    /**
     * Number of units per book, indexed by book. It bounds every per-book loop here, so it must
     * not exceed the length of that book's row in wordSizes.
     */
    public int[] termCounts;
    private ListView unitListView;
    private UnitAdapter adapter;
    /**
     * Failures and completed files of the current batch. The download methods and downloadUnit
     * count them, and DownloadHandler clears them when the batch ends.
     */
    int failedFiles;
    int completedFiles;
    /**
     * Bytes the book still needed when the download-all button was tapped.
     */
    long remainingSize;

    
    /**
     * Expected byte size of each unit file, indexed [book][unit]. A file at least this long counts
     * as complete, and the same values feed the size and percentage texts. The last book has four
     * entries and the others have eight.
     */
    int[][] wordSizes = new int[][] { 
    		{787878,1078870,1843270,1876342,1854086,1778374,1818518,1691014},
    		{2010502,1606426,1212709,1538299,2059285,1483128,1896072,1070393},
    		{1718648,1762952,2027974,2248202,2248411,2033580,1582602,2353319},
    		{1539971,1256385,1731396,1790328,1928758,1384490,1133296,1474560},
    		{2536118,1859910,1861782,2290262,1896310,1775670,2239094,2007798},
    		{1532102,1843062,1488006,1584518}};
    /**
     * Background drawable chosen by night mode in onCreate; it stays 0 until then.
     */
    int backgroundRes = 0;


    //if first time resume activity, not refresh data.
    private boolean firstResume = true;
    /**
     * Created in onCreate and shown, advanced and closed through DownloadHandler and
     * refreshProgress.
     */
    DownloadDialog progressDialog;
    /**
     * Running byte count shown in the progress dialog. Before a resumed single-unit download it is
     * seeded with the partial file's size, so progress continues from there.
     */
    int downloadedBytes;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there.
     */
    Handler handler = new DownloadHandler(this);
    int retryCount;

    /**
     * Returns true only when the whole body was stored and the file is at least 10000 bytes long.
     * An existing file is resumed unless reDownload is set, in which case it is deleted and
     * fetched again. A failure mid-stream leaves the partial file on disk, so the next call
     * without reDownload resumes it.
     */
    private boolean downloadFile(String url, String storePath, boolean reDownload) {
        BufferedOutputStream output = null;
        boolean success = false;
        Log.v("info", "url:" + url);
        Log.v("info", "storePath" + storePath);
        File file = new File(storePath);
        if(file.exists()) {
            if(!reDownload) {
                return this.resumeDownloadFile(url, storePath);
            }

            file.delete();
        }

        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(40000);
            InputStream inputStream = connection.getInputStream();
            BufferedInputStream input = new BufferedInputStream(inputStream);
            try {
                output = new BufferedOutputStream(new FileOutputStream(file, false));
                // The body is read in 100 KB chunks, and each chunk adds to downloadedBytes and
                // posts message 2 with the new total.
                byte[] buffer = new byte[102400];
                int readSize = 0;
                while (true) {
                    readSize = input.read(buffer, 0, buffer.length);
                    if (readSize == -1) {
                        output.flush();
                        success = true;
                        // a file this small counts as a failed download
                        if (file.length() < 10000) {
                            file.delete();
                            success = false;
                        }
                        this.completedFiles = this.completedFiles + 1;
                        break;
                    } else {
                        output.write(buffer, 0, readSize);
                        this.downloadedBytes += readSize;
                        Message msg = new Message();
                        msg.obj = this.downloadedBytes;
                        msg.what = 2;
                        this.handler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                // success stays false here.
                e.printStackTrace();

            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException unused) {
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException unused) {
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            return false;
        }

        return success;
    }

    /**
     * Appends the rest of an existing file by requesting bytes from its current length; for
     * example, 500000 bytes on disk gives the header RANGE bytes=500000-. Any reply other than 200
     * is appended at the end. Any exception returns false and leaves what was written in place.
     */
    private boolean resumeDownloadFile(String url, String filePath) {
        InputStream input = null;
        RandomAccessFile file = null;
        HttpURLConnection connection = null;
        Log.v("info", "download_resume_url:" + url);
        Log.v("info", "download_resume_storePath" + filePath);
        try {
           File f = new File(filePath);
            if(!f.exists()) {
                // Creating the file here lets the method also start from an empty file, in which
                // case the range starts at 0.
                f.createNewFile();
            }

            file = new RandomAccessFile(new File(filePath), "rw");
            long offset = file.length();
            file.seek(offset);
            connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(40000);
            connection.setRequestProperty("User-Agent", "NetFox");
            connection.setRequestProperty("RANGE", "bytes=" + offset + "-");
            // A server that ignores the range sends the whole file (200): it replaces the part.
            if(connection.getResponseCode() == 200) {
                file.setLength(0);
                // If downloadedBytes included the old part, as it does after
                // onTermDownloadRequested, that amount is taken back. A 500000-byte part with
                // downloadedBytes at 500000 drops to 0 before the whole body is counted.
                this.downloadedBytes -= offset;
            }
            byte[] buffer = new byte[102400];
            input = connection.getInputStream();
            int readSize = 0;
            // True only when the reported content length is zero, meaning nothing remains past
            // offset; an unknown length (-1) is read. This counts as success without incrementing
            // completedFiles.
            if(connection.getContentLength() == 0) {
                return true;
            }

            while((readSize = input.read(buffer)) != -1) {
                file.write(buffer, 0, readSize);
                this.downloadedBytes += readSize;
                Message msg = new Message();
                msg.obj = this.downloadedBytes;
                msg.what = 2;
                this.handler.sendMessage(msg);
            }

            input.close();
            file.close();
            // Reached only when the body was read to its end.
            this.completedFiles = this.completedFiles + 1;
            return true;
        }
        catch(FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            try {
                if(file != null)
                    file.close();
                if(input != null)
                    input.close();
            }
            catch(IOException e) {}
            if(connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Length of the unit's file under the extraPath suffix, or 0 if it is absent. The mp3Suffix
     * file that isTermComplete also accepts is not counted.
     */
    private int getDownloadedSize(int index) {
        String path = this.basePath + this.unitIndex + "_" + index + AppConstants.extraPath;
        long size = 0;
        File file = new File(path);
        if(file.exists()) {
            size += file.length();
        }

        return (int)size;
    }

    /**
     * Each call starts a new thread running a WordLoadTask built from these arguments.
     */
    public final void startDownloadThread(int index, int unitIndex, boolean all, boolean reDownload) {
        WordLoadTask task = new WordLoadTask(this, index, unitIndex, all, reDownload);
        new Thread(task).start();
    }

    /**
     * Prompts for a single-unit download; UnitItemClickListener calls it with reDownload set to
     * false. After the network and storage checks, it prepares downloadedBytes and shows
     * RedownloadDialog, which starts the download on confirm.
     */
    public final void onTermDownloadRequested(int index, boolean reDownload) {
        if(!this.isNetworkConnected()) {
            this.showToast("网络连接失败");
        } else if(!NjbUnitWordsActivity.hasFreeStorage(8)) {
            this.showToast("存储空间不足");
        } else {
            CommonDialog dialog = new RedownloadDialog(this, this.context, reDownload, index);

            if(reDownload) {
                // A re-download deletes the old file, so progress starts from zero.
                this.downloadedBytes = 0;
                dialog.showDialog("如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消", false);
            } else {
                // Seeded with the bytes already on disk, so the dialog can offer to continue and
                // progress picks up from there. For example, 393939 of 787878 bytes gives the
                // continue text with formatPercent(393939, 787878).
                this.downloadedBytes = this.getDownloadedSize(index);
                String msg;
                String buttonLabel;

                if(this.downloadedBytes == 0) {
                    msg = "本单元单词列表和录音等文件总大小为：" + NjbUnitWordsActivity.formatFileSize(this.wordSizes[this.unitIndex][index]);
                    buttonLabel = "下载";
                } else {
                    msg = "你已下载过本单元的部分文件（" + AppUtils.formatPercent(this.downloadedBytes, this.wordSizes[this.unitIndex][index]) + "）,点击下方按钮，可继续下载";
                    buttonLabel = "继续下载";
                }

                if(this.isWifiConnected()) {
                    msg = msg + "。当前为wifi网络。";
                } else {
                    msg = msg + "。请留意手机流量。";
                }

                dialog.showCommonDialog(msg, buttonLabel, "取消", false);
            }
        }
    }

    /**
     * A unit is complete when its extraPath file is at least the expected size or, if that file is
     * absent, when its mp3Suffix file is. A present but short extraPath file makes the unit
     * incomplete even when a full mp3Suffix file exists.
     */
    public final boolean isTermComplete(int bookIndex, int index) {
        File file;
        String fileName;
        boolean result = true;
        fileName = this.basePath + bookIndex + "_" + index + AppConstants.extraPath;
        file = new File(fileName);
        if (file.exists()) {
            if(file.length() < this.wordSizes[bookIndex][index]) {
                result = false;
            }
        } else  {
            fileName = this.basePath + bookIndex + "_" + index + AppConstants.mp3Suffix;
            file = new File(fileName);
            if (!file.exists()) {
                result = false;
            } else if (file.length() < this.wordSizes[bookIndex][index]) {
                result = false;
            }
        }
        return result;
    }

    /**
     * The index parameter picks the file within the book folder, and the field this.unitIndex
     * picks the folder. Points are charged only after a successful download that is not a
     * re-download; a resumed download also counts.
     */
    public final void downloadUnit(int index, boolean reDownload) {
        int points;
        String filePath;
        String fileUrl;

        // The URL is serverUrl plus appDirName, termFolder, the book index, /unit, the index and
        // mp3Suffix. The local copy uses the extraPath suffix, which is the name getDownloadedSize
        // and isTermComplete check first.
        fileUrl = AppConstants.serverUrl + AppConstants.appDirName + this.termFolder + this.unitIndex;
        fileUrl = fileUrl + "/unit" + index + AppConstants.mp3Suffix;
        filePath = this.basePath + this.unitIndex + "_" + index + AppConstants.extraPath;

        if (!this.downloadFile(fileUrl, filePath, reDownload)) {
            // Counted in failedFiles, which DownloadHandler checks to decide between an automatic
            // retry and the continue dialog.
            this.failedFiles = this.failedFiles + 1;
            AppUtils.switchServerUrl(this);
            fileUrl = AppConstants.serverUrl + AppConstants.appDirName + this.termFolder + this.unitIndex;

        } else if(!reDownload) {
            points = this.pointsPerUnit;
            ++HomeGroupActivity.sSelectedMode;
            AppUtils.saveTempValue(HomeGroupActivity.sSelectedMode);
            // The download count under pointsKey rises by one per charged download.
            // RedownloadDialog, DownloadAllDialog and updateDownloadButton compare it with
            // pointsThreshold.
            int downloadCount = preferences.getInt(this.pointsKey, 0);
            preferences.edit().putInt(this.pointsKey, downloadCount + 1).commit();
            // Points are spent through PointsManager with this activity as the callback. The local
            // copy is lowered by the same amount and clamped at zero, so 3 stored minus 5 gives 0.
            PointsManager.getInstance((Context) this).spendPoints(points, this);
            points = preferences.getInt("mypoints_juniorhelp", 0) - points;
            if (points < 0) {
                points = 0;
            }

            preferences.edit().putInt("mypoints_juniorhelp", points).commit();
        }
    }

    /**
     * Adds position to the book's first raw resource, so each book's raw ids must be consecutive
     * in unit order. For book 2, position 3 gives njb_unitword02_00 + 3, and only books 0 to 5
     * have an entry.
     */
    public final int getRawResId(int position) {
        int[] rawRes = {
                R.raw.njb_unitword00_00, R.raw.njb_unitword01_00, R.raw.njb_unitword02_00,
                R.raw.njb_unitword03_00, R.raw.njb_unitword04_00, R.raw.njb_unitword05_00
        };

        return rawRes[this.unitIndex] + position;
    }

    @Override
    public final void onPointsUpdated(int points) {
        // Posts message 11 so that the button refresh runs on the handler's thread.
        this.handler.sendEmptyMessage(11);
    }

    @Override
    public final void onPointsFailed() {

    }

    /**
     * Closes the progress dialog and redraws the unit list after a batch.
     */
    public final void refreshProgress() {
        if(this.progressDialog != null) {
            this.progressDialog.cancel();
        }

        this.adapter.notifyDataSetChanged();
    }

    // check to display the downloader button!
    public final void updateDownloadButton() {
        // The button shows only when the user has points or has passed the download-count
        // threshold, and at least one unit in the book is still incomplete.
        if(this.getPoints() > 0 || this.preferences.getInt(this.pointsKey, 0) > this.pointsThreshold) {
            for(int m = 0; m < this.termCounts[this.unitIndex]; ++m) {
                if(!this.isTermComplete(this.unitIndex, m)) {
                    this.downloadAllButton.setVisibility(View.VISIBLE);
                    this.downloadAllButton.setOnClickListener(new DownloadAllClickListener(this));
                    return;
                }
            }
        }

        this.downloadAllButton.setVisibility(View.GONE);
    }

    /**
     * Sum of the expected sizes of this book's units. getDownloadedTotal below sums the extraPath
     * files on disk the same way, and DownloadAllClickListener subtracts one from the other.
     */
    public final int getTotalSize() {
        int total = 0;
        for(int m = 0; m < this.termCounts[this.unitIndex]; ++m) {
            total += this.wordSizes[this.unitIndex][m];
        }

        return total;
    }

    public final int getDownloadedTotal() {
        int total = 0;
        for(int m = 0; m < this.termCounts[this.unitIndex]; ++m) {
            total += this.getDownloadedSize(m);
        }

        return total;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_unit);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Without extras the book index stays 0 and the top bar is not set up.
            this.unitIndex = extras.getInt(AppConstants.termIndexKey);
            this.setupTopBar(extras.getString(AppConstants.termNameKey));
        }

        this.lastTermIndex = this.preferences.getInt("njbword_" + this.unitIndex, -1);
        this.pointsThreshold = AppConstants.listenLoopCount;
        this.pointsKey = AppConstants.downloadCountWordBookKey;
        this.pointsPerUnit = AppConstants.maxCacheSize;
        this.basePath = AppConstants.njbWordsPath;
        this.termFolder = "/njb_term";
        this.downloadAllButton = (Button)this.findViewById(R.id.unit_download_all);
        this.nightMode = AppUtils.isNightMode(this);
        this.layoutView = this.findViewById(R.id.unit_layout);
        if(this.nightMode) {
            this.backgroundRes = R.drawable.line_dark;
            this.textColor = this.getResources().getColor(R.color.dark_select_text_color);
            this.layoutView.setBackgroundColor(this.getResources().getColor(R.color.dark_bg_color));
        } else {
            this.backgroundRes = R.drawable.bg_line;
            this.textColor = this.getResources().getColor(R.color.dialog_title_txt_color);
            this.layoutView.setBackgroundColor(this.getResources().getColor(R.color.commonbg_color));
        }

        this.unitListView = (ListView)this.findViewById(R.id.unit_listview);
        this.adapter = new UnitAdapter(this);
        this.unitListView.setAdapter(this.adapter);
        this.unitListView.setOnItemClickListener(new UnitItemClickListener(this));
        this.progressDialog = new DownloadDialog(this);
        this.termCounts = this.getResources().getIntArray(R.array.njb_termCountArray);
        // The book index is added to this id, so the per-book name arrays need consecutive
        // resource ids starting at njb_unitListView00.
        this.termNames = this.context.getResources().getStringArray(this.unitIndex + R.array.njb_unitListView00);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button is rechecked on every resume, including a return from the points screen
        // opened by message 5. The list is redrawn on every resume except the first, right after
        // onCreate has already redrawn it.
        this.updateDownloadButton();
        if(!this.firstResume) {
            this.adapter.notifyDataSetChanged();
        }

        this.firstResume = false;
    }
}

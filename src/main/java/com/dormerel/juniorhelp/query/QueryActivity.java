/*
 * Screen for the offline English–Chinese dictionary. onCreate wires the search field, button and
 * suggestion list to small listener classes, then opens WordDatabase or, if the file is missing or
 * shorter than minDbSize, asks to download it. Lookups, suggestions and the download run on
 * background threads that write into this activity's package-visible fields and post numbered
 * messages to QueryHandler, which updates the views on the UI thread. Typing feeds
 * showSuggestions, while the button, the keyboard search action and list taps all go through
 * lookupWord.
 */
package com.dormerel.juniorhelp.query;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppUtils;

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
import java.util.ArrayList;

/**
 * 查找英文单词
 * 
 */
public class QueryActivity extends BaseActivity {
    EditText searchEdit;
    ListView resultList;
    /**
     * Raw list of WordEntry suggestions, replaced by message 11; it is null for an empty prefix or
     * no match, which ResultAdapter shows as zero rows.
     */
    ArrayList wordList;
    ScrollView resultScroll;
    private TextView resultText;
    WordEntry currentEntry; // 当前查询的结果对象
    ResultAdapter adapter;
    TextView tipView;
    /**
     * Shared with worker threads: SuggestTask and LookupTask read it when they start, and
     * showResult prints it as the headword.
     */
    String keyword; // 查询键值
    /**
     * Keeps at most one SuggestTask running; showSuggestions sets it and message 11 clears it.
     */
    boolean searching; // 是否在查询中
    long lastQueryTime; // 上次查询时间
    /**
     * Cumulative byte count sent with message 2; dismissProgress zeroes it after each attempt.
     */
    private int downloadedBytes = 0;
    com.dormerel.juniorhelp.common.DownloadDialog progressDialog;
    WordDatabase database;

    /**
     * Must name the file that WordDatabase.open builds from dbDirectory: the size check and the
     * download use this path, while open() builds its own.
     */
    String dbPath = WordDatabase.dbDirectory + "common_dict.db";
    /**
     * A smaller file counts as incomplete and brings up the download prompt; it is also the
     * progress dialog's total.
     */
    int minDbSize = 18588672; // 设置最小数据库的大小
    int downloadState = 0; // 下载状态：0成功，1失败
    // 处理后台消息，更新UI
    Handler handler = new QueryHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        setupTopBar("离线词典");
        AppUtils.ensureParentDir(dbPath);
        findViewById(R.id.query_contentlayout).setBackgroundColor(getResources().getColor(R.color.commonbg_color));
        database = new WordDatabase();
        searchEdit = findViewById(R.id.query_edit);
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        tipView = findViewById(R.id.query_tip);
        resultText = findViewById(R.id.query_result_tv);
        resultScroll = findViewById(R.id.query_result_scroll);
        resultList = findViewById(R.id.query_listview);
        adapter = new ResultAdapter(this);
        resultList.setAdapter(adapter);
        resultList.setVisibility(View.GONE);
        resultList.setOnItemClickListener(new ItemClickListener(this));
        Button searchBtn = findViewById(R.id.query_btn);
        searchBtn.setOnClickListener(new SearchClickListener(this));
        File db = new File(dbPath);
        boolean dbNeedDown = true;
        // Example: 1000 bytes left by an interrupted download fail this test, so the prompt
        // appears, and downloadFile then resumes from byte 1000.
        if (db.exists() && db.length() >= minDbSize) {
            dbNeedDown = false;
        }
        if (dbNeedDown) {
            DownloadDialog dialog = new DownloadDialog(this, this);
            String message = null;
            if (isWifiConnected()) {
                message = "【离线词典】功能可快速查询单词释义等（目前为英文翻译中文），使用该功能，需要提前下载词库文件到手机存储卡，词库文件大小为17M，当前为wifi网络，可放心下载。";
            } else {
                message = "【离线词典】功能可快速查询单词释义等（目前为英文翻译中文），使用该功能，需要提前下载词库文件到手机存储卡，词库文件大小为17M，请留意您的手机流量";
            }
            dialog.showCommonDialog(message, "确认下载", "以后再说", false);
        } else {
            // Opened here only when the file passed the check; after a download, message 13 opens
            // it.
            database.open();
        }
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
    }

    /**
     * Appends to a partial file from its current length using an HTTP Range request, adding to
     * downloadedBytes and posting message 2 per chunk. Returns true when the body is read to its
     * end or nothing is left, and false on any exception.
     */
    private boolean resumeDownload(String url, String storePath) {
        HttpURLConnection ucon = null;
        RandomAccessFile writerFile = null;
        InputStream is = null;
        Log.v("info", "download_resume_url:" + url);
        Log.v("info", "download_resume_storePath" + storePath);
        try {
            File file = new File(storePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            writerFile = new RandomAccessFile(new File(storePath), "rw");
            long local_start_pointer = writerFile.length();
            writerFile.seek(local_start_pointer);
            URL api_url = new URL(url);
            ucon = (HttpURLConnection) api_url.openConnection();
            // A connect or read stall past these limits throws, so the method returns false.
            ucon.setConnectTimeout(20000);
            ucon.setReadTimeout(40000);
            ucon.setRequestProperty("User-Agent", "NetFox");
            // 设置从本地已下载的位置继续下载
            String pos = "bytes=" + local_start_pointer + "-";
            // Example: 1000 bytes on disk sends 'bytes=1000-', asking only for the rest.
            ucon.setRequestProperty("RANGE", pos);
            byte[] data = new byte[100 * 1024];
            is = ucon.getInputStream();
            // A server that ignores the range sends the whole file (200): it replaces the part.
            if (ucon.getResponseCode() == 200) {
                // setLength(0) also moves the file pointer back to 0, so the full body is written
                // from the start.
                writerFile.setLength(0);
                // Cancels the += local_start_pointer below, so the discarded bytes are not
                // counted.
                downloadedBytes -= local_start_pointer;
            }
            // 服务器返回的长度是所请求的断点之后的长度，而不是文件总长度
            long local_end_pointer = local_start_pointer + ucon.getContentLength();
            // Done only when the server says nothing is left (0); an unknown length (-1) is read.
            if (local_start_pointer == local_end_pointer) {
                // Example: 1000 bytes on disk and a content length of 0 give an end of 1000, so
                // the file counts as complete.
                downloadedBytes += local_end_pointer;
                return true;
            }
            // Includes the bytes already on disk, so 1000 on disk plus a 500-byte chunk reports
            // 1500.
            downloadedBytes += local_start_pointer;
            int count;
            while ((count = is.read(data)) != -1) {
                writerFile.write(data, 0, count);
                downloadedBytes += count;
                Message msg = new Message();
                msg.obj = downloadedBytes;
                msg.what = 2;
                handler.sendMessage(msg);
            }
            is.close();
            writerFile.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Also runs on the early return and after exceptions; closing a stream that is
                // already closed has no effect.
                if (writerFile != null)
                    writerFile.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            if (ucon != null) {
                ucon.disconnect();
            }
        }
        return false;
    }

    /**
     * 显示查询结果
     * 
     */
    public final void showResult(WordEntry entry) {
        // null means findWord matched no row.
        if (entry == null) {
            resultScroll.setVisibility(View.VISIBLE);
            resultText.setText("无相关查询结果");
        } else {
            // WordEntry getters decode on each call and give '' for a missing field, so each
            // section below is skipped when its field is empty.
            String chinese = entry.getChinese();
            String yinbiao = entry.getPronunciation();
            String cihui = entry.getWordFamily();
            String example = entry.getExample();
            StringBuffer sb = new StringBuffer();
            // The headword comes from keyword because findWord never fills the entry's english
            // field.
            sb.append(keyword);
            if (yinbiao != null && yinbiao.length() > 0) {
                sb.append("  ").append(yinbiao).append("\n\n");
            } else {
                sb.append("\n\n");
            }
            if (chinese != null && chinese.length() > 0) {
                sb.append("【中文释义】").append("\n").append(chinese).append("\n\n");
            }
            if (cihui != null && cihui.length() > 0) {
                sb.append("【词汇搭配】").append("\n").append(cihui).append("\n\n");
            }
            if (example != null && example.length() > 0) {
                sb.append("【例句】").append("\n").append(example);
            }
            resultScroll.setVisibility(View.VISIBLE);
            resultText.setText(sb.toString());
        }
    }

    /**
     * 文件下载方法，文件已存在时断点续传
     */
    public final boolean downloadFile(String url, String storePath) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        Log.v("info", "url:" + url);
        Log.v("info", "storePath" + storePath);
        File file = new File(storePath);
        // Any existing file, even a partial one, goes to resumeDownload rather than being
        // overwritten.
        if (file.exists()) {
            return resumeDownload(url, storePath);
        } else {
            boolean downloadResult = true;
            try {
                URL urlLink = new URL(url);
                URLConnection connection = urlLink.openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(40000);
                InputStream is = connection.getInputStream();
                bis = new BufferedInputStream(is);
                // The file is created here, so a transfer that fails midway leaves a partial file
                // that the next call resumes.
                bos = new BufferedOutputStream(new FileOutputStream(file, false));
                byte[] buff = new byte[100 * 1024];
                int length = -1;
                while ((length = bis.read(buff, 0, buff.length)) != -1) {
                    bos.write(buff, 0, length);
                    downloadedBytes += length;
                    Message msg = new Message();
                    msg.obj = downloadedBytes;
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
                bos.flush();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * 查询单词列表
     * 
     * @param keyword
     *            关键词
     */
    public final void showSuggestions(String keyword) {
        // Typing while a query runs only replaces keyword. The running SuggestTask reads keyword
        // when it starts, and a new task starts only after message 11 clears the flag; message 11
        // then queries the newest text if it differs.
        this.keyword = keyword;
        lastQueryTime = System.currentTimeMillis();
        if (!searching) {
            searching = true;
            new Thread(new SuggestTask(this)).start();
        }
    }

    /**
     * 查询单独的单词
     */
    public final void lookupWord(String word) {
        // Set before the thread starts because LookupTask reads this field, not a parameter.
        keyword = word;
        // The search-field callers trim, so a blank or whitespace-only field ends here with a
        // toast and no lookup.
        if (keyword.length() == 0) {
            showToast("请输入单词");
            return;
        }
        lastQueryTime = System.currentTimeMillis();
        new Thread(new LookupTask(this)).start();
    }

    /**
     * Does nothing if startDownload never ran, since progressDialog is still null.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.updateProgress(0);
            downloadedBytes = 0;
            progressDialog.cancel();
        }
    }

    /**
     * 开始下载词典
     */
    public final void startDownload() {
        // Message 1 is queued before the thread starts, so the dialog is set up and shown before
        // any progress message 2 is handled.
        progressDialog = new com.dormerel.juniorhelp.common.DownloadDialog(this);
        handler.sendEmptyMessage(1);
        new Thread(new DownloadRunnable(this)).start();
    }
}

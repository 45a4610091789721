/*
 * Screen that wires each option row to its own click listener and decides which optional rows
 * appear. onCreate queries mounted volumes through isMoveSdcardAvailable, which also fills
 * pathList. startPathTask later relies on that list to run LoadPathsTask on a new thread.
 * showPathDialog displays a given list of paths in a dialog kept in pathDialog. File moving and QQ
 * sharing start from static helpers, and the handler is created in the constructor.
 */
package com.dormerel.juniorhelp.more;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.common.MyListView;
import com.dormerel.juniorhelp.common.StorageUtils;
import com.dormerel.points.DownloadCallback;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoreInfoActivity extends BaseActivity implements DownloadCallback {
    /**
     * Mounted volumes from StorageUtils. They are assigned in isMoveSdcardAvailable even when the
     * move row ends up hidden, and the field stays null if listing threw first.
     */
    List pathList;
    /**
     * The path-choice dialog from showPathDialog; each call replaces it.
     */
    Dialog pathDialog;
    /**
     * Created in the constructor, so it exists before onCreate runs.
     */
    Handler handler;
    private RelativeLayout moveSdcardLayout;
    private ImageView moveSdcardLine;
    private ImageView changePathNewIcon;

    public MoreInfoActivity() {
        super();
        handler = new MoreInfoHandler(this);
    }

    /**
     * Builds a fresh dialog on every call. The given list feeds a PathListAdapter, and the cancel
     * text gets a CancelDialogListener.
     */
    static void showPathDialog(MoreInfoActivity activity, ArrayList list) {
        View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_choose_path, null);
        activity.pathDialog = new Dialog(activity.context, R.style.commondialog);
        MyListView listView = (MyListView) rootView.findViewById(R.id.commondialog_listview);
        PathListAdapter adapter = new PathListAdapter(activity);
        adapter.setItems(list);
        listView.setAdapter(adapter);
        ((TextView) rootView.findViewById(R.id.commondialog_tv_cancel)).setOnClickListener(new CancelDialogListener(activity));
        activity.pathDialog.setContentView(rootView);
        activity.pathDialog.show();
    }

    /**
     * changePathNewIcon is hidden first, so it disappears even when no volumes were listed; the
     * loading thread starts only when pathList is non-null.
     */
    static void startPathTask(MoreInfoActivity activity) {
        activity.changePathNewIcon.setVisibility(View.GONE);
        if (activity.pathList != null) {
            new Thread(new LoadPathsTask(activity)).start();
        }
    }

    static void moveDownloadFiles(MoreInfoActivity activity, String path) {
        // More than 30 files under storagePath picks the longer waiting message, e.g. 31 files
        // gives the long text and 30 the short one.
        activity.showLoadingCancelable(AppUtils.countFiles(AppConstants.storagePath) > 30
                ? "\u6b63\u5728\u79fb\u52a8\u5df2\u4e0b\u8f7d\u6587\u4ef6\u7684\u5b58\u50a8\u4f4d\u7f6e\uff0c\u6587\u4ef6\u6570\u91cf\u8f83\u591a\u65f6\uff0c\u82b1\u8d39\u65f6\u95f4\u7a0d\u957f\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85..."
                : "\u6b63\u5728\u79fb\u52a8\u5df2\u4e0b\u8f7d\u6587\u4ef6\u7684\u5b58\u50a8\u4f4d\u7f6e\uff0c\u8bf7\u7a0d\u5019...",
                false);
        // The move runs on its own thread while the loading dialog is showing.
        new Thread(new SwitchPathTask(activity, path)).start();
    }

    static void shareToQQ(MoreInfoActivity activity) {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 6);
        bundle.putString("title", "\u521d\u4e2d\u82f1\u8bed\u52a9\u624bandroid\u7248");
        bundle.putString("summary",
                "\u521d\u4e2d\u82f1\u8bed\u6559\u6750\u540c\u6b65\u8f85\u5bfc\uff0c\u4e2d\u8003\u4e13\u9898\u590d\u4e60");
        String imageUrl = AppUtils.saveIconToFile(activity);
        // imageUrl is added only when saveIconToFile returned a path; otherwise the share has no
        // image.
        if (imageUrl != null) {
            bundle.putString("imageUrl", imageUrl);
        }
        bundle.putString("appName", "\u521d\u4e2d\u82f1\u8bed\u52a9\u624b");
        tencent.shareToQQ(activity, bundle, new TencentEmptyListener(activity));
    }

    private boolean isMoveSdcardAvailable() {
        boolean available = false;
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            this.pathList = StorageUtils.listMountedVolumes(this);
            // The move row needs more than one mounted volume.
            if ((this.pathList != null) && (this.pathList.size() > 1)) {
                // The size limit applies only from KitKat on; on older versions two or more
                // volumes are enough.
                if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                    File file = Environment.getExternalStorageDirectory();
                    StatFs statFs = new StatFs(file.getPath());
                    // Example: a block size of 4096 and 2,097,152 blocks give 8,589,934,592 bytes,
                    // which is 8192 MB, above 7168, so the row stays hidden.
                    long blockCount = statFs.getBlockCount();
                    // not offered when the primary storage is larger than 7 GB
                    if (statFs.getBlockSize() * blockCount / 1024L / 1024L > 7168L) {
                        return available;
                    }
                }
                available = true;
            }
        } catch (Exception e) {
            // storage query failed: option stays hidden
        }
        return available;
    }

    @Override
    public final void onPointsUpdated(int points) {
        // Only a reported value above 2 overwrites the cached points; the loading dialog is
        // dismissed either way.
        if (points > 2) {
            this.preferences.edit().putInt("mypoints_juniorhelp", points).commit();
        }
        this.dismissLoading();
    }

    @Override
    public final void onPointsFailed() {
        this.dismissLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_more);
        this.moveSdcardLayout = ((RelativeLayout) this.findViewById(R.id.more_move_sdcard));
        this.moveSdcardLine = ((ImageView) this.findViewById(R.id.more_move_sdcard_line));
        this.changePathNewIcon = ((ImageView) this.findViewById(R.id.more_changepath_newicon));
        // The move row and its divider appear together. changePathNewIcon shows until
        // morePathNewKey is stored as false, because the key defaults to true.
        if (this.isMoveSdcardAvailable()) {
            this.moveSdcardLayout.setVisibility(View.VISIBLE);
            this.moveSdcardLine.setVisibility(View.VISIBLE);
            if (this.preferences.getBoolean(AppConstants.morePathNewKey, true)) {
                this.changePathNewIcon.setVisibility(View.VISIBLE);
            } else {
                this.changePathNewIcon.setVisibility(View.GONE);
            }
            this.moveSdcardLayout.setOnClickListener(new ResetFlagListener(this));
        } else {
            this.moveSdcardLayout.setVisibility(View.GONE);
            this.moveSdcardLine.setVisibility(View.GONE);
        }
        this.findViewById(R.id.more_advice).setOnClickListener(new AdviceClickListener(this));
        this.findViewById(R.id.more_aboutus).setOnClickListener(new AboutUsClickListener(this));
        this.findViewById(R.id.more_checkupdate).setOnClickListener(new ConfigClickListener(this));
        this.findViewById(R.id.more_usetip).setOnClickListener(new UseTipClickListener(this));
        this.findViewById(R.id.more_high).setOnClickListener(new ClearClickListener(this));
        this.findViewById(R.id.more_share).setOnClickListener(new ShareClickListener(this));
        RelativeLayout pointsLayout = ((RelativeLayout) this.findViewById(R.id.more_points));
        // The points row needs showPointsLayoutKey to be set and the user not marked as paying.
        // PointsActivity sets that flag when fewer than 150 points are reported.
        if (this.preferences.getBoolean(AppConstants.showPointsLayoutKey, false) &&
                !this.preferences.getBoolean(AppConstants.payUserKey, false)) {
            pointsLayout.setVisibility(View.VISIBLE);
            this.findViewById(R.id.more_points_line).setVisibility(View.VISIBLE);
            pointsLayout.setOnClickListener(new OpenSoftwareListListener(this));
        } else {
            pointsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

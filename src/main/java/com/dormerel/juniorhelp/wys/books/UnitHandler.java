package com.dormerel.juniorhelp.wys.books;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.more.PointsActivity;

/**
 * Handles download progress and results posted by UnitDownloadTask.
 */
final class UnitHandler extends Handler {
	
	final WysUnitBooksActivityNew activity;
	
	UnitHandler(WysUnitBooksActivityNew activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Progress update. The dialog is shown on the first one. A downloadedSize of 0 gives progress
		// 0 and the connecting message.
		case 1:
			if(msg.obj != null && activity.downloadDialog != null)
				activity.downloadDialog.setTotalSize(Integer.valueOf(msg.obj.toString()));
			
			//当未处于显示状
			if(activity.downloadDialog!=null && !activity.downloadDialog.isShowing()){
				if(activity.downloadedSize == 0){
					activity.downloadDialog.updateProgress(0);
					activity.downloadDialog.setTip("服务器连接中，请稍候...");
				}else{
					activity.downloadDialog.updateProgress(activity.downloadedSize);
					activity.downloadDialog.setTip("文件下载中，请稍候...");
				}
				activity.downloadDialog.show();
			}
			break;
			
		// obj is the running byte total; the message switches to downloading.
		case 2:
			if(msg.obj != null){
				activity.downloadDialog.updateProgress(Integer.valueOf(msg.obj.toString()));
				activity.downloadDialog.setTip("文件下载中，请稍候...");
			}	
			break;
			
		case 11:
			activity.updateDownloadAllButton();
			
			break;
		// Posted when a task ends, with arg1 as position and obj as the wholeBook flag.
		case 13:

			boolean retry = false;

			if (activity.failedFiles == 0) {
				if(activity.finishedFiles > 0){
					activity.showToast("下载成功");
				}else{
					// Nothing was downloaded, so the server address is switched before finishing.
					AppUtils.switchServerUrl(activity.context);
				}
				
				activity.refreshList();
			} else {

				// The first end calls startDownloadThread again. The second finishes, calls
				// showResumeDialog and resets the counter.
				activity.retryCount++;

				if (activity.retryCount > 1) {

					activity.refreshList();
 
					WysUnitBooksActivityNew.showResumeDialog(activity, msg.arg1,
							Boolean.valueOf(msg.obj.toString())
							);
					activity.retryCount = 0;

				} else {
					retry = true;
				}

			}

			activity.updateDownloadAllButton();
			WysUnitBooksActivityNew.resetFailedFiles(activity);
			WysUnitBooksActivityNew.resetFinishedFiles(activity);
			// A retry starts only now, so that these resets do not clear its counts.
			if (retry)
				activity.startDownloadThread(msg.arg1, activity.termIndex, Boolean.valueOf(msg.obj.toString()), false);
			break;
		// Posted when points and free plays are not enough.
		case 5:
			
			activity.openActivity(null, PointsActivity.class);
			
			break;
		}
	}
	
}

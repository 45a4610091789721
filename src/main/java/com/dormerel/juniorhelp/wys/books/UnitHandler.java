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
	public void handleMessage(Message msg2) {
		super.handleMessage(msg2);
		switch (msg2.what) {
		// Progress update. The dialog is shown on the first one. A downloadProgress of 0 gives max
		// 0 and the connecting message.
		case 1:
			if(msg2.obj != null)
				activity.downloadDialog.setProgress(Integer.valueOf(msg2.obj.toString()));
			
			//当未处于显示状
			if(activity.downloadDialog!=null && !activity.downloadDialog.isShowing()){
				if(activity.downloadProgress == 0){
					activity.downloadDialog.setMax(0);
					activity.downloadDialog.setMessage("服务器连接中，请稍候...");
				}else{
					activity.downloadDialog.setMax(activity.downloadProgress);
					activity.downloadDialog.setMessage("文件下载中，请稍候...");
				}
				activity.downloadDialog.show();
			}
			break;
			
		// obj is the total size; the message switches to downloading.
		case 2:
			if(msg2.obj != null){
				activity.downloadDialog.setMax(Integer.valueOf(msg2.obj.toString()));
				activity.downloadDialog.setMessage("文件下载中，请稍候...");
			}	
			break;
			
		case 11:
			activity.updateView();
			
			break;
		// Posted when a task ends, with arg1 as position and obj as the wholeBook flag.
		case 13:

			if (activity.downloadType == 0) {
				if(activity.downloadedCount > 0){
					activity.showToast("下载成功");
				}else{
					// Nothing was downloaded, so the server address is switched before finishing.
					AppUtils.switchServerUrl(activity.context);
				}
				
				activity.finishDownloadStep();
			} else {

				// The first end calls downloadUnit again. The second finishes, calls
				// retryDownloadUnit and resets the counter.
				activity.pendingCount++;

				if (activity.pendingCount > 1) {

					activity.finishDownloadStep();
 
					activity.retryDownloadUnit(msg2.arg1,
							Boolean.valueOf(msg2.obj.toString())
							);
					activity.pendingCount = 0;

				} else {
					activity.downloadUnit(msg2.arg1, activity.unitIndex,
							Boolean.valueOf(msg2.obj.toString()), false
							);
				}

			}

			activity.updateView();
			activity.refreshPoints();
			activity.refreshStoreCount();
			break;
		// Posted when points and free plays are not enough.
		case 5:
			
			activity.openActivity(null, PointsActivity.class);
			
			break;
		}
	}
	
}

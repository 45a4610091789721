package com.dormerel.juniorhelp.more;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;

import java.util.ArrayList;

final class MoreInfoHandler extends Handler {
	final MoreInfoActivity activity;

	MoreInfoHandler(MoreInfoActivity paramSaveMoreInfoActivity) {
		activity = paramSaveMoreInfoActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 0:
			activity.dismissLoading();
			if (paramMessage.obj != null) {
				AppConstants.storagePath = paramMessage.obj.toString();
				AppConstants.mp3Path = AppConstants.storagePath + "/words";
				AppConstants.wordBookPath = AppConstants.storagePath
						+ "/wordsnew";
				AppConstants.examPath = AppConstants.storagePath + "/wordswys";
				AppConstants.dataPath = AppConstants.storagePath + "/books";
				AppConstants.imagePath = AppConstants.storagePath
						+ "/booksnew";
				AppConstants.tempPath = AppConstants.storagePath + "/bookswys";
				AppConstants.backupPath = AppConstants.storagePath
						+ "/"
						+ AppUtils.getUdidPrefix(activity, activity.preferences)
						+ "_booksrab";
				AppConstants.sdCardPath = AppConstants.storagePath + "/listen";
				AppConstants.listenPath = AppConstants.storagePath
						+ "/"
						+ AppUtils.getUdidPrefix(activity, activity.preferences)
						+ "_wordsrab";
				AppConstants.audioPath = AppConstants.storagePath
						+ "/"
						+ AppUtils.getUdidPrefix(activity, activity.preferences)
						+ "_wordsexamnew";
				activity.preferences
						.edit()
						.putString(AppConstants.rootPathKey,
								AppConstants.storagePath).commit();
			}
			activity.showToast("存储位置修改成功");
			break;

		case 1:
			activity.showToast(activity.getResources().getString(
					R.string.move_sdcard_error_tip));
			activity.dismissLoading();
			break;

		case 3:
			if (paramMessage.obj != null) {
				ArrayList<?> list = (ArrayList<?>) paramMessage.obj;
				MoreInfoActivity.updatePathList(activity, list);
			}
			break;
		}
	}
}

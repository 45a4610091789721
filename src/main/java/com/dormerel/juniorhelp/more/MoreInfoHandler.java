package com.dormerel.juniorhelp.more;

import android.os.Handler;
import android.os.Message;

import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.common.WordDatabase;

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
				AppUtils.initPaths(activity, activity.preferences, paramMessage.obj.toString());
				HomeGroupActivity.sDictionary = new WordDatabase();
				HomeGroupActivity.sDictionary.openDatabase(activity.getApplicationContext());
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
				MoreInfoActivity.showPathDialog(activity, list);
			}
			break;
		}
	}
}

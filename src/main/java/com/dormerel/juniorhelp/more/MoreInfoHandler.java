/*
 * Handler that receives the results of SwitchPathTask (0 for success with the new path, 1 for
 * failure) and of LoadPathsTask (3 with the path list) on the MoreInfoActivity's side. It updates
 * the paths, the dictionary and the preferences, and shows the matching dialog or toast.
 */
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

	MoreInfoHandler(MoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The loading indicator is dismissed before any work or toast, and this happens even
			// when obj is null.
			activity.dismissLoading();
			if (msg.obj != null) {
				// initPaths runs before the database is reopened and before the key is written, so
				// both see the updated paths. The saved value is whatever AppConstants.storagePath
				// holds after initPaths.
				AppUtils.initPaths(activity, activity.preferences, msg.obj.toString());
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

		// Message 3 comes from LoadPathsTask. A null obj shows no dialog. An empty list is
		// non-null, so it still opens the dialog.
		case 3:
			if (msg.obj != null) {
				ArrayList<?> list = (ArrayList<?>) msg.obj;
				MoreInfoActivity.showPathDialog(activity, list);
			}
			break;
		}
	}
}

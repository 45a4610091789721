/*
 * Runnable that moves the app's data directory from AppConstants.storagePath to the activity's
 * chosen path. It reports the outcome as message 0, 1 or 2 to MoveSdcardHandler.
 */
package com.dormerel.juniorhelp.more;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.common.AppUtils;

final class MoveTask implements Runnable {
	final MoveStartListener owner;

	MoveTask(MoveStartListener moveStartListener) {
		owner = moveStartListener;
	}

	@Override
	public final void run() {
		// If the target is the current path, code 2 is sent and nothing is copied or deleted.
		// Copying a directory onto itself and then deleting it would remove the data.
		if (AppConstants.storagePath.equals(owner.activity.path)) {
			owner.activity.handler.sendEmptyMessage(2);
			return;
		}
		if (AppUtils.copyDirectory(AppConstants.storagePath,
				owner.activity.path)) {
			// The source is deleted only after the copy has succeeded.
			AppUtils.deleteRecursively(AppConstants.storagePath);
			owner.activity.handler.sendEmptyMessage(0);
		} else {
			owner.activity.handler.sendEmptyMessage(1);
		}
	}
}

/*
 * Confirms a whole-book download, or sends message 5 toward the points screen instead.
 */
package com.dormerel.juniorhelp.textbook;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class NetworkDownloadDialog extends CommonDialog {

	final DownloadClickListener parent;

	NetworkDownloadDialog(DownloadClickListener downloadclicklistener, Context context) {
		super(context);
		parent = downloadclicklistener;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		// Message 5 is sent only when points are under twice unitPoints and the stored count
		// reaches pointsThreshold; otherwise the download starts at termCounts[unitIndex] with the
		// third argument true.
		if (parent.activity.getPoints() < parent.activity.unitPoints * 2
				&& preferences.getInt(
						parent.activity.pointsKey, 0) >= parent.activity.pointsThreshold)
			parent.activity.handler.sendEmptyMessage(5);
		else
			parent.activity.startDownload(
					parent.activity.termCounts[parent.activity.unitIndex],
					parent.activity.unitIndex, true, false);
		dialog.cancel();
	}
}

/*
 * Click handler for one row of the path dialog. It closes the dialog and starts a move to the
 * row's path with "/wordsjuniorhelp" added.
 */
package com.dormerel.juniorhelp.more;

import android.view.View;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.model.PathItem;

final class PathItemClickListener implements View.OnClickListener {

	final PathListAdapter adapter;
	private final PathItem item;

	PathItemClickListener(PathListAdapter pathListAdapter, PathItem pathItem) {
		adapter = pathListAdapter;
		item = pathItem;
	}

	@Override
	public final void onClick(View view) {
		adapter.activity.pathDialog.cancel();
		String switchPath = item.getPath() + "/wordsjuniorhelp";
		// For example, choosing "/mnt/sdcard" gives "/mnt/sdcard/wordsjuniorhelp". If that equals
		// the current storage path, no move starts, which matches the check mark PathListAdapter
		// shows.
		if (!switchPath.equals(AppConstants.storagePath)) {
			MoreInfoActivity.moveDownloadFiles(adapter.activity, switchPath);
			return;
		}
	}
}

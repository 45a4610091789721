/*
 * Runnable that turns the MoreInfoActivity's pathList into PathItem entries, each holding a path
 * and the free space AppUtils reports for it. It sends the list to the activity's handler as
 * message 3, and MoreInfoHandler then shows the path dialog.
 */
package com.dormerel.juniorhelp.more;

import com.dormerel.juniorhelp.common.AppUtils;
import com.dormerel.juniorhelp.model.PathItem;

import java.util.ArrayList;

final class LoadPathsTask implements Runnable {
	final MoreInfoActivity activity;

	LoadPathsTask(MoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ArrayList<PathItem> list = new ArrayList<PathItem>();
		// Every entry in pathList is cast to String. An empty pathList still sends an empty,
		// non-null list.
		for (int i = 0; i < activity.pathList.size(); i++) {
			PathItem pathItem = new PathItem();
			pathItem.setPath((String) activity.pathList.get(i));
			pathItem.setSize(AppUtils.getFreeSpace((String) activity.pathList.get(i)));
			list.add(pathItem);
		}
		activity.handler.obtainMessage(3, list).sendToTarget();
	}
}

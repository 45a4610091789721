/*
 * Downloads unit files for the unit list activity as a Runnable and reports through the activity's
 * handler. It sends message 1 with a total size before any download starts. Afterwards it sends
 * message 13 with the download argument in arg1 and downloadAll in obj, so the handler can repeat
 * the same request.
 */
package com.dormerel.juniorhelp.textbook;

import android.os.Message;

final class UnitBooksDownloadTask implements Runnable {

	public UnitBooksDownloadTask(JjbUnitBooksActivity activity, int download,
			int bookIndex, boolean downloadAll, boolean redownload) {
		this.activity = activity;
		this.download = download;
		this.downloadAll = downloadAll;
		this.bookIndex = bookIndex;
		this.redownload = redownload;
	}

	@Override
	public final void run() {
		activity.failedCount = 0;

		Message message1 = new Message();
		message1.what = 1;

		if (downloadAll) {
			message1.obj = activity.remainingSize;
			activity.handler.sendMessage(message1);
			// In all mode, download is a unit count: each of units 0 to download-1 that
			// isUnitComplete reports as incomplete is fetched, and never as a redownload.
			for (int i = 0; i < download; i++) {
				if (!activity.isUnitComplete(bookIndex, i)) {
					activity.downloadUnitFiles(i, false);
				}
			}
		} else {
			// In single mode, download is one unit index. Its size comes from unitSizes of the
			// activity's bookIndex, not of the task's own.
			message1.obj = activity.unitSizes[activity.bookIndex][download];
			activity.handler.sendMessage(message1);
			activity.downloadUnitFiles(download, redownload);
		}

		final Message message2 = new Message();
		message2.what = 13;
		message2.arg1 = download;
		message2.obj = downloadAll;
		activity.handler.sendMessage(message2);
	}

	private int download;
	private boolean redownload, downloadAll;
	private int bookIndex;

	final JjbUnitBooksActivity activity;
}

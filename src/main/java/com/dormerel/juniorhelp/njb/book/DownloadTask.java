/*
 * Runnable that downloads one unit or every missing unit of a book, then reports to the activity's
 * handler through messages 1 and 13.
 */
package com.dormerel.juniorhelp.njb.book;

import android.os.Message;

final class DownloadTask implements Runnable {
	final NjbUnitBookActivity	activity;
	private int					unitIndex;
	private boolean				allUnits;
	private int					bookIndex;
	private boolean				refresh;

	public DownloadTask(NjbUnitBookActivity activity, int unitIndex, int bookIndex,
			boolean allUnits, boolean refresh) {
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.allUnits = allUnits;
		this.bookIndex = bookIndex;
		this.refresh = refresh;
	}

	@Override
	public final void run() {
		// failCount is cleared at the start so that message 13 judges only this run.
		activity.failCount = 0;
		Message message = new Message();
		message.what = 1;
		// In allUnits mode unitIndex holds the unit count, and units already on disk are skipped.
		if (allUnits) {
			message.obj = activity.totalBytes;
			activity.messageHandler.sendMessage(message);
			for (int i = 0; i < unitIndex; i++) {
				if (!activity.isUnitDownloaded(bookIndex, i)) {
					activity.downloadUnit(i, false);
				}
			}
		} else {
			message.obj = activity.unitSizes[bookIndex][unitIndex];
			activity.messageHandler.sendMessage(message);
			activity.downloadUnit(unitIndex, refresh);
		}
		// arg1 and obj carry unitIndex and allUnits back, so UnitBookHandler can retry the same
		// request.
		Message finishMessage = new Message();
		finishMessage.what = 13;
		finishMessage.arg1 = unitIndex;
		finishMessage.obj = Boolean.valueOf(allUnits);

		activity.messageHandler.sendMessage(finishMessage);
	}
}

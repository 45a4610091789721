/*
 * Runnable that carries out a download request. It resets progress and posts message 1 with the
 * expected total to the activity's handler. It then downloads one unit, or every incomplete unit,
 * and posts message 13 so ListenHandler can report success or retry the same request.
 */
package com.dormerel.juniorhelp.listen;

import android.os.Message;

final class DownloadTask implements Runnable {
	final UnitListenActivity activity;
	private int unitIndex;
	private boolean downloadAll;
	private boolean overwrite;
	private int bookIndex;

	public DownloadTask(UnitListenActivity activity, int unitIndex, int bookIndex, boolean downloadAll, boolean overwrite) {
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.downloadAll = downloadAll;
		this.overwrite = overwrite;
		this.bookIndex = bookIndex;
	}

	@Override
	public final void run() {
		int i = 0;
		this.activity.resetProgress();
		Message progressMessage = new Message();
		progressMessage.what = 1;
		if (!this.downloadAll) {
			// A single unit's total comes from unitWordSizes indexed by book, then unit; overwrite
			// is passed through, so a reload can replace an existing file.
			progressMessage.obj = this.activity.unitWordSizes[this.bookIndex][this.unitIndex];
			this.activity.handler.sendMessage(progressMessage);
			this.activity.downloadUnit(this.unitIndex, this.overwrite);
		} else {
			progressMessage.obj = this.activity.totalSize;
			this.activity.handler.sendMessage(progressMessage);
			// In download-all mode unitIndex holds a unit count rather than an index, because
			// SpaceCheckDialog passes unitCounts[termIndex]. With 12 units the loop visits 0 to
			// 11, skips complete units and never overwrites.
			while (i < this.unitIndex) {
				if (!this.activity.isUnitFileComplete(this.bookIndex, i)) {
					this.activity.downloadUnit(i, false);
				}
				i++;
			}
		}
		Message doneMessage = new Message();
		doneMessage.what = 13;
		// arg1 and obj carry the original request so ListenHandler can start exactly the same
		// download again on a retry.
		doneMessage.arg1 = this.unitIndex;
		doneMessage.obj = this.downloadAll;
		this.activity.handler.sendMessage(doneMessage);
	}
}

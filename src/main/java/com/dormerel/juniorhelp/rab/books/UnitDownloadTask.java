/*
 * Downloads one unit or every missing unit of a book, bracketing the work with two handler
 * messages. Message 1 comes first and carries the size to show. Message 13 follows with the unit
 * index and mode, so the handler can report the outcome or retry.
 */
package com.dormerel.juniorhelp.rab.books;

import android.os.Message;

final class UnitDownloadTask implements Runnable {

	final RabUnitBooksActivity activity;
	private boolean all;
	private boolean deletePrevious;
	private int bookIndex;
	private int index;

	public UnitDownloadTask(RabUnitBooksActivity activity1, int index, int bookIndex,
			boolean all, boolean deletePrevious) {
		super();
		activity = activity1;
		this.index = index;
		this.all = all;
		this.bookIndex = bookIndex;
		this.deletePrevious = deletePrevious;
	}

	public final void run() {
		// Failures are counted from zero for this run, because the handler decides on a retry from
		// failedCount when message 13 arrives.
		activity.resetFailedCount();
		Message message = new Message();
		message.what = 1;
		// In all mode, index is the unit count; units 0 to index-1 not yet downloaded are fetched
		// without deleting the part files.
		if (all) {
			message.obj = activity.remainingSize;
			activity.handler.sendMessage(message);
			for (int i = 0; i < index; i++)
				if (!activity.isUnitDownloaded(bookIndex, i))
					activity.downloadUnitParts(i, false);

		} else {
			// Single mode takes the size from unitSizes at the activity's termIndex rather than at
			// bookIndex.
			message.obj = activity.unitSizes[activity.termIndex][index];
			activity.handler.sendMessage(message);
			activity.downloadUnitParts(index, deletePrevious);
		}
		Message message1 = new Message();
		message1.what = 13;
		message1.arg1 = index;
		message1.obj = Boolean.valueOf(all);
		activity.handler.sendMessage(message1);
	}
}

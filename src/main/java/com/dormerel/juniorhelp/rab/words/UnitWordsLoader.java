/*
 * Runs a unit download off the UI thread. It resets the activity's failure count, posts message 1
 * with the expected size, downloads either one unit or every missing unit of a book, and then
 * posts message 13. Message 13 carries the index in arg1 and the all flag in obj so the handler
 * can tell the two modes apart.
 */
package com.dormerel.juniorhelp.rab.words;

import android.os.Message;

final class UnitWordsLoader implements Runnable {
	final RabUnitWordsActivity activity;
	private int index;
	private boolean all;
	private int bookIndex;
	private boolean redownload;

	public UnitWordsLoader(RabUnitWordsActivity activity, int index, int bookIndex,
			boolean all, boolean redownload) {
		this.activity = activity;
		this.index = index;
		this.all = all;
		this.bookIndex = bookIndex;
		this.redownload = redownload;
	}

	@Override
	public final void run() {
		activity.resetFailureCount();
		Message msg = new Message();
		msg.what = 1;
		if (all) {
			// In all mode, index bounds the loop as a unit count. Only missing files are fetched.
			msg.obj = activity.remainingBytes;
			activity.handler.sendMessage(msg);
			for (int i = 0; i < index; i++) {
				if (!activity.isWordFileReady(bookIndex, i)) {
					activity.downloadUnitFile(i, false);
				}
			}
		} else {
			// In single mode, index is a unit position, so wordSizes[bookIndex][index] gives that
			// unit's size. All mode sends remainingBytes instead.
			msg.obj = activity.wordSizes[bookIndex][index];
			activity.handler.sendMessage(msg);
			activity.downloadUnitFile(index, redownload);
		}
		// A new Message is needed because the first one was already passed to sendMessage and must
		// not be reused.
		msg = new Message();
		msg.what = 13;
		msg.arg1 = index;
		msg.obj = Boolean.valueOf(all);
		activity.handler.sendMessage(msg);
	}
}

package com.dormerel.juniorhelp.rab.books;

import android.os.Message;

final class UnitDownloadTask implements Runnable {

	final RabUnitBooksActivity activity;
	private boolean all;
	private boolean autoPlay;
	private int bookIndex;
	private int index;

	public UnitDownloadTask(RabUnitBooksActivity activity1, int i, int j,
			boolean flag, boolean flag1) {
		super();
		activity = activity1;
		index = i;
		all = flag;
		bookIndex = j;
		autoPlay = flag1;
	}

	/**
	 * Sends 1 with the total size first so progress shows, and always ends with 13.
	 */
	public final void run() {
		activity.checkTerms();
		Message message = new Message();
		message.what = 1;
		// In all mode, index is the unit count; units 0 to index-1 not yet downloaded are fetched
		// without autoplay.
		if (all) {
			message.obj = activity.remainingSize;
			activity.handler.sendMessage(message);
			for (int i = 0; i < index; i++)
				if (!activity.isUnitDownloaded(bookIndex, i))
					activity.downloadTerm(i, false);

		} else {
			message.obj = activity.unitSizes[activity.termIndex][index];
			activity.handler.sendMessage(message);
			activity.downloadTerm(index, autoPlay);
		}
		Message message1 = new Message();
		message1.what = 13;
		message1.arg1 = index;
		message1.obj = Boolean.valueOf(all);
		activity.handler.sendMessage(message1);
	}
}

/*
 * Downloads either one unit or every not-yet-downloaded unit below position for a term, reporting
 * to the activity's handler. Message 1 first carries the expected total size; message 13 at the
 * end carries position and the wholeBook flag so the handler can report success or retry with the
 * same arguments.
 */
package com.dormerel.juniorhelp.wys.books;

import android.os.Message;

final class UnitDownloadTask implements Runnable{

	private int position;

	private boolean wholeBook;
	
	final WysUnitBooksActivityNew activity;
	private int term;
	private boolean redownload;
	
	public UnitDownloadTask(WysUnitBooksActivityNew activity, int position, int term,
			boolean wholeBook,boolean redownload) {
		this.activity = activity;
		this.position = position;
		this.wholeBook = wholeBook;
		this.term = term;
		this.redownload = redownload;
	}

	@Override
	public void run() {

		// Failure counts start from zero so message 13 judges only this run.
		WysUnitBooksActivityNew.resetFailedFiles(activity);

		Message msg = new Message();
		msg.what = 1;
		int i = 0;

		if (wholeBook){

			msg.obj = activity.remainingSize;
			activity.handler.sendMessage(msg);

			// In whole-book mode position is the unit count, so units 0 to position-1 are checked,
			// and redownload is not used.
			while (i < position) {

				//若未解锁,则需要下载
				if(!activity.isUnitDownloaded(term,i)){
					activity.downloadUnit(i,false);
				}
				i++;
			}

		} else {
			msg.obj = activity.unitSizes[term][position];

			activity.handler.sendMessage(msg);

			activity.downloadUnit(position,redownload);

		}

		Message msg3 = new Message();
		msg3.what = 13;
		msg3.arg1 = position;
		msg3.obj = wholeBook;

		activity.handler.sendMessage(msg3);

	}

}

package com.dormerel.juniorhelp.wys.books;

import android.os.Message;

/**
 * Reports to activity.handler only: message 1 first, then 13 after the download calls.
 */
final class UnitDownloadTask implements Runnable{

	private int position;

	private boolean wholeBook;
	
	final WysUnitBooksActivityNew activity;
	private int unit;
	private boolean forcePlay;
	
	public UnitDownloadTask(WysUnitBooksActivityNew activity, int position, int unit,
			boolean wholeBook,boolean forcePlay) {
		this.activity = activity;
		this.position = position;
		this.wholeBook = wholeBook;
		this.unit = unit;
		this.forcePlay = forcePlay;
	}

	@Override
	public void run() {

		WysUnitBooksActivityNew.resetFailedFiles(activity);

		Message msg = new Message();
		msg.what = 1;
		int i = 0;

		// In whole-book mode, position is a count. Items 0 to position-1 that are not yet unlocked
		// are fetched, so position 5 covers items 0 to 4.
		if (wholeBook){

			msg.obj = activity.remainingSize;
			activity.handler.sendMessage(msg);

			while (i < position) {

				//若未解锁,则需要下载
				if(!activity.isUnitDownloaded(unit,i)){
					activity.downloadUnit(i,false);
				}
				i++;
			}

		} else {
			msg.obj = activity.unitSizes[unit][position];

			activity.handler.sendMessage(msg);

			activity.downloadUnit(position,forcePlay);

		}

		// Sent after the download calls return; UnitHandler reads arg1 and obj as position and
		// wholeBook.
		Message msg3 = new Message();
		msg3.what = 13;
		msg3.arg1 = position;
		msg3.obj = wholeBook;

		activity.handler.sendMessage(msg3);

	}

}

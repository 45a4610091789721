/*
 * Runs unit fetches after preparing the activity, bracketed by handler messages. Message 1 first
 * carries remainingBytes, or that unit's entry in unitSizes. For all units, pageIndex acts as a
 * count and each not-yet-downloaded unit below it is fetched without the check flag. Otherwise
 * only the unit at pageIndex is fetched, with checked passed through. Message 13 then reports
 * pageIndex and the all-units flag.
 */
package com.dormerel.juniorhelp.books;

import android.os.Message;

final class UnitLoadTask implements Runnable {
	final UnitBooksActivityNew activity;
	private int pageIndex;
	private boolean allUnits;
	private int bookIndex;
	private boolean checked;
	public UnitLoadTask(UnitBooksActivityNew activity,int pageIndex,int bookIndex,boolean allUnits,boolean checked){
		this.activity=activity;
		this.pageIndex=pageIndex;
		this.allUnits=allUnits;
		this.bookIndex=bookIndex;
		this.checked=checked;
	}
	@Override
	public void run() {
		UnitBooksActivityNew.prepareDownload(activity);
		Message msg=new Message();
		msg.what=1;
		if (allUnits) {
			msg.obj=activity.remainingBytes;

			activity.handler.sendMessage(msg);
			for (int i = 0; i < pageIndex; i++) {
				if(!activity.isUnitDownloaded(bookIndex, i)){
				    activity.fetchUnitFiles(i,false);
				}
			}
		} else {
			msg.obj=activity.unitSizes[activity.getDataIndex()][pageIndex];
			activity.handler.sendMessage(msg);
			activity.fetchUnitFiles(pageIndex,checked);
		}
		msg=new Message();
		msg.what=13;
		msg.arg1=pageIndex;
		msg.obj=allUnits;
		activity.handler.sendMessage(msg);
	}

}

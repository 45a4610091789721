/*
 * Runs one download job off the UI thread for JjbUnitWordsActivity. It first sends message 1 with
 * the progress maximum, then downloads either every unfinished file of the term or one chosen
 * file, and finally sends message 13 with the index and the mode.
 */
package com.dormerel.juniorhelp.textbook;

import android.os.Message;

final class UnitDownloadTask implements Runnable {
	final JjbUnitWordsActivity activity;
	private int termCount, unitIndex;
	private boolean downloadAll,redownload;
	public UnitDownloadTask(final JjbUnitWordsActivity activity, int wordIndex,int unitIndex, boolean all,boolean redownload) {
		this.activity = activity;
		// In full mode this value is the number of files to walk; in single mode it is the index
		// of the one file.
		this.termCount = wordIndex;
		this.downloadAll = all;
		this.unitIndex = unitIndex;
		this.redownload = redownload;
	}
	@Override
	public void run() {
		// failedCount is reset per job so that message 13 reports only this job's failures.
		activity.failedCount = 0;
		Message msg = new Message();
		msg.what = 1;
		if( downloadAll){
			msg.obj = activity.totalSize;//显示进度
			activity.handler.sendMessage(msg);
			for( int i=0;i<termCount;i++){
				// Files already complete are skipped; in full mode nothing is ever forced to
				// redownload.
				if(activity.isUnitFileComplete(unitIndex,i)){
					continue;
				}
				activity.downloadUnit(i,false);
			}
		}else{
			msg.obj = (int)activity.fileSizes[unitIndex][termCount];//显示进度
			activity.handler.sendMessage(msg);
			activity.downloadUnit(termCount,redownload);
		}
		Message finishMsg = new Message();
		finishMsg.what = 13;
		finishMsg.arg1 = termCount;
		finishMsg.obj = downloadAll;
		activity.handler.sendMessage(finishMsg);
	}
}

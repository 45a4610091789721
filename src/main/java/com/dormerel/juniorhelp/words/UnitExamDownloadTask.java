/*
 * Background job that downloads either one unit or every unfinished unit of a term. It posts
 * message 1 with the byte size for the progress dialog before downloading, and message 13
 * afterwards with index in arg1 and the showAll flag in obj.
 */
package com.dormerel.juniorhelp.words;

import android.os.Message;

/**
 * 试读下载单元任务或全部任务
 * 
 * 
 */
final class UnitExamDownloadTask implements Runnable {
	final UnitExamNewWordsActivity activity;
	private int index;
	private boolean showAll;
	private int termIndex;
	private boolean redownload;

	/**
	 * 初始化
	 */
	public UnitExamDownloadTask(UnitExamNewWordsActivity activity,
			int unitCount, int termIndex, boolean showAll, boolean redownload) {
		this.activity = activity;
		// index is a unit count when showAll is true and a single unit index otherwise.
		index = unitCount;
		this.showAll = showAll;
		this.termIndex = termIndex;
		this.redownload = redownload;
	}

	@Override
	public final void run() {
		activity.resetFailedCount();
		Message message = new Message();
		message.what = 1;// 文件大小
		// 如果是点击下载执行的task，则获取文件总大小
		if (showAll) {
			message.obj = activity.totalBytes;
			activity.progressHandler.sendMessage(message);
			// 下载所有未下载的单元
			for (int unitNum = 0; unitNum < index; unitNum++) {
				if (!activity.isFileComplete(termIndex, unitNum)) {
					// Units that are already complete are skipped, and redownload is ignored in
					// this mode; each pending unit is fetched with false.
					activity.downloadUnit(unitNum, false);
				}
			}
		} else {
			// 将本单元的大小传到the UI thread
			message.obj = activity.fileSizes[termIndex][index];
			activity.progressHandler.sendMessage(message);
			activity.downloadUnit(index, redownload);
		}
		Message msg = new Message();
		msg.what = 13;
		msg.arg1 = index;
		msg.obj = showAll;
		activity.progressHandler.sendMessage(msg);
	}
}

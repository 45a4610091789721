/*
 * Background download for UnitWordsActivity. It posts message 1 with a byte size, then downloads
 * either every missing unit or a single unit, and finally posts message 13 with index in arg1 and
 * showAll in obj.
 */
package com.dormerel.juniorhelp.words;

import android.os.Message;

/**
 * 单元下载任务
 * 
 * 
 */
final class UnitWordsLoadTask implements Runnable {
	final UnitWordsActivity activity;
	private int index;
	private boolean showAll;
	private int termIndex;
	private boolean redownload;

	/**
	 * 初始化
	 */
	public UnitWordsLoadTask(UnitWordsActivity activity,
			int unitCount, int termIndex, boolean showAll, boolean redownload) {
		this.activity = activity;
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
			message.obj = activity.totalSize;// 将全部单元的大小传到the UI
			// thread
			activity.handler.sendMessage(message);
			// 下载所有未下载的单元
			for (int i = 0; i < index; i++) {
				// Units already downloaded are skipped, and redownload is ignored here; each
				// missing unit is fetched with false.
				if (!activity.isUnitDownloaded(termIndex, i)) {
					activity.downloadUnit(i, false);
				}
			}
		} else {
			// 将本单元的大小传到the UI thread
			message.obj = activity.wordSizes[activity.currentTermIndex()][index];
			activity.handler.sendMessage(message);
			activity.downloadUnit(index, redownload);
		}
		Message msg = new Message();
		msg.what = 13;
		msg.arg1 = this.index;
		msg.obj = showAll;
		activity.handler.sendMessage(msg);
	}
}

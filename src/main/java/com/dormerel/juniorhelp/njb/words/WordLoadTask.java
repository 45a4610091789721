/*
 * Downloads either one word entry or every unfinished entry of a unit, and brackets the work with
 * two handler messages. Message 1 carries the expected size before downloading, and message 13
 * carries the position and the all flag afterwards.
 */
package com.dormerel.juniorhelp.njb.words;

import android.os.Message;

final class WordLoadTask implements Runnable {
	/**
	 * 上下文，实际类型为{@link com.dormerel.juniorhelp.njb.words.NjbUnitWordsActivity}
	 */
	final NjbUnitWordsActivity activity;
	/**
	 * In all mode this is the entry count and bounds the loop; otherwise it is the single entry's
	 * index.
	 */
	private int position;
	private boolean all;
	private int group;
	private boolean reDownload;

	/**
	 * 构造新单词下载任务
	 * 
	 * @param activity
	 *            上下文，实际类型为
	 *            {@link com.dormerel.juniorhelp.njb.words.NjbUnitWordsActivity}
	 * @param index 
	 *            单词在当前Unit中的索引；下载全部时为单词数量
	 * @param all
	 *            下载当前单元里的所有单词
	 * @param group
	 *            Unit索引
	 * @param reDownload
	 *            是否需要检查下载
	 */
	public WordLoadTask(NjbUnitWordsActivity activity, int index, int group, boolean all,
			boolean reDownload) {
		super();
		this.activity = activity;
		this.position = index;
		this.all = all;
		this.group = group;
		this.reDownload = reDownload;
	}

	@Override
	public final void run() {
		// 准备待下载单词索引
		activity.failedFiles = 0;
		Message message = new Message();
		// 单词下载开始标记
		message.what = 1;
		// In all mode, entries that are already complete are skipped and re-download is never
		// forced; for a unit of 5 entries with entries 0 and 3 complete, only 1, 2 and 4 are
		// fetched.
		if (all) {// 下载当前单元所有单词
			message.obj = activity.remainingSize;
			activity.handler.sendMessage(message);
			for (int i = 0; i < position; i++) {
				if (!activity.isTermComplete(group, i)) {
					activity.downloadUnit(i, false);
				}
			}
		} else {// 下载当前所选单词
			message.obj = activity.wordSizes[group][position];
			activity.handler.sendMessage(message);
			activity.downloadUnit(position, reDownload);
		}
		// 通知下载完毕
		Message message2 = new Message();
		message2.what = 13;
		message2.arg1 = position;
		message2.obj = all;
		activity.handler.sendMessage(message2);
	}
}

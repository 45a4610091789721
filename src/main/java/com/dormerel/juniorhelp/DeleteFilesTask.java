/*
 * Runs on a background thread, so it touches only files and the handler, whose message hands
 * control back to the thread the handler belongs to.
 */
package com.dormerel.juniorhelp;

import android.os.Handler;

import com.dormerel.juniorhelp.common.AppConstants;

import java.io.File;

/**
 * Deletes the downloaded files prefix + index + "_" + unit of one book, for each prefix and each
 * unit below count: the extraPath name, or else the mp3Suffix one. Then sends message 2.
 */
final class DeleteFilesTask implements Runnable {

	private final Handler handler;
	private final String[] prefixes;
	private final int index;
	private final int count;

	DeleteFilesTask(Handler handler, String[] prefixes, int index, int count) {
		this.handler = handler;
		this.prefixes = prefixes;
		this.index = index;
		this.count = count;
	}

	/** The tab pages' five files a..e of one unit are named by these letters after the prefix. */
	static String[] withLetters(String prefix, int letters) {
		String[] names = new String[letters];
		// Example: withLetters(p, 3) gives p + "a", p + "b" and p + "c".
		for (int i = 0; i < letters; i++)
			names[i] = prefix + (char) ('a' + i);
		return names;
	}

	public final void run() {
		for (String prefix : prefixes) {
			// A count of zero or less deletes nothing, but the done message is still sent.
			for (int unit = 0; unit < count; unit++) {
				// For index 2 and unit 0 the name is prefix + "2_0" + extraPath; the mp3Suffix
				// name is tried only when that file does not exist.
				File file = new File(prefix + index + "_" + unit + AppConstants.extraPath);
				if (!file.exists())
					file = new File(prefix + index + "_" + unit + AppConstants.mp3Suffix);
				// A unit with neither file is skipped, and the message below is sent whether or
				// not any file was deleted.
				if (file.exists())
					file.delete();
			}
		}
		handler.sendEmptyMessage(2);
	}
}

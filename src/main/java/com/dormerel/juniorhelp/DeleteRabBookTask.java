/*
 * Reads rabUnitCounts only when it runs, on the background thread, and then does the work by
 * running a DeleteFilesTask on that same thread.
 */
package com.dormerel.juniorhelp;

import com.dormerel.juniorhelp.common.AppConstants;

/**
 * Deletes the audio of one 仁爱版 (edition 2) textbook: its files a..e of every unit.
 */
final class DeleteRabBookTask implements Runnable {

	final DeleteRabBookDialog owner;
	private final int position;

	DeleteRabBookTask(DeleteRabBookDialog owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	public final void run() {
		// run is called directly rather than on a new thread, so the deletion stays on the thread
		// the dialog already started.
		new DeleteFilesTask(owner.activity.handler, DeleteFilesTask.withLetters(AppConstants.rabBooksPath, 5),
				position, owner.activity.rabUnitCounts[position]).run();
	}
}

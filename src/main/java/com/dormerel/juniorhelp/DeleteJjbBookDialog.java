/*
 * Passes five prefixes, jjbBooksPath plus a to e, so each unit loses up to five files; the unit
 * count is jjbUnitCounts at the position.
 */
package com.dormerel.juniorhelp;

import android.content.Context;

import com.dormerel.juniorhelp.common.AppConstants;

/**
 * Confirms, then deletes the audio of one 冀教版 textbook: its files a..e of every unit.
 */
final class DeleteJjbBookDialog extends DeleteFilesDialog {

	DeleteJjbBookDialog(GroupBookActivity activity, Context context, int position) {
		super(activity, context, new DeleteFilesTask(activity.handler, DeleteFilesTask.withLetters(AppConstants.jjbBooksPath, 5), position, activity.jjbUnitCounts[position]));
	}
}

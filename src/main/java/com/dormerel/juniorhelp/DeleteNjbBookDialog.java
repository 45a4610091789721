/*
 * Builds a one-prefix DeleteFilesTask over njbBooksPath, indexed by the book position, with
 * njbUnitCounts at that position as the unit count.
 */
package com.dormerel.juniorhelp;

import android.content.Context;

import com.dormerel.juniorhelp.common.AppConstants;

/**
 * Confirms, then deletes the audio of one 牛津译林版 textbook.
 */
final class DeleteNjbBookDialog extends DeleteFilesDialog {

	DeleteNjbBookDialog(GroupBookActivity activity, Context context, int position) {
		super(activity, context, new DeleteFilesTask(activity.handler, new String[] { AppConstants.njbBooksPath }, position, activity.njbUnitCounts[position]));
	}
}

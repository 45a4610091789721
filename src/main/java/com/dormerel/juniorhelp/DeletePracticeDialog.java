/*
 * Builds a one-prefix DeleteFilesTask over listenPath, using the set position as the file index
 * and sectionCounts at that position as the number of files.
 */
package com.dormerel.juniorhelp;

import android.content.Context;

import com.dormerel.juniorhelp.common.AppConstants;

/**
 * Confirms, then deletes the audio of one exam listening set.
 */
final class DeletePracticeDialog extends DeleteFilesDialog {

	DeletePracticeDialog(GroupExamPracticeActivity activity, Context context, int position) {
		super(activity, context, new DeleteFilesTask(activity.handler, new String[] { AppConstants.listenPath }, position, activity.sectionCounts[position]));
	}
}

/*
 * Builds a one-prefix DeleteFilesTask over examNewWordsPath, using the group position as the file
 * index and unitCounts2015 at that position as the unit count.
 */
package com.dormerel.juniorhelp;

import android.content.Context;

import com.dormerel.juniorhelp.common.AppConstants;

/**
 * Confirms, then deletes the audio of one 2015 exam-word group.
 */
final class DeleteExamWordsDialog extends DeleteFilesDialog {

	DeleteExamWordsDialog(GroupExamWordsActivity activity, Context context, int position) {
		super(activity, context, new DeleteFilesTask(activity.handler, new String[] { AppConstants.examNewWordsPath }, position, activity.unitCounts2015[position]));
	}
}

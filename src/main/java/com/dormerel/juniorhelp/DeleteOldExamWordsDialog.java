/*
 * File indexes start at 5: position 0 deletes the mp3Path + "5_" + unit files, position 1 the "6_"
 * ones, each for unitCounts[position] units.
 */
package com.dormerel.juniorhelp;

import android.content.Context;

import com.dormerel.juniorhelp.common.AppConstants;

/**
 * Confirms, then deletes the audio of one old exam-word group, which the word screens keep as terms 5 to 10.
 */
final class DeleteOldExamWordsDialog extends DeleteFilesDialog {

	DeleteOldExamWordsDialog(GroupExamWordsActivity activity, Context context, int position) {
		super(activity, context, new DeleteFilesTask(activity.handler, new String[] { AppConstants.mp3Path }, position + 5, activity.unitCounts[position]));
	}
}

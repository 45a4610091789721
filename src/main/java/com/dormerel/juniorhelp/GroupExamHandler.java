/*
 * Gives the exam-words screen the delete-done behaviour of DeleteDoneHandler, unchanged.
 */
package com.dormerel.juniorhelp;

final class GroupExamHandler extends DeleteDoneHandler {

	GroupExamHandler(GroupExamWordsActivity activity) {
		super(activity);
	}
}

/*
 * Gives the exam-practice screen the delete-done behaviour of DeleteDoneHandler, unchanged.
 */
package com.dormerel.juniorhelp;

final class PracticeHandler extends DeleteDoneHandler {

	PracticeHandler(GroupExamPracticeActivity activity) {
		super(activity);
	}
}

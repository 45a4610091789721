/*
 * Gives the words screen the delete-done behaviour of DeleteDoneHandler, unchanged.
 */
package com.dormerel.juniorhelp;

final class GroupMainHandler extends DeleteDoneHandler {

	GroupMainHandler(GroupMainActivity activity) {
		super(activity);
	}
}

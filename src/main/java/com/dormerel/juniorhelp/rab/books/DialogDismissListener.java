/*
 * Closes a dialog on click and may resume playback in the activity that opened it.
 */
package com.dormerel.juniorhelp.rab.books;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements android.view.View.OnClickListener {

	final RabPlayerBooksActivity activity;
	private final Dialog dialog;

	DialogDismissListener(RabPlayerBooksActivity activity1, Dialog dialog1) {
		super();
		activity = activity1;
		dialog = dialog1;
	}

	/**
	 * startPlayback is called only when resumeAfterSettings is set.
	 */
	public final void onClick(View view) {
		// The dialog is cancelled first, so it is gone before playback restarts.
		dialog.cancel();
		if (activity.resumeAfterSettings) {
			activity.startPlayback();
		}
	}
}

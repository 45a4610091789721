/*
 * Handles the close button of a dialog shown over the player, cancelling the dialog before any
 * playback resumes.
 */
package com.dormerel.juniorhelp.wys.books;

import android.app.Dialog;
import android.view.View;

final class PlayDialogCloseListener implements View.OnClickListener {

	private final Dialog dialog;

	final WysPlayerBooksActivityNew activity;

	PlayDialogCloseListener(WysPlayerBooksActivityNew activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();

		// play is called only when wasPlaying is set.
		if (activity.wasPlaying)
			activity.startPlayback();
	}

}

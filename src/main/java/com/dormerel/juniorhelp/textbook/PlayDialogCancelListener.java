package com.dormerel.juniorhelp.textbook;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the settings dialog without saving anything. When wasPlaying is set, startPlayback runs
 * after the dialog is gone.
 */
final class PlayDialogCancelListener implements View.OnClickListener {

	PlayDialogCancelListener(JjbPlayerBooksActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		if (activity.wasPlaying){
			activity.startPlayback();
		}
	}
	
	final JjbPlayerBooksActivity activity;
	private final Dialog dialog;
}

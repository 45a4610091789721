/*
 * Closes the playback options dialog without writing any preference and resumes playback only if
 * the activity was playing.
 */
package com.dormerel.juniorhelp.books;

import android.app.Dialog;
import android.view.View;

final class PlayDialogCancelListener implements View.OnClickListener {
	  final PlayerBooksActivityNew activity;
	private final Dialog dialog;
	PlayDialogCancelListener(PlayerBooksActivityNew playerbooksactivitynew, Dialog dialog1){
		activity = playerbooksactivitynew;
		dialog=dialog1;

	}
	@Override
	public void onClick(View v) {
		dialog.cancel();
		if(activity.wasPlaying)activity.resumePlayback();
	}

}

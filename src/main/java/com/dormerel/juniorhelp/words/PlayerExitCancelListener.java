/*
 * Closes the given dialog, then resumes the player only if the activity's wasPlaying flag is set.
 */
package com.dormerel.juniorhelp.words;

import android.app.Dialog;
import android.view.View;

/**
 * 取消
 */
final class PlayerExitCancelListener implements View.OnClickListener {
	final PlayerWordsActivity activity;
	private final Dialog dialog;

	PlayerExitCancelListener(PlayerWordsActivity activity, Dialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.cancel();
		if (activity.wasPlaying) {
			activity.resumePlayer();
		}
	}
}

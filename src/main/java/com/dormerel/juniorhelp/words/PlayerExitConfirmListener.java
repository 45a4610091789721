/*
 * Cancels the given dialog and then resumes the player when wasPlaying is set. Its body matches
 * PlayerExitCancelListener, so both buttons end the same way.
 */
package com.dormerel.juniorhelp.words;

import android.app.Dialog;
import android.view.View;

/**
 * 取消
 */
final class PlayerExitConfirmListener implements View.OnClickListener {
	final PlayerWordsActivity activity;
	private final Dialog dialog;

	PlayerExitConfirmListener(PlayerWordsActivity activity, Dialog dialog) {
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

package com.dormerel.juniorhelp.njb.book;

import android.app.Dialog;
import android.view.View;

/**
 * Cancels the dialog first, then calls startPlayback() only when the activity's wasPlaying flag is
 * set.
 */
final class ConfirmCancelListener implements View.OnClickListener {
	private final Dialog	dialog;
	final NjbPlayerBookActivity	activity;

	ConfirmCancelListener(NjbPlayerBookActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.cancel();
		if (this.activity.wasPlaying)
			this.activity.startPlayback();
	}
}

/*
 * Close-button handler for the dictionary dialog built in NewWordsActivity.showDictDialog; a tap
 * cancels the dialog it was given.
 */
package com.dormerel.juniorhelp.second;

import android.app.Dialog;
import android.view.View;

final class DialogCloseListener implements View.OnClickListener {
	final NewWordsActivity activity;
	private final Dialog dialog;

	DialogCloseListener(NewWordsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}
}

/*
 * Click handler that cancels the one Dialog it was built with. It keeps a reference to the
 * PointsActivity, but onClick only touches the dialog.
 */
package com.dormerel.juniorhelp.more;

import android.app.Dialog;
import android.view.View;

/**
 * 取消对话框监听器
 */
final class DialogCancelListener implements View.OnClickListener {
	
	/** The Activity. */
	final PointsActivity activity;
	
	/** The dialog. */
	private final Dialog dialog;

	/**
	 * Instantiates a new dialog cancel listener.
	 *
	 * @param activity
	 * @param dialog
	 */
	DialogCancelListener(PointsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}
}

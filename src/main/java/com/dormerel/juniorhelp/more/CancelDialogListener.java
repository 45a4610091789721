/*
 * Click handler that closes the MoreInfoActivity's pathDialog without choosing a storage path. It
 * cancels the same dialog that PathItemClickListener cancels before it starts a switch.
 */
package com.dormerel.juniorhelp.more;

import android.view.View;

final class CancelDialogListener implements View.OnClickListener {

	/** The Activity. */
	final MoreInfoActivity activity;

	/**
	 * Instantiates a new cancel dialog listener.
	 * 
	 * @param activity
	 *            the activity
	 */
	CancelDialogListener(MoreInfoActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		// This only closes the dialog, so the current storage path stays as it is.
		activity.pathDialog.cancel();
	}
}

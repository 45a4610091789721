/*
 * Confirm-button behaviour for the dialog opened by AdviceClickListener: confirming closes the
 * dialog and calls PointsManager.reset with the context of the activity the listener holds.
 */
package com.dormerel.juniorhelp.more;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;
import com.dormerel.points.PointsManager;

final class AdviceDialog extends CommonDialog {

	final AdviceClickListener owner;

	AdviceDialog(AdviceClickListener adviceClickListener, Context context) {
		super(context);
		owner = adviceClickListener;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		// The dialog is cancelled first, so it is gone before the reset call runs.
		dialog.cancel();
		PointsManager.getInstance(owner.activity.context);
		PointsManager.reset(owner.activity.context);
	}
}

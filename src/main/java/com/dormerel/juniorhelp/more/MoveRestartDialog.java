/*
 * Tip dialog shown when the chosen path is already the storage path. Confirming it finishes the
 * MoveSdcardActivity that the owning handler refers to.
 */
package com.dormerel.juniorhelp.more;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class MoveRestartDialog extends CommonDialog {
	final MoveSdcardHandler owner;

	MoveRestartDialog(MoveSdcardHandler moveSdcardHandler, Context context) {
		super(context);
		owner = moveSdcardHandler;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		// The activity is reached through the owning MoveSdcardHandler.
		owner.activity.finish();
	}
}

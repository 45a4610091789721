/*
 * Shows a message with one button through CommonDialog; confirming only cancels the dialog, so the
 * button does nothing else.
 */
package com.dormerel.juniorhelp;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

/**
 * The message dialog of BaseActivity.showMessageDialog: a text and one button that closes it.
 */
final class CancelDialog extends CommonDialog {

	final BaseActivity activity;

	CancelDialog(BaseActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	/**
	 * Hands both strings to CommonDialog.showMessageDialog, which builds and shows the dialog.
	 */
	public final void showMessage(String content, String buttonText) {
		showMessageDialog(content, buttonText);
	}

	@Override
	public void onConfirm(Dialog dialog) {
		dialog.cancel();
	}
}

/*
 * Confirm dialog that ItemTextClickListener builds to show a row's listening text; it keeps that
 * listener, and confirming does nothing.
 */
package com.dormerel.juniorhelp.listen;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.juniorhelp.common.CommonDialog;

final class ItemInfoDialog extends CommonDialog {
	final ItemTextClickListener listItem;
	
	ItemInfoDialog(ItemTextClickListener listItem, Context context) {
		super(context);
		this.listItem = listItem;
	}
	@Override
	public final void onConfirm(Dialog dialog){
	}
}

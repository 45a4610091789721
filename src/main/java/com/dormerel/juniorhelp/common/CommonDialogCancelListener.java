/*
 * Cancel button listener for the two-button dialog: it closes the dialog through the owner's
 * dismiss and never calls onConfirm.
 */
package com.dormerel.juniorhelp.common;

import android.view.View;

final class CommonDialogCancelListener implements android.view.View.OnClickListener {

    CommonDialogCancelListener(CommonDialog commondialog) {
        owner = commondialog;
    }

    public final void onClick(View view) {
        owner.dismiss();
    }

    final CommonDialog owner;
}

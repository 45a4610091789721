/*
 * Runs onConfirm with the dialog still open, leaving it to the subclass's onConfirm to close it.
 */
package com.dormerel.juniorhelp.common;

import android.view.View;

final class CommonDialogOkListener implements android.view.View.OnClickListener {

    CommonDialogOkListener(CommonDialog commondialog) {
        owner = commondialog;
    }

    public final void onClick(View view) {
        owner.onConfirm(owner.dialog);
    }

    final CommonDialog owner;
}

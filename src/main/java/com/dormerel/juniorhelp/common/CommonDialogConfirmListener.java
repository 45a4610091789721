/*
 * Closes the owner's dialog first and then runs onConfirm with that closed dialog; the tip
 * dialog's single button uses it.
 */
package com.dormerel.juniorhelp.common;

import android.view.View;

final class CommonDialogConfirmListener implements android.view.View.OnClickListener {

    CommonDialogConfirmListener(CommonDialog commondialog) {
        owner = commondialog;
    }

    public final void onClick(View view) {
        owner.dialog.cancel();
        owner.onConfirm(owner.dialog);
    }

    final CommonDialog owner;
}

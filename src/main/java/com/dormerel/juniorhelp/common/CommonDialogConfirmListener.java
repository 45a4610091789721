package com.dormerel.juniorhelp.common;

import android.view.View;

/**
 * Tip dialog handler. It cancels first, so onConfirm receives an already closed dialog.
 */
final class CommonDialogConfirmListener implements android.view.View.OnClickListener {

    CommonDialogConfirmListener(CommonDialog commondialog) {
        dialog = commondialog;
    }

    public final void onClick(View view) {
        dialog.dialog.cancel();
        dialog.onConfirm(dialog.dialog);
    }

    final CommonDialog dialog;
}

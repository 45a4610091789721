package com.dormerel.juniorhelp.common;

import android.view.View;

/**
 * OK handler for showCommonDialog that leaves closing the dialog to onConfirm.
 */
final class CommonDialogOkListener implements android.view.View.OnClickListener {

    CommonDialogOkListener(CommonDialog commondialog) {
        dialog = commondialog;
    }

    public final void onClick(View view) {
        dialog.onConfirm(dialog.dialog);
    }

    final CommonDialog dialog;
}

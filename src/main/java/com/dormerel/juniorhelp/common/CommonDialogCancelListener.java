package com.dormerel.juniorhelp.common;

import android.view.View;

/**
 * Cancel handler that closes the dialog without calling onConfirm.
 */
final class CommonDialogCancelListener implements android.view.View.OnClickListener {

    CommonDialogCancelListener(CommonDialog commondialog) {
        dialog = commondialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }

    final CommonDialog dialog;
}

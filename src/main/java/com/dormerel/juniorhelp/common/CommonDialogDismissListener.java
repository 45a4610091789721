/*
 * Only closes the owner's current dialog; the message dialog uses it, so its button never reaches
 * onConfirm.
 */
package com.dormerel.juniorhelp.common;

import android.view.View;

final class CommonDialogDismissListener implements android.view.View.OnClickListener {

    CommonDialogDismissListener(CommonDialog commondialog) {
        owner = commondialog;
    }

    public final void onClick(View view) {
        owner.dialog.cancel();
    }

    final CommonDialog owner;
}

/*
 * Closes the owner's current dialog on click; the listen dialog's only button uses it, so that
 * button never reaches onConfirm.
 */
package com.dormerel.juniorhelp.common;

import android.view.View;

final class CommonDialogCloseListener implements android.view.View.OnClickListener {

    CommonDialogCloseListener(CommonDialog commondialog) {
        owner = commondialog;
    }

    public final void onClick(View view) {
        owner.dialog.cancel();
    }

    final CommonDialog owner;
}

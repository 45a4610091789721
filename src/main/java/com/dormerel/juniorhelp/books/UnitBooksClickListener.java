/*
 * Click listener that calls the owning activity's downloadRemaining on every click.
 */
package com.dormerel.juniorhelp.books;

import android.view.View;

final class UnitBooksClickListener implements android.view.View.OnClickListener {
    final UnitBooksActivityNew activity;

    UnitBooksClickListener(UnitBooksActivityNew uban) {
        activity = uban;
    }

    public final void onClick(View view) {
        activity.downloadRemaining();
    }
}

/*
 * Opens the player for a tapped unit that is already downloaded, after storing it as this book's
 * last unit, and otherwise starts downloading that unit.
 */
package com.dormerel.juniorhelp.books;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.juniorhelp.common.AppConstants;

final class UnitBooksItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final UnitBooksActivityNew activity;

    UnitBooksItemClickListener(UnitBooksActivityNew uban) {
        activity = uban;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (activity.isUnitDownloaded(activity.bookIndex, position)) {
            // The key is "rjbbook_" plus the book index, so each book keeps its own last unit.
            activity.preferences.edit().putInt("rjbbook_" + activity.bookIndex, position).commit();
            activity.lastUnit = position;
            Bundle bundle = new Bundle();
            bundle.putInt(AppConstants.termIndexKey, activity.bookIndex);
            // Book 0 numbers its units from the fourth row, so position 5 is sent as unit 2; other
            // books pass the position unchanged.
            if (activity.bookIndex == 0)
                bundle.putInt(AppConstants.unitIndexKey, position - 3);
            else
                bundle.putInt(AppConstants.unitIndexKey, position);
            bundle.putString(AppConstants.unitNameKey, activity.unitNames[position]);
            activity.openActivity(bundle, PlayerBooksActivityNew.class);
        } else {
            activity.downloadUnit(position, false);
        }
    }
}

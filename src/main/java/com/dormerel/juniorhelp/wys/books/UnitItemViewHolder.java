/*
 * Caches the four child views of one inflated row so getView can reuse them without repeated
 * findViewById lookups.
 */
package com.dormerel.juniorhelp.wys.books;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder for the ListView (WysUnitBooksActivityNew)
 */
final class UnitItemViewHolder {
    TextView titleText;
    ImageView rightIcon;
    ImageView reloadIcon;
    ImageView lineIcon;
}

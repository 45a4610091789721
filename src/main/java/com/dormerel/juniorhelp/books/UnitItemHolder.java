/*
 * Caches a unit row's four child views so that recycled rows skip repeated lookups.
 */
package com.dormerel.juniorhelp.books;

import android.widget.ImageView;
import android.widget.TextView;

final class UnitItemHolder {
	ImageView reloadIcon;
	ImageView rightIcon;
	TextView textView;
	ImageView lineView;
}

/*
 * Child views of one unit row, stored as the view tag by UnitAdapter.
 */
package com.dormerel.juniorhelp.rab.books;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView rightIcon;
	ImageView reloadIcon;
	ImageView lineIcon;
	TextView titleView;
}

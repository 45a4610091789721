/*
 * Caches a unit row's views so UnitAdapter skips repeated findViewById lookups.
 */
package com.dormerel.juniorhelp.listen;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView reloadIcon;
	ImageView rightIcon;
	ImageView lineIcon;
	TextView textView;
}

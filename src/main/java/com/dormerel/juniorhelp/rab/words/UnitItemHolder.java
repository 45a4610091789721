/*
 * Caches one unit row's views so the adapter can reuse a recycled row without looking them up
 * again.
 */
package com.dormerel.juniorhelp.rab.words;

import android.widget.ImageView;
import android.widget.TextView;

final class UnitItemHolder {
	ImageView rightIcon;
	ImageView reloadIcon;
	TextView textView;
	ImageView lineIcon;
}

/*
 * Caches the icons, title and divider of one unit row for UnitListAdapter's view reuse.
 */
package com.dormerel.juniorhelp.words;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 单元item视图
 * 
 * 
 */
final class UnitItemViewHolder {
	ImageView rightIcon;
	ImageView reloadIcon;
	TextView titleText;
	ImageView lineView;
}

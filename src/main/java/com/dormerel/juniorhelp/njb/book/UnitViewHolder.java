/*
 * Caches one unit row's icons and title so recycled rows skip the lookups.
 */
package com.dormerel.juniorhelp.njb.book;

import android.widget.ImageView;
import android.widget.TextView;

final class UnitViewHolder {
	ImageView	reloadView, rightView, lineView;
	TextView	titleView;

}

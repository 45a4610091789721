/*
 * Caches the views of one new-word row so WordListAdapter can rebind a recycled row without
 * repeated lookups.
 */
package com.dormerel.juniorhelp.second;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class WordViewHolder {
	TextView englishView;
	TextView chineseView;
	RelativeLayout moreLayout;
	ImageView moreIcon;
	ImageView lineIcon;
}

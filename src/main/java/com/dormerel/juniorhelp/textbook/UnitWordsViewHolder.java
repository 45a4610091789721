/*
 * Caches one word-list row's right icon, reload icon, text and line views for reuse by
 * UnitWordsAdapter.
 */
package com.dormerel.juniorhelp.textbook;

import android.widget.ImageView;
import android.widget.TextView;

final class UnitWordsViewHolder {
	
	ImageView rightIcon;
	
	ImageView reloadIcon;

	TextView textView;
	
	ImageView lineView;
}

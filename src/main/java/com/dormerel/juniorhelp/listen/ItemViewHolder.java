/*
 * Cached child views of one list row, stored as the row's tag.
 */
package com.dormerel.juniorhelp.listen;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder{
	TextView originalView;
	TextView answerView;
	ImageView bgImage,unitLine;
	TextView titleView;
}

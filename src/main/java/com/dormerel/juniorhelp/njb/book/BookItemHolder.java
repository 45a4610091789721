/*
 * Caches one play-list row's title, explanation and divider views.
 */
package com.dormerel.juniorhelp.njb.book;

import android.widget.ImageView;
import android.widget.TextView;

final class BookItemHolder {
	TextView titleView, explainView;
	ImageView lineView;

}

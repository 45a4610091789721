/*
 * Holds one playlist row's title, explanation and divider views for reuse.
 */
package com.dormerel.juniorhelp.books;

import android.widget.ImageView;
import android.widget.TextView;

final class PlayItemHolder {
	TextView explainView;

	ImageView lineView;

	TextView titleView;
}

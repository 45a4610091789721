/*
 * Caches a book list row's three child views so a recycled row can reuse them.
 */
package com.dormerel.juniorhelp.rab.books;

import android.widget.ImageView;
import android.widget.TextView;

final class BookItemHolder {

	ImageView unitLine;
	TextView explainView;
	TextView titleView;

	public BookItemHolder() {
		super();
	}
}

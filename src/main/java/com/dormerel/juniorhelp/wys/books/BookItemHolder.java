/*
 * Caches one book list row's title, explanation and unit-line views.
 */
package com.dormerel.juniorhelp.wys.books;

import android.widget.ImageView;
import android.widget.TextView;

final class BookItemHolder {

	TextView titleView;

	TextView explainView;

	ImageView unitLineView;

}

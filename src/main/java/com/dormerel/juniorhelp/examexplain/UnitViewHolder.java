/*
 * Caches a unit row's text and line views for reuse by the adapter.
 */
package com.dormerel.juniorhelp.examexplain;

import android.widget.ImageView;
import android.widget.TextView;

final class UnitViewHolder {
	TextView textView;
	ImageView lineView;
}

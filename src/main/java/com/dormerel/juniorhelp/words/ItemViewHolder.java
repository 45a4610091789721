/*
 * Caches a list row's four views so recycled rows skip repeated lookups.
 */
package com.dormerel.juniorhelp.words;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
  ImageView rightIcon;
  TextView textView;
  ImageView reloadIcon;
  ImageView lineIcon;
}

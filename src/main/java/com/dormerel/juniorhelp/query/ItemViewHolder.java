/*
 * Caches a suggestion row's two text views so ResultAdapter can reuse recycled rows.
 */
package com.dormerel.juniorhelp.query;

import android.widget.TextView;

final class ItemViewHolder {
    TextView chineseView;
    TextView englishView;
}

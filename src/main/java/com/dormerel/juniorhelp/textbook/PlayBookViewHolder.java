/*
 * Caches one player row's title, explanation and line views so getView avoids repeated
 * findViewById calls.
 */
package com.dormerel.juniorhelp.textbook;

import android.widget.ImageView;
import android.widget.TextView;

final class PlayBookViewHolder {
	
	TextView titleView;
	
    TextView explainView;
    
    ImageView lineView;
	
}

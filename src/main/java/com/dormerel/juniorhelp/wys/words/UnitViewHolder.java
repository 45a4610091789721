/*
 * Holds the four child views of one unit row so UnitListAdapter looks them up only once per
 * inflated row.
 */
package com.dormerel.juniorhelp.wys.words;

import android.widget.ImageView;
import android.widget.TextView;

final class UnitViewHolder
{
    ImageView reloadButton;
    ImageView rightIcon;
    TextView titleText;
    ImageView lineView;
    
    UnitViewHolder()
    {
        super();
    }
}

/*
 * Adds no behaviour to SeekBar; the two constructors let it be built in code or inflated from
 * layout XML, which passes the AttributeSet.
 */
package com.dormerel.juniorhelp.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The players' progress bar: the max is the track's length and the progress its position, both in
 * milliseconds, set by the players as the track plays.
 */
public class MyPlaySeekbar extends SeekBar {

	public MyPlaySeekbar(Context context) {
		super(context);
	}

	public MyPlaySeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

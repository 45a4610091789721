/*
 * List view measured to the full height of all its rows with the same AT_MOST spec as MyGridView,
 * and made non-focusable in every constructor.
 */
package com.dormerel.juniorhelp.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
		setFocusable(false);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(false);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The shift keeps the size within the 30 bits that MeasureSpec leaves beside its two mode
		// bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

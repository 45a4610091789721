package com.dormerel.juniorhelp.second;

import android.view.View;
import android.widget.AdapterView;

import com.dormerel.juniorhelp.model.NewWordItem;

/**
 * A long press asks whether to remove the row. It returns false, leaving the long click
 * unconsumed.
 */
final class WordLongClickListener implements AdapterView.OnItemLongClickListener {
	final NewWordsActivity activity;

	WordLongClickListener(NewWordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		NewWordItem item = (NewWordItem) this.activity.words.get(arg2);
		item.getWord();
		this.activity.confirmRemove(arg2);
		return false;
	}
}

/*
 * Long-press handler for the new-word list. It fetches the pressed item and asks the activity to
 * confirm removing that position.
 */
package com.dormerel.juniorhelp.second;

import android.view.View;
import android.widget.AdapterView;

import com.dormerel.juniorhelp.model.NewWordItem;

final class WordLongClickListener implements AdapterView.OnItemLongClickListener {
	final NewWordsActivity activity;

	WordLongClickListener(NewWordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		NewWordItem item = (NewWordItem) this.activity.words.get(position);
		item.getWord();
		this.activity.confirmRemove(position);
		// Returning false reports the long press as not consumed.
		return false;
	}
}

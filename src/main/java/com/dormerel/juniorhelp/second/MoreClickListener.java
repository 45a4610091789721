/*
 * Handles a tap on a word row's more button. It looks up the row's word in the shared dictionary
 * database and shows the result in the activity's dictionary dialog.
 */
package com.dormerel.juniorhelp.second;

import android.view.View;

import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.model.DictEntry;
import com.dormerel.juniorhelp.model.NewWordItem;

final class MoreClickListener implements View.OnClickListener {
	final WordListAdapter adapter;
	private final NewWordItem word;

	MoreClickListener(WordListAdapter adapter, NewWordItem word) {
		this.adapter = adapter;
		this.word = word;
	}

	@Override
	public final void onClick(View v) {
		// NewWordsActivity.onCreate creates sDictionary if it is still null, so it exists before
		// any row of this list can be tapped.
		DictEntry entry = HomeGroupActivity.sDictionary.queryWord(word.getWord());
		adapter.activity.showDictDialog(entry);
	}
}

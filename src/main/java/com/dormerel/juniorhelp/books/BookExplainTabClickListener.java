/*
 * Click handler for one tab: it keeps the tab's index and, on click, asks the handler's activity
 * to show that page.
 */
package com.dormerel.juniorhelp.books;

import android.view.View;

final class BookExplainTabClickListener implements View.OnClickListener {
	final BookExplainHandler handler;
	private final int position;
	BookExplainTabClickListener(BookExplainHandler bookexplainhandler, int index) {
		handler=bookexplainhandler;
		position=index;
	}

	@Override
	public void onClick(View v) {
		handler.activity.selectPage(position);
	}

}

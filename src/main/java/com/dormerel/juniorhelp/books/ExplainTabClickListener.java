/*
 * Click handler for one tab: it keeps the tab's index and, on click, asks the handler's activity
 * to show that page.
 */
package com.dormerel.juniorhelp.books;

import android.view.View;

final class ExplainTabClickListener implements View.OnClickListener {
	final ExplainTabHandler handler;
	private final int position;
	ExplainTabClickListener(ExplainTabHandler explainTabHandler, int index) {
		handler=explainTabHandler;
		position=index;
	}
	@Override
	public void onClick(View v) {
		handler.activity.selectPage(position);
	}

}

/*
 * Click handler for a row's 原文 label: it opens an ItemInfoDialog with the listenTexts entry at its
 * fixed row position, on either page.
 */
package com.dormerel.juniorhelp.listen;

import android.view.View;

final class ItemTextClickListener implements View.OnClickListener{
	final PlayerListAdapter adapter;
	private final int position;

	ItemTextClickListener(PlayerListAdapter adapter, int position) {
		this.adapter=adapter;
		this.position=position;
	}

	@Override
	public final void onClick(View v) {
		new ItemInfoDialog(this,adapter.activity).showListenDialog(adapter.activity.listenTexts.get(position));
	}
}

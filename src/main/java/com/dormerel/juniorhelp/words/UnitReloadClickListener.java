/*
 * Handles a tap on a unit row's reload icon by asking the activity to show the download dialog for
 * that position, passing true.
 */
package com.dormerel.juniorhelp.words;

import android.view.View;

/**
 * 单元图标点击
 * 
 * 
 */
final class UnitReloadClickListener implements
		android.view.View.OnClickListener {
	final UnitListAdapter adapter;
	private final int position;

	UnitReloadClickListener(UnitListAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View v) {
		adapter.activity.showDownloadDialog(position, true);
	}
}

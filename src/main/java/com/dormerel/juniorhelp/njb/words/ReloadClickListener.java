/*
 * Binds one row of the unit list to a redownload request: a click hands the row's position to the
 * activity held by the UnitAdapter.
 */
package com.dormerel.juniorhelp.njb.words;

import android.view.View;

/**
 * 单元列表中，重新下载按钮的监听器。
 */
final class ReloadClickListener implements View.OnClickListener {
	/**
	 * 对应的UnitAdapter实例。
	 */
	final UnitAdapter adapter;

	/**
	 * 列表项索引。
	 */
	private final int position;

	/**
	 * 构造重新下载按钮监听器。
	 * 
	 * @param unitAdapter
	 *            对应的UnitAdapter实例。
	 * @param index
	 *            列表项索引。
	 */
	ReloadClickListener(UnitAdapter unitAdapter, int index) {
		// The adapter itself is kept, not its activity, so adapter.activity is read at click time
		// rather than when the listener is built.
		this.adapter = unitAdapter;
		this.position = index;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(View)
	 */
	@Override
	public final void onClick(View view) {
		// Asks the activity to download this row's entry again, always passing true as the second
		// argument.
		adapter.activity.onTermDownloadRequested(position, true);
	}
}

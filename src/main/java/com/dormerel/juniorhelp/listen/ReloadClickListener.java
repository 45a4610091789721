/*
 * Click handler for a unit's reload icon. It asks the activity to confirm downloading that unit
 * again, passing true where a normal row tap passes false.
 */
package com.dormerel.juniorhelp.listen;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	final UnitAdapter adapter;
	private final int position;

	ReloadClickListener(UnitAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View view) {
		this.adapter.activity.confirmDownload(this.position, true);
	}
}

/*
 * Handles taps on a unit row. A complete unit opens in ListenPlayerActivity with its term, index
 * and name; an incomplete one goes to the download confirmation.
 */
package com.dormerel.juniorhelp.listen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.juniorhelp.common.AppConstants;

final class UnitItemClickListener implements AdapterView.OnItemClickListener {
	final UnitListenActivity activity;

	UnitItemClickListener(UnitListenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.activity.isUnitFileComplete(this.activity.termIndex, position)) {
			// Progress is stored per term, e.g. tapping unit 3 in term 1 writes 3 under listen_1.
			// listenProgress is the position UnitAdapter highlights.
			this.activity.preferences.edit().putInt("listen_" + this.activity.termIndex, position).commit();
			this.activity.listenProgress = position;
			Bundle bundle = new Bundle();
			bundle.putInt(AppConstants.termIndexKey, this.activity.termIndex);
			bundle.putInt(AppConstants.unitIndexKey, position);
			bundle.putString(AppConstants.unitNameKey, this.activity.unitNames[position]);
			this.activity.openActivity(bundle, ListenPlayerActivity.class);
		} else {
			this.activity.confirmDownload(position, false);
		}
	}
}

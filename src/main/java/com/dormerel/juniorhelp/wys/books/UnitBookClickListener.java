package com.dormerel.juniorhelp.wys.books;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.juniorhelp.common.AppConstants;

final class UnitBookClickListener implements AdapterView.OnItemClickListener {
	
	final WysUnitBooksActivityNew activity;
	
	UnitBookClickListener(WysUnitBooksActivityNew activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The current unitIndex is stored under the term key, and the row position under the unit
		// key. The position is also saved as "wysbook_" plus unitIndex.
		if(activity.isBookUnlocked(activity.unitIndex,position)){
			activity.preferences.edit().putInt("wysbook_"+activity.unitIndex, position).commit();
			activity.selectedIndex = position;
			Bundle bundle = new Bundle();
			bundle.putInt(AppConstants.termIndexKey, activity.unitIndex);
			bundle.putInt(AppConstants.unitIndexKey, position);
			bundle.putString(AppConstants.unitNameKey, activity.titles[position]);
			
			activity.openActivity(bundle, WysPlayerBooksActivityNew.class);
		}else{
			// A locked item goes to selectUnit instead of opening.
			activity.selectUnit(position, false);
		}
		
	}

}

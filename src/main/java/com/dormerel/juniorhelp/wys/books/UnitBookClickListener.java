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
		
		// The current termIndex is stored under the term key, and the row position under the unit
		// key. The position is also saved as "wysbook_" plus termIndex.
		if(activity.isUnitDownloaded(activity.termIndex,position)){
			activity.preferences.edit().putInt("wysbook_"+activity.termIndex, position).commit();
			activity.savedProgress = position;
			Bundle bundle = new Bundle();
			bundle.putInt(AppConstants.termIndexKey, activity.termIndex);
			bundle.putInt(AppConstants.unitIndexKey, position);
			bundle.putString(AppConstants.unitNameKey, activity.unitNames[position]);
			
			activity.openActivity(bundle, WysPlayerBooksActivityNew.class);
		}else{
			// A locked item goes to showDownloadConfirm instead of opening.
			activity.showDownloadConfirm(position, false);
		}
		
	}

}

/*
 * Handles taps on unit rows. A downloaded unit is recorded as the latest used and opened in the
 * word player. A unit that is not downloaded goes to the download confirmation without forcing.
 */
package com.dormerel.juniorhelp.wys.words;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.juniorhelp.words.PlayerWordsActivity;

final class UnitItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    UnitItemClickListener(WysUnitWordsActivity wysunitwordsactivity)
    {
        activity = wysunitwordsactivity;
    }

    @Override
	public final void onItemClick(AdapterView parent, View view,final int position,
            long id) {
        if(activity.isTermDownloaded(activity.unitIndex, position))
        {
            // The position is committed under key wysword_ plus the group index and mirrored in
            // savedProgress. The adapter compares savedProgress with each row to pick the
            // latest-use colour.
            activity.preferences.edit().putInt((new StringBuilder("wysword_")).append(activity.unitIndex).toString(), position).commit();
            activity.savedProgress = position;
            Bundle bundle = new Bundle();
            // The group index goes under termIndexKey and the row position under unitIndexKey.
            bundle.putInt(AppConstants.termIndexKey, activity.unitIndex);
            bundle.putInt(AppConstants.unitIndexKey, position);
            bundle.putString(AppConstants.unitNameKey, activity.unitNames[position]);
            // The path is wysWordsPath, then group, underscore and position. For example, group 2 and
            // position 5 give wysWordsPath + "2_5".
            String path = (new StringBuilder(String.valueOf(AppConstants.wysWordsPath))).append(activity.unitIndex).append("_").append(position).toString();
            bundle.putString(AppConstants.wordPathKey, path);
            bundle.putInt(AppConstants.addValueKey, 100);
            bundle.putInt(AppConstants.wordRawIdKey, activity.getTermResId(position));
            activity.openActivity(bundle, PlayerWordsActivity.class);
        } else
        {
            activity.confirmDownload(position, false);
        }
    }

    final WysUnitWordsActivity activity;
}

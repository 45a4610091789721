/*
 * Confirmation dialog that removes one saved new word. On confirm it deletes the item from the
 * shared dictionary database by id, drops it from the activity's words list, refreshes the
 * adapter, shows the empty tip if nothing remains, closes itself and shows a toast.
 */
package com.dormerel.juniorhelp.second;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dormerel.juniorhelp.HomeGroupActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.model.NewWordItem;
import com.dormerel.juniorhelp.common.CommonDialog;

final class RemoveWordDialog extends CommonDialog {
	final NewWordsActivity activity;
	private final int position;

	RemoveWordDialog(NewWordsActivity activity, Context context, int position) {
		super(context);
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onConfirm(Dialog dialog) {
		// position must still point at the same item in words; removing it shifts every later item
		// down by one.
		NewWordItem item = (NewWordItem) activity.words.get(position);
		HomeGroupActivity.sDictionary.deleteNewWord(item.getId());
		// Because position is an int, remove(int) removes by index and not by object.
		activity.words.remove(position);
		activity.adapter.notifyDataSetChanged();
		if (activity.words.size() == 0) {
			activity.findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
			
		}
		
		dialog.cancel();
		
		Toast.makeText(activity.context, "移除成功",
				2000).show();
	}
}

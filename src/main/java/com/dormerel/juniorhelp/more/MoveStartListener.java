/*
 * Click handler that shows a loading message and then runs MoveTask on a new thread. The handler
 * later dismisses that message for every result code.
 */
package com.dormerel.juniorhelp.more;

import android.view.View;

final class MoveStartListener implements View.OnClickListener {

	final MoveSdcardActivity activity;

	MoveStartListener(MoveSdcardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showLoading("数据迁移中，请稍候...");
		new Thread(new MoveTask(this)).start();
	}
}

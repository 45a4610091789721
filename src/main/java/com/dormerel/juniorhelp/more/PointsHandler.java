/*
 * Handler for the PointsActivity. Message 0, sent by PointsPayListener after a successful payment,
 * dismisses loading and shows the activity's current points with a label prefix.
 */
package com.dormerel.juniorhelp.more;

import android.os.Handler;
import android.os.Message;

final class PointsHandler extends Handler {

	/** PointsActivity. */
	final PointsActivity activity;

	/**
	 * Instantiates a new points handler.
	 * 
	 * @param pointsActivity
	 *            the points activity
	 */
	PointsHandler(PointsActivity pointsActivity) {
		activity = pointsActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes other than 0 are ignored after the call to super.
		switch (msg.what) {
		case 0:
			activity.dismissLoading();
			activity.pointsValue.setText("当前积分值:" + activity.getPoints());
			break;

		}
	}

}

/*
 * Payment-result listener for the PointsActivity. A result code of 0 closes the payment view,
 * credits points and confirms the payment. It then marks the user as a payer in preferences and
 * asks PointsHandler to refresh the display. Any other code shows the returned message string as a
 * toast.
 */
package com.dormerel.juniorhelp.more;

import android.content.Context;

import com.dormerel.juniorhelp.common.AppConstants;
import com.wanpu.pay.PayConnect;
import com.wanpu.pay.PayResultListener;

final class PointsPayListener implements PayResultListener {

	/** The Activity. */
	final PointsActivity activity;

	/**
	 * Instantiates a new points pay listener.
	 * 
	 * @param pointsActivity
	 *            the points activity
	 */
	PointsPayListener(PointsActivity pointsActivity) {
		activity = pointsActivity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wanpu.pay.PayResultListener#onPayFinish(android.content.Context,
	 * java.lang.String, int, java.lang.String, int, float, java.lang.String)
	 */
	@Override
	public final void onPayFinish(Context paramContext, String paramString1,
			int paramInt1, String paramString2, int paramInt2,
			float paramFloat1, String paramString3) {
		if (paramInt1 == 0) {
			PayConnect.getInstance(activity).closePayView(paramContext);
			// Points are credited with the float amount before confirm is called with the first
			// string and the second int. The stored flag and the refresh message come last, so the
			// display shows the points after crediting.
			activity.buyPoints(paramFloat1);
			PayConnect.getInstance(activity).confirm(paramString1, paramInt2);
			activity.preferences.edit().putBoolean(AppConstants.payUserKey, true).commit();
			activity.handler.obtainMessage(0).sendToTarget();
		} else {
			// On any non-zero code, the third argument is shown as the toast text.
			activity.showToast(paramString2);
		}
	}

}

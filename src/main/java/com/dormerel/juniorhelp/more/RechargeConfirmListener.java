/*
 * Click handler for the recharge dialog. It checks the typed amount and passes it on to payment
 * only when it lies from 1 to 100 inclusive.
 */
package com.dormerel.juniorhelp.more;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class RechargeConfirmListener implements View.OnClickListener {
	final PointsActivity activity;

	private final EditText input;

	private final Dialog dialog;

	RechargeConfirmListener(PointsActivity pointsActivity, EditText paramEditText, Dialog dialog) {
		activity = pointsActivity;
		input = paramEditText;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View paramView) {
		String rechargeNum = input.getText().toString().trim();
		// An empty or all-space input stops here with a toast.
		if (rechargeNum.length() == 0) {
			activity.showToast("请输入金额");
			return;
		}
		float num = 0;
		try {
			// Input such as "abc" throws and is caught, which shows the format toast.
			num = Float.valueOf(rechargeNum);
		} catch (Exception e) {
			activity.showToast("请输入正确的金额");
			return;
		}
		// For example, "0.5" fails this check, "100" passes both checks, and "100.5" fails the
		// next one.
		if (num < 1) {
			activity.showToast("金额至少1元");
			return;
		}
		if (num > 100) {
			activity.showToast("最多每次充值100元");
			return;
		}
		// The trimmed original string is passed on, not the parsed float, so "1.50" goes through
		// as "1.50". The dialog closes only after payment has started.
		activity.payForPoints(rechargeNum);
		dialog.cancel();
		return;
	}
}

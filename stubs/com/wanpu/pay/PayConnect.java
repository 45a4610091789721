/*
 * Stand-in for the Wanpu pay SDK (com.wanpu.pay), a billing service that no registry serves and
 * that is not rebuilt here. No payment can be made through it: every pay call answers not paid.
 */
package com.wanpu.pay;

import android.content.Context;
import android.provider.Settings;

public final class PayConnect {
	private static PayConnect instance;

	public static synchronized PayConnect getInstance(Context context) {
		if (instance == null)
			instance = new PayConnect();
		return instance;
	}

	public String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void pay(Context context, String orderId, String userId, float price, String goodsName,
			String goodsDesc, String notifyUrl, PayResultListener listener) {
		listener.onPayFinish(context, orderId, -1, "支付未完成", 0, price, goodsName);
	}

	public void closePayView(Context context) {
	}

	public void confirm(String orderId, int payType) {
	}
}

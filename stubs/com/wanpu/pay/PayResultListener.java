/*
 * Stand-in for the Wanpu pay SDK's result listener (com.wanpu.pay), a billing service that no
 * registry serves. resultCode 0 means paid.
 */
package com.wanpu.pay;

import android.content.Context;

public interface PayResultListener {
	void onPayFinish(Context context, String orderId, int resultCode, String resultMsg, int payType,
			float amount, String goodsName);
}

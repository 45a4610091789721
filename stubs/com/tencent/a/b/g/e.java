/*
 * Stand-in for the WeChat SDK's API object (com.tencent.a.b.g), which no registry serves: it
 * only keeps the app id it was made for.
 */
package com.tencent.a.b.g;

import android.content.Context;

final class e implements a_2 {
	final String appId;

	e(Context context, String appId) {
		this.appId = appId;
	}
}
